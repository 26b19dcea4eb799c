/*
 * Parses an INI-style text into an ordered map of sections, each a SectionData of trimmed keys and
 * values, and offers typed lookups over it. Read() must run before any getter sees data; until
 * then every section is missing. The getters form three families. The capitalised typed ones throw
 * NumberFormatException on missing or bad values. getInt, getLong and getBoolean with a default
 * log a warning and fall back. The require methods throw ControlFileException. Sections keep the
 * order in which they first appear in the text.
 */
package com.syrobex.lib.controlfile;

import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A control file: named sections of key/value settings, read from a file, a stream or a reader.
 * The text form, which toString gives back, is
 * <pre>
 * # comment (also ; comment)
 * [SECTION]
 * key = value
 * </pre>
 * Keys and values are trimmed; a later key replaces an earlier one of the same section.
 */
public class ControlFile {

	/**
	 * The path Read() opens, or just a label for stream and reader sources; error and log messages
	 * use it either way.
	 */
	private final String mFilename;
	/**
	 * Set only by the reader constructors and cleared by Read().
	 */
	private Reader mReader;
	/**
	 * Replaced as a whole by each successful parse.
	 */
	private final Map<String, SectionData> mSections = new LinkedHashMap<String, SectionData>();

	/**
	 * Read() reads the file at this path.
	 */
	public ControlFile(String filename) {
		mFilename = filename;
	}

	/**
	 * Decodes the stream as UTF-8, the same charset the file branch of Read() uses.
	 */
	public ControlFile(InputStream input, String name) {
		this(new InputStreamReader(input, StandardCharsets.UTF_8), name);
	}

	public ControlFile(Reader reader, String name) {
		mReader = reader;
		mFilename = name;
	}

	public String getFilename() {
		return mFilename;
	}

	/**
	 * Parses the source given at construction; the sections read before are replaced. A stream or
	 * reader can be read once.
	 */
	public void Read() throws ControlFileException {
		Reader reader = mReader;
		// Cleared before parsing, so a given reader is used at most once even if parsing fails; a
		// later Read() takes the file branch and opens mFilename as a path.
		mReader = null;
		try {
			if (reader == null) {
				// File sources are opened only here, so a missing file surfaces as a
				// ControlFileException from Read(), not from the constructor.
				reader = new InputStreamReader(new FileInputStream(mFilename), StandardCharsets.UTF_8);
			}
			try {
				parse(new BufferedReader(reader));
			} finally {
				// Closed in finally, so a syntax error still releases the file or the caller's
				// reader.
				reader.close();
			}
		} catch (IOException e) {
			// Only I/O failures are wrapped; a ControlFileException from parse passes through
			// unchanged.
			throw new ControlFileException("Unable to read control file " + mFilename, e);
		}
	}

	/**
	 * Builds into a local map and swaps it in only at the end, so a syntax error leaves the
	 * sections from the previous Read() intact.
	 */
	private void parse(BufferedReader reader) throws IOException, ControlFileException {
		Map<String, SectionData> sections = new LinkedHashMap<String, SectionData>();
		SectionData section = null;
		String line;
		int lineNumber = 0;
		while ((line = reader.readLine()) != null) {
			lineNumber++;
			String text = line.trim();
			// Comment markers count only at the start of a trimmed line; a '#' after a value stays
			// part of the value.
			if (text.isEmpty() || text.startsWith("#") || text.startsWith(";")) {
				continue;
			}
			// A repeated header reopens the existing section, so its keys merge: "[A] x=1", then
			// "[B]", then "[A] y=2" gives A both x and y, still placed before B.
			if (text.startsWith("[") && text.endsWith("]")) {
				// Brackets are stripped and the name trimmed, so "[ Main ]" is section "Main";
				// names are case-sensitive.
				String name = text.substring(1, text.length() - 1).trim();
				section = sections.get(name);
				if (section == null) {
					section = new SectionData();
					sections.put(name, section);
				}
				continue;
			}
			// Splits at the first '=', so "url = a?b=c" gives key "url" and value "a?b=c". An
			// index of 0 means an empty key and is rejected, just like a line with no '='.
			int equals = text.indexOf('=');
			if (equals <= 0) {
				throw new ControlFileException(mFilename + ":" + lineNumber + ": expected [SECTION] or key = value, got: " + text);
			}
			// Keys before the first header are errors; there is no default section.
			if (section == null) {
				throw new ControlFileException(mFilename + ":" + lineNumber + ": key outside of a section: " + text);
			}
			section.put(text.substring(0, equals).trim(), text.substring(equals + 1).trim());
		}
		mSections.clear();
		mSections.putAll(sections);
	}

