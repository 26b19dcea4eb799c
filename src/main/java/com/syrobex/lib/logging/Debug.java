/*
 * Writes timestamped log lines to one stream, filtered by key. resetKeys parses accepted keys into
 * an upper-case set plus an accept-all flag, and isKeyAccepted checks against them. Every print
 * method funnels through print, which builds the whole line and writes it under a lock on the
 * stream. Named timers keep start times in a shared map so PROFILE lines can report elapsed
 * milliseconds.
 */
package com.syrobex.lib.logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A named logger that writes to one stream ("stdout", "stderr" or a file appended to) and prints a
 * keyed message only when its key is among the accepted keys, given as "KEY1|KEY2" or "ALL".
 * ALWAYS and ERROR messages and exceptions are printed whatever the keys.
 */
public class Debug implements Log {
	public static final String ALL_KEYS = "ALL";
	public static final String TRACE = "TRACE";
	public static final String DEBUG = "DEBUG";
	public static final String WARNING = "WARNING";
	public static final String ERROR = "ERROR";
	public static final String ALWAYS = "ALWAYS";
	public static final String PROFILE = "PROFILE";

	private static final String KEY_SEPARATOR = "|";
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is used only inside a lock on
	 * itself.
	 */
	private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private String mComponentName;
	private final String mFilename;
	private final PrintStream mOut;
	/**
	 * Written by resetKeys and read by printing threads, hence volatile; mAcceptedKeys keeps the
	 * raw string as given.
	 */
	private volatile String mAcceptedKeys;
	private volatile Set<String> mKeys;
	private volatile boolean mAcceptAll;
	private volatile boolean mPrintThreadId;
	/**
	 * Timer start times in milliseconds by key, guarded by locking the map itself.
	 */
	private final Map<String, Long> mTimers = new HashMap<String, Long>();

	public Debug() {
		this("", "stdout", ALL_KEYS);
	}

	public Debug(String componentName, String filename, String acceptedKeys) {
		mComponentName = componentName;
		mFilename = filename;
		mOut = openStream(filename);
		resetKeys(acceptedKeys);
	}

	private static PrintStream openStream(String filename) {
		// Null or stdout in any case means standard output; a file is opened for appending with
		// auto-flush.
		if (filename == null || filename.equalsIgnoreCase("stdout")) {
			return System.out;
		}
		if (filename.equalsIgnoreCase("stderr")) {
			return System.err;
		}
		try {
			return new PrintStream(new FileOutputStream(filename, true), true);
		} catch (IOException e) {
			System.err.println("Unable to open log file " + filename + ", logging to stdout: " + e);
			return System.out;
		}
	}

	public String getComponentName() {
		return mComponentName;
	}

	public void setComponentName(String componentName) {
		mComponentName = componentName;
	}

	public String getFilename() {
		return mFilename;
	}

	public PrintStream getFile() {
		return mOut;
	}

	public String getAcceptedKeys() {
		return mAcceptedKeys;
	}

	public void setPrintThreadId(boolean printThreadId) {
		mPrintThreadId = printThreadId;
	}

	@Override
	public void resetKeys(String keyString) {
		Set<String> keys = new LinkedHashSet<String>();
		boolean all = false;
		if (keyString != null) {
			// The separator is escaped because split takes a regular expression; debug| trace |all
			// gives keys DEBUG and TRACE with accept-all set.
			for (String key : keyString.split("\\" + KEY_SEPARATOR)) {
				key = key.trim();
				// ALL in any case sets accept-all and is not kept as a key; blank parts are
				// skipped, and null leaves no keys.
				if (key.equalsIgnoreCase(ALL_KEYS)) {
					all = true;
				} else if (!key.isEmpty()) {
					keys.add(key.toUpperCase());
				}
			}
		}
		mKeys = Collections.unmodifiableSet(keys);
		mAcceptAll = all;
		mAcceptedKeys = keyString;
	}

