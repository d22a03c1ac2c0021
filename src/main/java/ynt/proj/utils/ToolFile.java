package ynt.proj.utils;

import android.os.Environment;

/**
 * Storage checks.
 */
public class ToolFile {

	/** Whether the external storage is there to write to. */
	public static boolean isMountedSDCard() {
		// A read-only mount is a different state and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
