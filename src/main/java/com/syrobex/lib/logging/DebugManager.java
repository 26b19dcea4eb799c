/*
 * Picks the Debug code logs to: the calling thread's own when set, else a volatile global default
 * that starts accepting only WARNING and ERROR.
 */
package com.syrobex.lib.logging;

/**
 * Holds the Debug that code logs to: the one set for the current thread, else the global default.
 */
public class DebugManager {
	private static volatile Debug sGlobalDefault = new Debug("Default", "stdout", "WARNING|ERROR");
	private static final ThreadLocal<Debug> sThreadDebug = new ThreadLocal<Debug>();

	public static Debug getDefault() {
		Debug debug = sThreadDebug.get();
		return debug != null ? debug : sGlobalDefault;
	}

	public static Debug getGlobalDefault() {
		return sGlobalDefault;
	}

	public static void setGlobalDefault(Debug debug) {
		sGlobalDefault = debug;
	}

	/**
	 * Debug for the calling thread only; null goes back to the global default.
	 */
	public static void setThreadDebug(Debug debug) {
		// Null calls remove, so the thread falls back to the global default; a Debug set on a
		// pooled thread stays until cleared.
		if (debug == null) {
			sThreadDebug.remove();
		} else {
			sThreadDebug.set(debug);
		}
	}
}