	/**
	 * The value, or null when the section or key is missing.
	 */
	public String GetValue(String section, String key) {
		SectionData data = mSections.get(section);
		return data == null ? null : data.get(key);
	}

	public String GetStringValue(String section, String key) {
		return GetValue(section, key);
	}

	/**
	 * @throws NumberFormatException when the value is missing or not an integer
	 */
	public int GetIntValue(String section, String key) {
		// parseInt does not trim, but values were trimmed at parse time, so only inner spaces or
		// non-digits fail.
		return Integer.parseInt(requireText(section, key));
	}

	public long GetLongValue(String section, String key) {
		return Long.parseLong(requireText(section, key));
	}

	public double GetDoubleValue(String section, String key) {
		return Double.parseDouble(requireText(section, key));
	}

	/**
	 * @throws NumberFormatException when the value is missing or neither "true" nor "false"
	 */
	public boolean GetBooleanValue(String section, String key) {
		// Only "true" or "false" in any letter case is accepted; "1" or "yes" throws.
		return parseBoolean(section, key, requireText(section, key));
	}

	/**
	 * The default when the value is missing or blank.
	 */
	public boolean GetBooleanValue(String section, String key, boolean defaultValue) {
		String value = GetValue(section, key);
		// A value that is present but unparseable still throws here; only missing or blank values
		// give the default.
		return isBlank(value) ? defaultValue : parseBoolean(section, key, value);
	}

	private String requireText(String section, String key) {
		String value = GetValue(section, key);
		if (value == null) {
			// The missing case also throws NumberFormatException, so one catch covers both missing
			// and malformed values.
			throw new NumberFormatException("No value for " + section + ":" + key);
		}
		return value;
	}

	private static boolean parseBoolean(String section, String key, String value) {
		if (value.equalsIgnoreCase("true")) {
			return true;
		}
		if (value.equalsIgnoreCase("false")) {
			return false;
		}
		throw new NumberFormatException(section + ":" + key + " is not a boolean: " + value);
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * The default when the value is missing or blank, or not a number (which is logged).
	 */
	public int getInt(String section, String key, int defaultValue) {
		// "12x" logs a warning and returns the default, while "  " returns it silently.
		String value = GetValue(section, key);
		if (isBlank(value)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			warnInvalid(section, key, value, defaultValue);
			return defaultValue;
		}
	}

	public long getLong(String section, String key, long defaultValue) {
		String value = GetValue(section, key);
		if (isBlank(value)) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			warnInvalid(section, key, value, defaultValue);
			return defaultValue;
		}
	}

	/**
	 * "yes" logs a warning and yields the default, where GetBooleanValue with a default would
	 * throw.
	 */
	public boolean getBoolean(String section, String key, boolean defaultValue) {
		String value = GetValue(section, key);
		if (isBlank(value)) {
			return defaultValue;
		}
		try {
			return parseBoolean(section, key, value);
		} catch (NumberFormatException e) {
			warnInvalid(section, key, value, defaultValue);
			return defaultValue;
		}
	}

	/**
	 * Logged through the default DebugManager; the message names the value, section, key, file and
	 * the default used.
	 */
	private void warnInvalid(String section, String key, String value, Object defaultValue) {
		DebugManager.getDefault().printWarning(
			"Invalid value '" + value + "' for " + section + ":" + key + " in " + mFilename + ", using " + defaultValue);
	}

	/**
	 * Same as requireBoolean: a missing value throws instead of defaulting.
	 */
	public boolean getBoolean(String section, String key) throws ControlFileException {
		return requireBoolean(section, key);
	}

	public boolean requireBoolean(String section, String key) throws ControlFileException {
		String value = requireValue(section, key);
		try {
			return parseBoolean(section, key, value);
		} catch (NumberFormatException e) {
			throw new ControlFileException(e.getMessage(), e);
		}
	}

