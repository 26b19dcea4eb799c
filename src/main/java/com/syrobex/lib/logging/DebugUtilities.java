/*
 * Static shortcuts onto the process-wide DebugManager.getDefault() instance for each print level.
 * It also has helpers that derive component names from an object's class, and an Instrumentor that
 * times work on a single thread. The format overloads run String.format before delegating, and
 * boolean results are passed through from the manager.
 */
package com.syrobex.lib.logging;

import TimeUtilities.StopWatch;

import com.google.common.base.Preconditions;

public class DebugUtilities {
	public static void printAlways(String message) {
		DebugManager.getDefault().printAlways(message);
	}

	/**
	 * With two String arguments this overload is chosen over the format one below, so the first
	 * string is taken as an export category; printDebug(String, String) resolves the same way.
	 */
	public static void printAlways(String exportCategory, String message) {
		DebugManager.getDefault().printAlways(exportCategory, message);
	}

	public static void printAlways(String format, Object... args) {
		printAlways(String.format(format, args));
	}

	/**
	 * A single-argument call binds here rather than to the varargs overload, so '%' in the message
	 * is not treated as a format specifier.
	 */
	public static boolean printTrace(String message) {
		return DebugManager.getDefault().printTrace(message);
	}

	public static boolean printTrace(String format, Object... args) {
		return printTrace(String.format(format, args));
	}

	public static boolean printWarning(String message) {
		return DebugManager.getDefault().printWarning(message);
	}

	public static boolean printWarning(String format, Object... args) {
		return printWarning(String.format(format, args));
	}

	public static boolean printDebug(String message) {
		return DebugManager.getDefault().printDebug(message);
	}

	public static boolean printDebug(String exportCategory, String message) {
		return DebugManager.getDefault().printDebug(exportCategory, message);
	}

	public static void printDebug(String format, Object... args) {
		DebugManager.getDefault().printDebug(String.format(format, args));
	}

	public static void printException(String message, Throwable t) {
		DebugManager.getDefault().printException(message, t);
	}

	public static void printException(Throwable t, String format, Object... args) {
		DebugManager.getDefault().printException(String.format(format, args), t);
	}

	public static boolean printError(String message) {
		return DebugManager.getDefault().printError(message);
	}

	public static void printError(String format, Object... args) {
		DebugManager.getDefault().printError(String.format(format, args));
	}

	public static boolean canPrintDebug() {
		return DebugManager.getDefault().canPrintDebug();
	}

	public static boolean canPrintTrace() {
		return DebugManager.getDefault().canPrintTrace();
	}

	public static Debug getDebugWithCustomizedComponent(Debug debug, Object obj) {
		// Builds a new Debug with the suffixed component name and leaves the given one unchanged.
		return new Debug(debug.getComponentName() + "_" + obj.getClass().getSimpleName(), debug.getFilename(), debug.getAcceptedKeys());
	}

	public static String customizeComponent(Debug debug, Object obj) {
		return customizeComponent(debug, obj.getClass().getSimpleName());
	}

	public static String customizeComponent(Debug debug, String suffix) {
		// Mutates the given Debug and returns the previous name so the caller can restore it; for
		// example, component Sync with suffix Worker becomes Sync_Worker.
		String originalName = debug.getComponentName();
		debug.setComponentName(debug.getComponentName() + "_" + suffix);
		return originalName;
	}

	public static class Instrumentor {
		/**
		 * The thread that created the instrumentor. Timing prints and resets throw
		 * IllegalStateException from any other thread, while getElapsedTimeMs does no such check.
		 */
		private final Thread mCurrentThread;
		private StopWatch mStopwatch;

		public Instrumentor() {
			mCurrentThread = Thread.currentThread();
			mStopwatch = new StopWatch().start();
		}

		public void printTimingDebugAndReset(String message) {
			printTimingDebug(message);
			resetTime();
		}

		public void printTimingTraceAndReset(String message) {
			printTimingTrace(message);
			resetTime();
		}

		public void resetTime() {
			Preconditions.checkState(mCurrentThread == Thread.currentThread());
			// Replaces the stopwatch with a freshly started one instead of restarting the old
			// object.
			mStopwatch = new StopWatch().start();
		}

		public void printTimingTrace(String message) {
			Preconditions.checkState(mCurrentThread == Thread.currentThread());
			printTrace(formatMessage(message));
		}

		public void printTimingDebug(String message) {
			Preconditions.checkState(mCurrentThread == Thread.currentThread());
			printDebug(formatMessage(message));
		}

		public long getElapsedTimeMs() {
			return mStopwatch.getElapsedTime();
		}

		private String formatMessage(String message) {
			return message + ": " + mStopwatch.getElapsedTimeUiString();
		}
	}
}
