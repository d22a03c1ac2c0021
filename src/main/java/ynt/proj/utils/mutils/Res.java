package ynt.proj.utils.mutils;

import android.content.Context;

/**
 * Resource lookup of the photo-picking screens. They use R directly, so there is nothing to set
 * up.
 */
public class Res {

	/**
	 * Does nothing, so it may be called any number of times.
	 */
	public static void init(Context context) {
	}
}
