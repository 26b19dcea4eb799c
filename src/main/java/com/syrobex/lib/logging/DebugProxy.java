/*
 * Print methods, one per level, each taking an optional cause; IdentityDebugProxy passes them to a
 * Debug.
 */
package com.syrobex.lib.logging;

/**
 * What DebugEventRecorder writes through: one print method a level, each with an optional cause.
 */
public interface DebugProxy {
	void printTrace(String message, Throwable throwable);

	void printDebug(String message, Throwable throwable);

	void printAlways(String message, Throwable throwable);

	void printWarning(String message, Throwable throwable);

	void printError(String message, Throwable throwable);
}
