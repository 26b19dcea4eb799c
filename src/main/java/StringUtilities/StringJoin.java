/*
 * Joins items through one iterator-based helper, putting the separator only between items. Other
 * variants fit the result to a length, quote command-line arguments, or wrap lines by a measured
 * width. Items go in as their string value, so a null item shows as "null".
 */
package StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.function.ToIntFunction;

/**
 * Joins the string values of several objects with a separator.
 */
public final class StringJoin {

	private StringJoin() {
	}

	public static String collectionJoin(Collection<?> items, String separator) {
		return iterableJoin(items, separator);
	}

	public static String listJoin(List<?> items, String separator) {
		return iterableJoin(items, separator);
	}

	public static String vectorJoin(Vector<?> items, String separator) {
		return iterableJoin(items, separator);
	}

	public static String arrayJoin(Object[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}

	private static String iterableJoin(Iterable<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (Iterator<?> it = items.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Joins the items after the prefix, as many as fit in maxLength characters; when some are left
	 * out, "..." ends the text.
	 */
	public static String joinToFit(String prefix, List<?> items, String separator, int maxLength) {
		final String ellipsis = "...";
		StringBuilder sb = new StringBuilder(prefix);
		for (int i = 0; i < items.size(); i++) {
			String next = (i == 0 ? "" : separator) + items.get(i);
			boolean last = i == items.size() - 1;
			// Every item but the last must leave room for a separator and the ellipsis after it.
			// Example: prefix "Users: ", items alice, bob and carol, separator ", ", maxLength 20.
			// alice brings the length to 12, within room 15; ", bob" would reach 17, over 15, so
			// the result is "Users: alice, ...".
			int room = maxLength - (last ? 0 : separator.length() + ellipsis.length());
			if (sb.length() + next.length() > room) {
				sb.append(i == 0 ? "" : separator).append(ellipsis);
				break;
			}
			sb.append(next);
		}
		return sb.toString();
	}

	/**
	 * Joins the arguments with spaces, quoting those that hold a space, so that the result reads as
	 * the command line that runs them.
	 */
	public static String commandLineJoin(String[] args) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			String arg = args[i];
			// An empty argument is quoted so that it still reads as an argument.
			if (arg.indexOf(' ') >= 0 || arg.indexOf('\t') >= 0 || arg.length() == 0) {
				sb.append('"').append(arg).append('"');
			} else {
				sb.append(arg);
			}
		}
		return sb.toString();
	}

	/**
	 * Joins the messages with the separator, starting a new line wherever the next message would
	 * make the line wider than maxWidth, as measured by the width function.
	 */
	public static String joinMultiline(Iterable<String> messages, String separator, int maxWidth,
			ToIntFunction<String> width) {
		List<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		for (String message : messages) {
			if (line.length() == 0) {
				line.append(message);
			} else if (width.applyAsInt(line + separator + message) <= maxWidth) {
				line.append(separator).append(message);
			} else {
				// A broken line keeps the separator with its trailing space removed, so ", " ends
				// it as ",". A message wider than maxWidth still stands alone on its own line.
				lines.add(line + separator.trim());
				line = new StringBuilder(message);
			}
		}
		if (line.length() > 0) {
			lines.add(line.toString());
		}
		return iterableJoin(lines, "\n");
	}
}
