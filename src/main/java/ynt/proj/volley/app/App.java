package ynt.proj.volley.app;

import android.app.Application;

import ynt.proj.utils.SharedPreferencesUtils;

/**
 * The application. Holds the server's "host:port", read from the saved setting at start-up, from
 * which DataUrlUtils builds every URL.
 */
public class App extends Application {
	/**
	 * Set from the saved setting in onCreate; setBasePath changes only this copy, not the saved
	 * one.
	 */
	private static String basePath;

	@Override
	public void onCreate() {
		super.onCreate();
		basePath = SharedPreferencesUtils.getPath(this);
	}

	public static String getBasePath() {
		return basePath;
	}

	public static void setBasePath(String path) {
		basePath = path;
	}
}
