/*
 * Writes a multipart/form-data body by hand on an HttpURLConnection: all text parts, then each
 * file streamed from disk, then the closing boundary. Only after that does it read the status and
 * the whole reply as JSON. The one-file post wraps its file in an array and takes the same path.
 * Input and network errors reach the caller as IOException.
 */
package ynt.proj.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Posts text fields and files as multipart/form-data, blocking, so it runs on a worker thread.
 */
public class UploadUtil {

	private static final String CHARSET = "UTF-8";

	public static boolean post(String path, Map<String, String> params, FormFile file)
			throws IOException {
		return post(path, params, new FormFile[] { file });
	}

	/**
	 * Each map entry becomes a text part (null values are left out), each file a file part
	 * (null slots are skipped). True when the server answers HTTP 200 with respcode 200.
	 */
	public static boolean post(String path, Map<String, String> params, FormFile[] files)
			throws IOException {
		// A random boundary per request, the UUID's 32 hex digits after the prefix, so it is
		// unlikely to occur inside a value or a file.
		String boundary = "----yntsch" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				String part = "--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ entry.getValue() + "\r\n";
				out.write(part.getBytes(CHARSET));
			}
			for (FormFile file : files) {
				if (file == null) {
					continue;
				}
				String head = "--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + file.getParameterName()
						+ "\"; filename=\"" + file.getFileName() + "\"\r\n"
						+ "Content-Type: " + file.getContentType() + "\r\n\r\n";
				out.write(head.getBytes(CHARSET));
				// The file goes out in 8 KB chunks, so it is never held whole in memory.
				InputStream in = new FileInputStream(file.getFile());
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// The CRLF ends the file's bytes before the next delimiter line.
				out.write("\r\n".getBytes(CHARSET));
			}
			// The final delimiter carries a trailing "--" that closes the body.
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			out.flush();
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			try {
				// optInt gives 0 when respcode is absent, so a reply without it counts as failure.
				return new JSONObject(body.toString(CHARSET)).optInt("respcode") == 200;
			} catch (JSONException e) {
				return false;
			}
		} finally {
			// Runs on every path, including thrown errors and early returns.
			conn.disconnect();
		}
	}
}
