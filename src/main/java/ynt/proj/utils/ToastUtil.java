package ynt.proj.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages: show at the usual place, toastshow in the middle of the screen.
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		// Toast needs a thread with a Looper, normally the UI thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastshow(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Centred with no offset.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
