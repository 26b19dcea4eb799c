package MelvaVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Implements the data and functionality common to StudyRecord and SeriesRecord.
 */
public abstract class DataRecord {
	/**
	 * SimpleDateFormat is not thread-safe; these instances are shared, so formatDate and parseDate
	 * are synchronized.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private static final SimpleDateFormat dateTimeSecondsFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	// keep track of the record fields (table cells)
	protected Hashtable values = new Hashtable();

	/**
	 * Get the value from record.
	 * 
	 * @param key
	 *            the series key whose value is to be found
	 * @return the retrieved object, or null
	 */
	public Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * Returns the live table, so changes made through it change this record.
	 */
	public Hashtable getValues() {
		return values;
	}

	// Get the key field for this record.
	public abstract String getKeyField();

	/**
	 * Check whether all of the given values are allowed.
	 * 
	 * <p>
	 * The types of the values need to match the types given in <code>fieldTypes</code>.
	 * 
	 * @param values
	 *            a map containing a value for each series key
	 */
	protected void validateFields(Map values, Map fieldTypes) {
		// Validate the fields.
		for (Iterator i = values.keySet().iterator(); i.hasNext();) {
			// Each key must be declared in fieldTypes, and its value must be an instance of the
			// declared type; isInstance rejects null, so null values fail.
			Object key = i.next();
			Object value = values.get(key);
			if (!fieldTypes.containsKey(key)) {
				throw new IllegalArgumentException("invalid series key: " + key);
			}
			Class expectedType = (Class) fieldTypes.get(key);
			if (!expectedType.isInstance(value)) {
				throw new IllegalArgumentException(
						"invalid value for key " + key + ": " + value + ": must be instance of " + expectedType);
			}
		}

	}

	/**
	 * Convert the dates to strings.
	 * 
	 * @param date
	 *            the date to format
	 * @return the formatted string
	 */
	public static synchronized String formatDate(Date date) {
		return dateTimeSecondsFormat.format(date);
	}

	/**
	 * Convert a String to Date, allowing several formats.
	 * 
	 * @param str
	 *            the string to parse
	 * @return the Date object for the string
	 * @throws ParseException
	 *             if the string matches none of the formats
	 */
	public static synchronized Date parseDate(String str) throws ParseException {
		// The seconds format is tried first because the minute format would also accept a string
		// with seconds, ignore the trailing text and drop the seconds. A value without seconds
		// fails here and is read by the fallback, whose ParseException propagates.
		try {
			return dateTimeSecondsFormat.parse(str);
		} catch (ParseException e) {
		}
		return dateTimeFormat.parse(str);
	}

	/**
	 * Decode a pipe-delimited field.
	 * 
	 * @param field
	 *            the field to decode
	 * @return the decoded field
	 */
	public static String decodeField(String field) {
		// Scans the field once, turning each escape sequence back into its character.
		StringBuffer decoded = new StringBuffer();
		int pos = 0;
		while (pos < field.length()) {
			int i = 0;
			while (i < escapeSequences.length && !field.startsWith(escapeSequences[i][1], pos)) {
				i++;
			}
			if (i < escapeSequences.length) {
				decoded.append(escapeSequences[i][0]);
				pos += escapeSequences[i][1].length();
			} else {
				decoded.append(field.charAt(pos++));
			}
		}
		return decoded.toString();
	}

	// the defined escape sequences ({illegal char, escape sequence}, ...)
	private static final String[][] escapeSequences = new String[][] { { "\\", "\\E\\" }, { "|", "\\F\\" },
			{ "^", "\\S\\" }, { "&", "\\T\\" }, { "~", "\\R\\" } };
}