	/**
	 * Double.parseDouble also accepts forms such as "1e3" or "NaN", so those pass as numbers.
	 */
	public double requireDouble(String section, String key) throws ControlFileException {
		String value = requireValue(section, key);
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new ControlFileException(section + ":" + key + " is not a number: " + value, e);
		}
	}

	private String requireValue(String section, String key) throws ControlFileException {
		String value = GetValue(section, key);
		// Blank counts as missing here, unlike in GetValue, which returns "" for a line "key =".
		if (isBlank(value)) {
			throw new ControlFileException(section + ":" + key + " is missing from " + mFilename);
		}
		return value;
	}

	public void requireSection(String section) throws ControlFileException {
		if (!mSections.containsKey(section)) {
			throw new ControlFileException("Section " + section + " is missing from " + mFilename);
		}
	}

	/**
	 * @throws ControlFileException when one of the keys is missing or blank
	 */
	public void requireKeysSet(String section, String... keys) throws ControlFileException {
		// Stops at the first missing key, so the exception names only that one.
		for (String key : keys) {
			requireValue(section, key);
		}
	}

	/**
	 * With one argument this tests for a section, not a key.
	 */
	public boolean containsKey(String section) {
		return mSections.containsKey(section);
	}

	public boolean containsKey(String section, String key) {
		SectionData data = mSections.get(section);
		return data != null && data.containsKey(key);
	}

	/**
	 * The value split at the separator, each item trimmed and empty ones left out; null when the
	 * value is missing.
	 */
	public List<String> GetValueArray(String section, String key, String separator) {
		String value = GetValue(section, key);
		return value == null ? null : split(value, separator);
	}

	/**
	 * As GetValueArray, but an empty list when the value is missing.
	 */
	public List<String> getStringList(String section, String key, String separator) {
		List<String> list = GetValueArray(section, key, separator);
		return list == null ? new ArrayList<String>() : list;
	}

	/**
	 * Trace "a, ,b," with ",": items "a", "" (from " "), "b", then "" after the trailing comma,
	 * giving [a, b]. Looping while start <= length is what reaches the final piece after the last
	 * separator.
	 */
	private static List<String> split(String value, String separator) {
		List<String> result = new ArrayList<String>();
		int start = 0;
		while (start <= value.length()) {
			int end = value.indexOf(separator, start);
			if (end < 0) {
				end = value.length();
			}
			String item = value.substring(start, end).trim();
			if (!item.isEmpty()) {
				result.add(item);
			}
			start = end + separator.length();
		}
		return result;
	}

	/**
	 * A copy of the section, or null when it is missing.
	 */
	public Hashtable<String, String> GetSection(String section) {
		SectionData data = mSections.get(section);
		// Hashtable rejects null keys and values, but parsing never stores null, so the copy
		// cannot fail on that.
		return data == null ? null : new Hashtable<String, String>(data);
	}

	/**
	 * A copy of the section in file order, or null when it is missing.
	 */
	public Map<String, String> GetSectionOrdered(String section) {
		SectionData data = mSections.get(section);
		return data == null ? null : new LinkedHashMap<String, String>(data);
	}

	public SectionData getSectionData(String section) {
		SectionData data = mSections.get(section);
		// Returns a new SectionData built from the stored one, not the stored instance itself.
		return data == null ? null : new SectionData(data);
	}

	public Map<String, Hashtable<String, String>> GetSections() {
		Map<String, Hashtable<String, String>> result = new LinkedHashMap<String, Hashtable<String, String>>();
		// Each value comes from GetSection, so every section map is a separate Hashtable; section
		// order follows the file.
		for (String name : mSections.keySet()) {
			result.put(name, GetSection(name));
		}
		return result;
	}

	public List<String> GetSectionsStartingWith(String prefix) {
		List<String> result = new ArrayList<String>();
		for (String name : mSections.keySet()) {
			// The prefix match is case-sensitive, and the results follow file order.
			if (name.startsWith(prefix)) {
				result.add(name);
			}
		}
		return result;
	}

	public List<String> GetKeysStartingWith(String section, String prefix) {
		SectionData data = mSections.get(section);
		if (data == null) {
			// A missing section yields an immutable empty list, so adding to it throws, unlike the
			// ArrayList returned otherwise.
			return Collections.emptyList();
		}
		List<String> result = new ArrayList<String>();
		for (String key : data.keySet()) {
			if (key.startsWith(prefix)) {
				result.add(key);
			}
		}
		return result;
	}

	/**
	 * The contents for a log: a title line, then "| [SECTION]" lines, each followed, when
	 * withValues is set, by its "| | key = value" lines.
	 */
	public String logString(String title, boolean withValues) {
		StringBuilder text = new StringBuilder();
		// The leading newline puts the title on its own line after whatever precedes it in a log
		// entry.
		text.append('\n').append(title).append(" control file ").append(mFilename).append('\n');
		for (Map.Entry<String, SectionData> section : mSections.entrySet()) {
			text.append("| [").append(section.getKey()).append("]\n");
			if (withValues) {
				for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
					text.append("| | ").append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
				}
			}
		}
		return text.toString();
	}

	/**
	 * The contents in the form Read() parses.
	 */
	@Override
	public String toString() {
		// Each section ends with a blank line. Comments and original spacing are lost, but reading
		// the text back gives the same sections, keys and values, because no stored key can
		// contain '=' or begin a comment or header line.
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, SectionData> section : mSections.entrySet()) {
			text.append('[').append(section.getKey()).append("]\n");
			for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
				text.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
			}
			text.append('\n');
		}
		return text.toString();
	}
}
