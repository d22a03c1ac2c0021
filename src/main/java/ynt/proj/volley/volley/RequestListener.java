/*
 * Callback pair receiving either the raw response string or a VolleyError.
 */
package ynt.proj.volley.volley;

import com.android.volley.VolleyError;

public interface RequestListener {
	public void requestSuccess(String json);
	public void requestError(VolleyError e);
}
