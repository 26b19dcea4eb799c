/*
 * Adapts one Debug to DebugProxy, mapping each method to the matching Debug key.
 */
package com.syrobex.lib.logging;

/**
 * Passes every message to one Debug; a cause is printed as an exception at the same call.
 */
public class IdentityDebugProxy implements DebugProxy {
	private final Debug mDebug;

	public IdentityDebugProxy(Debug debug) {
		mDebug = debug;
	}

	public Debug getDebug() {
		return mDebug;
	}

	@Override
	public void printTrace(String message, Throwable throwable) {
		print(Debug.TRACE, message, throwable);
	}

	@Override
	public void printDebug(String message, Throwable throwable) {
		print(Debug.DEBUG, message, throwable);
	}

	@Override
	public void printAlways(String message, Throwable throwable) {
		print(Debug.ALWAYS, message, throwable);
	}

	@Override
	public void printWarning(String message, Throwable throwable) {
		print(Debug.WARNING, message, throwable);
	}

	@Override
	public void printError(String message, Throwable throwable) {
		print(Debug.ERROR, message, throwable);
	}

	private void print(String key, String message, Throwable throwable) {
		// Without a cause only the message prints; with one, message and stack trace go as one
		// print, sharing the key check and a single locked write.
		if (throwable == null) {
			mDebug.print(key, message);
		} else {
			mDebug.print(key, message + "\n" + Debug.getStackTrace(throwable));
		}
	}
}
