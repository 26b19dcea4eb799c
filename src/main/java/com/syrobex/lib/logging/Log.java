/*
 * Declares the logging contract only, with no implementation here. The print methods return a
 * boolean, and the key given to startTimer is the one later passed to the elapsed-time methods.
 */
package com.syrobex.lib.logging;

/**
 * A logger: keyed print methods that answer whether the message was written, and named timers.
 */
public interface Log {
	boolean printTrace(String message);

	boolean printWarning(String message);

	boolean printError(String message);

	boolean printDebug(String message);

	boolean printAlways(String message);

	void printException(String message, Throwable t);

	void resetKeys(String keyString);

	void startTimer(String key, String message);

	boolean printElapsedTime(String key, String message);

	boolean printElapsedTimeAndRemove(String key, String message);
}
