/*
 * Sends one-shot HTTP POST and GET requests through URLConnection and returns the reply decoded as
 * UTF-8. Both paths go through open, which turns off caching and applies the optional timeout, and
 * through read, which drains a stream into a string. POST returns only the body and lets an error
 * status surface as an exception. GET reports the code, message and body even when the status is
 * an error.
 */
package HttpUtilities;

import com.google.common.base.Optional;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP requests that return the server's reply.
 */
public final class HttpClient {

	/** The status line and body of a reply. */
	public static final class HttpResponse {
		private final int mCode;
		private final String mMessage;
		private final String mBody;

		/**
		 * Package-private, so only HttpClient builds replies; all three fields are fixed from then
		 * on.
		 */
		HttpResponse(int code, String message, String body) {
			mCode = code;
			mMessage = message;
			mBody = body;
		}

		public int getCode() {
			return mCode;
		}

		public String getMessage() {
			return mMessage;
		}

		public String getBody() {
			return mBody;
		}
	}

	private HttpClient() {
	}

	/** Posts the form-encoded body and returns the reply's body. */
	public static String sendPostRequest(URL url, String body) throws IOException {
		// An absent timeout leaves the connection's default timeouts in place.
		return sendPostRequest(url, body, Optional.<Integer>absent());
	}

	/**
	 * Posts the form-encoded body, giving up after the timeout in milliseconds if one is given.
	 *
	 * @throws IOException also when the server answers with an error status
	 */
	public static String sendPostRequest(URL url, String body, Optional<Integer> timeoutMillis) throws IOException {
		URLConnection connection = open(url, timeoutMillis);
		// Must be set before getOutputStream is called, or that call fails.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// For an HTTP connection, the request is completed here; a status of 400 or above makes
		// getInputStream throw.
		try (InputStream in = connection.getInputStream()) {
			return read(in);
		}
	}

	/** Sends a GET request and returns the reply, whatever its status. */
	public static HttpResponse sendGetRequest(URL url, Optional<Integer> timeoutMillis) throws IOException {
		URLConnection connection = open(url, timeoutMillis);
		// Connections that are not HTTP, such as file URLs, have no status, so any read that
		// succeeds is reported as 200 "OK".
		if (!(connection instanceof HttpURLConnection)) {
			try (InputStream in = connection.getInputStream()) {
				return new HttpResponse(HttpURLConnection.HTTP_OK, "OK", read(in));
			}
		}
		HttpURLConnection http = (HttpURLConnection) connection;
		// getResponseCode sends the request if that has not happened yet; it returns -1 when the
		// reply is not valid HTTP.
		int code = http.getResponseCode();
		// Error replies are read from the error stream because getInputStream would throw;
		// getErrorStream can return null when there is no body, which leaves the empty default.
		InputStream in = (code >= 400) ? http.getErrorStream() : http.getInputStream();
		String body = "";
		if (in != null) {
			try {
				body = read(in);
			} finally {
				in.close();
			}
		}
		return new HttpResponse(code, http.getResponseMessage(), body);
	}

	private static URLConnection open(URL url, Optional<Integer> timeoutMillis) throws IOException {
		URLConnection connection = url.openConnection();
		connection.setUseCaches(false);
		if (timeoutMillis.isPresent()) {
			// The same value bounds both the connect and each single read; a value of 0 means wait
			// without limit.
			connection.setConnectTimeout(timeoutMillis.get());
			connection.setReadTimeout(timeoutMillis.get());
		}
		return connection;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		// read returns -1 only at the end of the stream; a read of 0 bytes simply loops again.
		while ((read = in.read(buffer)) >= 0) {
			out.write(buffer, 0, read);
		}
		// Decoded as UTF-8 whatever charset the reply declares.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
