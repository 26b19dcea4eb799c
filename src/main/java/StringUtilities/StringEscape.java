/*
 * Escapes text in several schemes: one escape character before chosen characters, separator-joined
 * lists that split back into their components, HTML entities, regex quoting, and the backslash-hex
 * escapes of Jabber ID nodes. Every scheme except HTML and regex quoting has an unescaping method
 * beside it.
 */
package StringUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class StringEscape {

	/** The characters that a Jabber ID node may not hold and their escapes (XEP-0106). */
	private static final String JID_SPECIALS = " \"&'/:<>@\\";

	private StringEscape() {
	}

	/** Puts the escape character before each character of the input that is one of chars. */
	public static String escapeCharacters(String input, String chars, char escape) {
		StringBuilder sb = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (chars.indexOf(c) >= 0) {
				sb.append(escape);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** Undoes escapeCharacters: drops the escape character before each of chars. */
	public static String unescapeCharacters(String input, String chars, char escape) {
		StringBuilder sb = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// The escape is dropped only before one of chars and stays everywhere else. With chars
			// "," and escape '\', "a\,b" gives "a,b" while "a\b" is unchanged.
			if (c == escape && i + 1 < input.length() && chars.indexOf(input.charAt(i + 1)) >= 0) {
				c = input.charAt(++i);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Joins the components with the separator, escaping the separator and the escape character
	 * inside each of them. splitAndUnescapeString gives the components back.
	 */
	public static String createEscapedSeparatedString(String[] components, char separator, char escape) {
		// The escape character is escaped too, so a component ending in it cannot swallow the
		// separator. Components "a,b" and "c" with ',' and '\' join to "a\,b,c".
		String special = new String(new char[] { separator, escape });
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < components.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(escapeCharacters(components[i], special, escape));
		}
		return sb.toString();
	}

	public static String[] splitAndUnescapeString(String s, char separator, char escape) {
		List<String> components = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Any character after an escape is taken literally, not only the separator and the
			// escape. A lone escape at the very end is kept as a plain character.
			if (c == escape && i + 1 < s.length()) {
				current.append(s.charAt(++i));
			} else if (c == separator) {
				components.add(current.toString());
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		// The last component is always added, so "" gives one empty component and "a," gives "a"
		// and "".
		components.add(current.toString());
		return components.toArray(new String[components.size()]);
	}

	/** The string as a regular expression that matches it literally. */
	public static String escapeRegex(String s) {
		return Pattern.quote(s);
	}

	public static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Escapes the characters that a Jabber ID node may not hold as \ and two hex digits. */
	public static String escapeJabberIdNode(String node) {
		StringBuilder sb = new StringBuilder(node.length());
		for (int i = 0; i < node.length(); i++) {
			char c = node.charAt(i);
			if (JID_SPECIALS.indexOf(c) >= 0) {
				// Each special becomes a backslash and two lower-case hex digits of its code, so a
				// space becomes \20.
				sb.append('\\').append(String.format("%02x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String unescapeJabberIdNode(String node) {
		StringBuilder sb = new StringBuilder(node.length());
		for (int i = 0; i < node.length(); i++) {
			char c = node.charAt(i);
			// The test needs two characters after the backslash. Hex that decodes to a
			// non-special, such as \41, is kept as it is, and so is non-hex such as \zz.
			if (c == '\\' && i + 2 < node.length()) {
				String hex = node.substring(i + 1, i + 3);
				try {
					char decoded = (char) Integer.parseInt(hex, 16);
					if (JID_SPECIALS.indexOf(decoded) >= 0) {
						sb.append(decoded);
						i += 2;
						continue;
					}
				} catch (NumberFormatException e) {
					// not an escape: kept as it is
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
