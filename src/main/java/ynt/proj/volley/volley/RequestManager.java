package ynt.proj.volley.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Owns the app's one Volley request queue.
 */
public class RequestManager {
	/**
	 * Created on the first request from the application context, so the queue holds no activity.
	 */
	private static RequestQueue mRequestQueue;

	/**
	 * Both methods lock the class, so the queue is created only once.
	 */
	static synchronized void addRequest(Context context, Request<?> request) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mRequestQueue.add(request);
	}

	/**
	 * Cancels the queued and running requests tagged with the given object.
	 */
	public static synchronized void cancelAll(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
