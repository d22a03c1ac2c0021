/*
 * Callback pair receiving either a parsed response of type T or a VolleyError.
 */
package ynt.proj.volley.volley;

import com.android.volley.VolleyError;

public interface RequestJsonListener<T> {
	public void requestSuccess(T json);
	public void requestError(VolleyError e);
}
