/*
 * Base for the app's activities: each one adds itself to a shared static list when created and
 * cancels its pending requests when destroyed, and back finishes it by default. exit finishes each
 * activity still listed, then ends the process.
 */
package ynt.proj.yntschproject;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import java.util.LinkedList;

import ynt.proj.volley.volley.RequestManager;

public class BaseActivity extends FragmentActivity {

	private static LinkedList<FragmentActivity> allActivity = new LinkedList<FragmentActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before a subclass calls setContentView, which this feature request must precede.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		allActivity.add(this);
	}

	/**
	 * 点击返回按钮时执行的操作
	 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(this);
		allActivity.clear();
	}

	/**
	 * 退出应用程序
	 */
	public static void exit() {
		for (FragmentActivity fActivity : allActivity) {
			fActivity.finish();
		}
		allActivity.clear();
		System.exit(0);
	}
}
