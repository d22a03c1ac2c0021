package ynt.proj.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to the app's image folder on the external storage (Constants.IMAGEPATH).
 */
public class ImageTools {

	/** Saves the bitmap as a JPEG under Constants.IMAGEPATH, creating the folder if needed. */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String photoName) {
		if (photoBitmap == null) {
			return;
		}
		File dir = new File(Constants.IMAGEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// photoName is used as given, and an existing file of that name is overwritten.
		File photoFile = new File(dir, photoName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			// Quality 100, the highest JPEG quality.
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			// After a failed write the partial file is removed.
			photoFile.delete();
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
