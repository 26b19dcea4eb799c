/*
 * Routes both encodings through one helper. It maps null to the empty string and, after logging an
 * unsupported charset, turns it into an unchecked error.
 */
package StringUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.syrobex.lib.logging.Debug;

/**
 * URL-encodes strings for query parameters.
 */
public final class StringEncoder {

	private StringEncoder() {
	}

	/** URL-encodes the string as UTF-8. */
	public static String urlEncode(String s, Debug debug) {
		return encode(s, "UTF-8", debug);
	}

	public static String urlEncodeISO_8859_1(String s, Debug debug) {
		return encode(s, "ISO-8859-1", debug);
	}

	private static String encode(String s, String charset, Debug debug) {
		if (s == null) {
			return "";
		}
		try {
			// URLEncoder writes a space as + rather than %20.
			return URLEncoder.encode(s, charset);
		} catch (UnsupportedEncodingException e) {
			debug.printException("Cannot URL-encode with " + charset, e);
			throw new IllegalStateException(e);
		}
	}
}
