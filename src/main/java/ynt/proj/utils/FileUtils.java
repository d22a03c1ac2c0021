package ynt.proj.utils;

import android.content.Context;

/**
 * File helper of the home page. The home page only creates it; nothing of it is used.
 */
public class FileUtils {

	/**
	 * The context is not kept and the constructor does nothing.
	 */
	public FileUtils(Context context) {
	}
}
