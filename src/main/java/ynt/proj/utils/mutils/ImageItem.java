package ynt.proj.utils.mutils;

import android.graphics.Bitmap;

/**
 * One photo of a post: a bitmap picked on the device, or the path (URL) of one already on the
 * server.
 */
public class ImageItem {

	/**
	 * Nothing ties the two fields together; a caller may set either or both.
	 */
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
