package ynt.proj.volley;

import android.support.v4.app.FragmentActivity;

import ynt.proj.volley.volley.RequestManager;

/**
 * Base of the volley package's activities: requests made with the activity as their tag are
 * cancelled when it is destroyed.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onDestroy() {
		// Requests tagged with this activity get no callback once it is destroyed.
		RequestManager.cancelAll(this);
		super.onDestroy();
	}
}
