package ynt.proj.volley.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ynt.proj.volley.fragment.LoadingFragment;

/**
 * Sends the app's requests through RequestManager's queue, each tagged with its context. The
 * answer comes back on the main thread as the raw body (RequestListener) or parsed with Gson into
 * the given class (RequestJsonListener). A non-null progressTitle shows a LoadingFragment with that
 * message until the answer or the error comes.
 */
public class IRequest {

	public static void post(Context context, String url, RequestParams params, RequestListener l) {
		post(context, url, params, null, l);
	}

	public static void post(Context context, String url, RequestParams params, String progressTitle,
			RequestListener l) {
		send(context, Method.POST, url, params, progressTitle, l);
	}

	public static <T> void post(Context context, String url, Class<T> cls, RequestParams params,
			RequestJsonListener<T> l) {
		post(context, url, cls, params, null, l);
	}

	public static <T> void post(Context context, String url, Class<T> cls, RequestParams params,
			String progressTitle, RequestJsonListener<T> l) {
		send(context, Method.POST, url, params, progressTitle, parse(cls, l));
	}

	/**
	 * The params, if any, go in the query string.
	 */
	public static void get(Context context, String url, RequestParams params, RequestListener l) {
		send(context, Method.GET, url, params, null, l);
	}

	public static <T> void get(Context context, String url, Class<T> cls, RequestParams params,
			RequestJsonListener<T> l) {
		send(context, Method.GET, url, params, null, parse(cls, l));
	}

	/**
	 * A body Gson cannot parse reaches requestError as a ParseError; an empty body parses to null
	 * and goes to requestSuccess.
	 */
	private static <T> RequestListener parse(final Class<T> cls, final RequestJsonListener<T> l) {
		return new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				T result;
				try {
					result = new Gson().fromJson(json, cls);
				} catch (JsonSyntaxException e) {
					l.requestError(new ParseError(e));
					return;
				}
				// Called outside the try, so a JsonSyntaxException thrown by the listener itself
				// is not turned into a ParseError.
				l.requestSuccess(result);
			}

			@Override
			public void requestError(VolleyError e) {
				l.requestError(e);
			}
		};
	}

	private static void send(Context context, int method, String url, RequestParams params,
			String progressTitle, final RequestListener l) {
		// One map serves both the GET query string and getParams; Volley sends no form body for a
		// GET.
		final Map<String, String> map = params == null ? null : params.getParams();
		if (method == Method.GET && map != null && !map.isEmpty()) {
			// Uses "&" when the URL already has a query: "a?x=1" with {y: "2"} becomes
			// "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + query(map);
		}
		// Shown before the request is queued, so even the quickest answer finds the dialog to
		// hide.
		final LoadingFragment loading = showLoading(context, progressTitle);
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideLoading(loading);
				l.requestSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading(loading);
				l.requestError(error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return map;
			}
		};
		// Answers to a POST differ by their parameters, so none is served from the cache.
		request.setShouldCache(false);
		// The context tag lets RequestManager.cancelAll(activity) drop this request.
		request.setTag(context);
		RequestManager.addRequest(context, request);
	}

	/**
	 * Keys and values are URL-encoded as UTF-8; the pairs follow the map's iteration order.
	 */
	private static String query(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every JVM supports UTF-8, so this is not expected to run.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	private static LoadingFragment showLoading(Context context, String progressTitle) {
		// No dialog without a title or without a FragmentActivity to host it; hideLoading then
		// gets null and does nothing.
		if (progressTitle == null || !(context instanceof FragmentActivity)) {
			return null;
		}
		LoadingFragment loading = new LoadingFragment();
		loading.setMsg(progressTitle);
		loading.show(((FragmentActivity) context).getSupportFragmentManager(), "Loading");
		return loading;
	}

	private static void hideLoading(LoadingFragment loading) {
		if (loading == null) {
			return;
		}
		// Null once the dialog has gone; the fragment is then dismissed only while still added.
		Dialog dialog = loading.getDialog();
		if (dialog != null) {
			// Dismissing the dialog itself removes the fragment even after the activity has saved
			// its state.
			dialog.dismiss();
		} else if (loading.isAdded()) {
			loading.dismiss();
		}
	}
}
