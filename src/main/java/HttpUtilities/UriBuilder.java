/*
 * Collects a base location, an optional relative path and ordered name/value pairs, and builds the
 * location only on demand. The path is resolved against the base, then the form-encoded query is
 * appended. getQuery alone covers a builder with no base. getUrl and getUri parse the result of
 * getUriString and wrap parse errors in IllegalStateException.
 */
package HttpUtilities;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a URL from a base, a path and query parameters, or only a query string.
 */
public class UriBuilder {
	private final String mBase;
	private final String mPath;
	/**
	 * Pairs in insertion order, duplicates included; each array is {name, value}.
	 */
	private final List<String[]> mParameters = new ArrayList<String[]>();

	/** A builder of a query string alone. */
	public UriBuilder() {
		// With no base, toString gives the query alone.
		this((String) null, null);
	}

	public UriBuilder(URL url) {
		this(url.toExternalForm(), null);
	}

	/** The path is resolved against the base as a link would be: "/a" replaces the base's path. */
	public UriBuilder(URL base, String path) {
		this(base.toExternalForm(), path);
	}

	public UriBuilder(String base, String path) {
		mBase = base;
		mPath = path;
	}

	/** Adds a parameter; a null value is sent as an empty one. */
	public UriBuilder addParameter(String name, String value) {
		// Each call adds a new pair, so one name can appear more than once, as in "a=1&a=2".
		mParameters.add(new String[] { name, (value == null) ? "" : value });
		return this;
	}

	/** The parameters, URL-encoded in UTF-8: "a=1&b=x+y". */
	public String getQuery() {
		StringBuilder query = new StringBuilder();
		for (String[] parameter : mParameters) {
			if (query.length() > 0) {
				query.append('&');
			}
			// URLEncoder writes a space as '+' and percent-escapes reserved characters, so name
			// "q" with value "a&b c" gives "q=a%26b+c".
			query.append(encode(parameter[0])).append('=').append(encode(parameter[1]));
		}
		return query.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
	}

	/** The base with the path and the query. */
	public String getUriString() {
		String location = mBase;
		// An empty path names the base itself, as an empty link does (URI.resolve would drop the
		// base's last segment).
		if (mPath != null && !mPath.isEmpty()) {
			try {
				location = new URI(mBase).resolve(new URI(null, null, mPath, null)).toString();
			} catch (URISyntaxException e) {
				throw new IllegalStateException("Bad URI " + mBase + " " + mPath, e);
			}
		}
		String query = getQuery();
		if (query.length() == 0) {
			return location;
		}
		return location + (location.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/**
	 * @throws IllegalStateException holding the MalformedURLException when the result is no URL
	 */
	public URL getUrl() {
		try {
			return new URL(getUriString());
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public URI getUri() {
		try {
			return new URI(getUriString());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		// Builds no location when there is no base.
		return (mBase == null) ? getQuery() : getUriString();
	}
}
