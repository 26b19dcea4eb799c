/*
 * Builds log text: plain container text, a class-name tag with an optional identity hash, a capped
 * listing of a collection, and label-value pairs added only when the value is set.
 */
package StringUtilities;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds the text of objects and containers for logs.
 */
public final class ToString {

	private ToString() {
	}

	public static String array(Object[] array) {
		return Arrays.toString(array);
	}

	public static String set(Set<?> set) {
		return String.valueOf(set);
	}

	/**
	 * The simple class name of the object, with its identity hash if asked, then the details in
	 * brackets: "Session@1b6d3586[abc]".
	 */
	public static String object(Object object, boolean withIdentity, String details) {
		// An anonymous class has an empty simple name, so its text starts with "@" or "[".
		StringBuilder sb = new StringBuilder(object.getClass().getSimpleName());
		if (withIdentity) {
			sb.append('@').append(Integer.toHexString(System.identityHashCode(object)));
		}
		return sb.append('[').append(details).append(']').toString();
	}

	/** The first max items, and how many more there are: "[a, b, ... (3 more)]". */
	public static String printSubset(Collection<?> items, int max) {
		StringBuilder sb = new StringBuilder("[");
		int count = 0;
		for (Iterator<?> it = items.iterator(); it.hasNext() && count < max; count++) {
			if (count > 0) {
				sb.append(", ");
			}
			sb.append(it.next());
		}
		// count is how many items were printed. Five items with max 2 give "[a, b, ... (3 more)]",
		// and max 0 gives "[... (5 more)]".
		if (items.size() > count) {
			sb.append(count > 0 ? ", " : "").append("... (").append(items.size() - count).append(" more)");
		}
		return sb.append(']').toString();
	}

	/** Appends the label and the value unless the value is blank. */
	public static void appendIfNotBlank(StringBuilder builder, String label, String value) {
		// Blank covers null and whitespace-only values, as StringCheck defines them.
		if (!StringCheck.isStringBlank(value)) {
			builder.append(label).append(value);
		}
	}
}