	public boolean isKeyAccepted(String key) {
		// ALWAYS and ERROR pass even with no accepted keys, but only in exact upper case; other
		// keys match case-insensitively.
		if (ALWAYS.equals(key) || ERROR.equals(key)) {
			return true;
		}
		return mAcceptAll || (key != null && mKeys.contains(key.toUpperCase()));
	}

	public boolean canPrintDebug() {
		return isKeyAccepted(DEBUG);
	}

	public boolean canPrintTrace() {
		return isKeyAccepted(TRACE);
	}

	/**
	 * Prints the message when the key is accepted, and says whether it did.
	 */
	public boolean print(String key, String message) {
		if (!isKeyAccepted(key)) {
			return false;
		}
		StringBuilder line = new StringBuilder();
		// The line is built first so the stream lock covers only the write, and lines from
		// different threads never mix.
		synchronized (TIMESTAMP_FORMAT) {
			line.append(TIMESTAMP_FORMAT.format(new Date()));
		}
		line.append(' ').append(mComponentName);
		if (mPrintThreadId) {
			Thread thread = Thread.currentThread();
			// With thread ids on, the line reads timestamp, component, [name/id], key: message.
			line.append(" [").append(thread.getName()).append('/').append(thread.getId()).append(']');
		}
		line.append(' ').append(key).append(": ").append(message);
		synchronized (mOut) {
			mOut.println(line);
		}
		return true;
	}

	@Override
	public boolean printTrace(String message) {
		return print(TRACE, message);
	}

	@Override
	public boolean printDebug(String message) {
		return print(DEBUG, message);
	}

	public boolean printDebug(String exportCategory, String message) {
		return print(DEBUG, "[" + exportCategory + "] " + message);
	}

	@Override
	public boolean printWarning(String message) {
		return print(WARNING, message);
	}

	@Override
	public boolean printError(String message) {
		return print(ERROR, message);
	}

	@Override
	public boolean printAlways(String message) {
		return print(ALWAYS, message);
	}

	public boolean printAlways(String exportCategory, String message) {
		return print(ALWAYS, "[" + exportCategory + "] " + message);
	}

	@Override
	public void printException(String message, Throwable t) {
		// ERROR is always accepted, so exceptions print whatever the keys, with the stack trace on
		// the lines after the message.
		print(ERROR, message + "\n" + getStackTrace(t));
	}

	/**
	 * Prints where the caller is, as a warning.
	 */
	public void printStackTrace() {
		print(WARNING, getStackTrace(new Throwable("Stack trace")));
	}

	public static String getStackTrace(Throwable t) {
		if (t == null) {
			// Null gives an empty string, so callers can append the result unchecked.
			return "";
		}
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/** Starts (or restarts) a timer, printing nothing. */
	public void startTimer(String key) {
		synchronized (mTimers) {
			mTimers.put(key, System.currentTimeMillis());
		}
	}

	@Override
	public void startTimer(String key, String message) {
		synchronized (mTimers) {
			mTimers.put(key, System.currentTimeMillis());
		}
		// The timer starts even when PROFILE is not accepted and nothing prints.
		print(PROFILE, message);
	}

	/**
	 * Milliseconds since startTimer(key), or -1 when no such timer runs.
	 */
	public long getElapsedTime(String key) {
		synchronized (mTimers) {
			Long start = mTimers.get(key);
			// Started at 1000 and read at 1250 gives 250; an unknown key gives -1.
			return start == null ? -1 : System.currentTimeMillis() - start;
		}
	}

	@Override
	public boolean printElapsedTime(String key, String message) {
		long elapsed = getElapsedTime(key);
		// A missing timer is named in the line instead of failing, as in message (no timer load);
		// otherwise message (250 ms).
		return print(PROFILE, message + (elapsed < 0 ? " (no timer " + key + ")" : " (" + elapsed + " ms)"));
	}

	@Override
	public boolean printElapsedTimeAndRemove(String key, String message) {
		// The timer is removed whether or not the line was printed.
		boolean printed = printElapsedTime(key, message);
		synchronized (mTimers) {
			mTimers.remove(key);
		}
		return printed;
	}
}
