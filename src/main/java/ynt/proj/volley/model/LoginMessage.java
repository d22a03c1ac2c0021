package ynt.proj.volley.model;

/**
 * Reply of the demo login call.
 */
public class LoginMessage {
	/**
	 * Filled by Gson from the reply's "message" field; null when absent.
	 */
	private String message;

	public String getMessage() {
		return message;
	}
}
