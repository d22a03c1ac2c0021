package ynt.proj.volley.volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Form parameters of a request. A null value is sent as an empty string.
 */
public class RequestParams {
	/**
	 * A repeated key keeps only its last value.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	public RequestParams() {
	}

	public RequestParams(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	Map<String, String> getParams() {
		return params;
	}
}
