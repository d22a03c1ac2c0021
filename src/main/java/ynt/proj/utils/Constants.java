/*
 * Shared paths: a local image folder on external storage and the server path for uploaded profile
 * images.
 */
package ynt.proj.utils;

import android.os.Environment;

public class Constants {
	
	/**
	 *SDCard路径
	 */
	public final static String IMAGEPATH=Environment.getExternalStorageDirectory()+"/yntsch_image/";
	
	/**
	 * 头像上传路径
	 */
	public final static String HEADIMAGE="/upload/headImg/";
}
