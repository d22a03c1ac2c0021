/*
 * Holds app-wide mutable static values: a picture selection limit of 5 and an activity list.
 */
package ynt.proj.utils.mutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共参数类
 *
 */
public class PublicWay {

	/** 最大可选择的图片数量 **/
	public static int num = 5;
	
	public static List<Activity> activityList = new ArrayList<Activity>();

}
