/*
 * Each message is rewritten by getMsg and handed to the shared DebugManager default, either
 * directly or through DebugUtilities, so every instance writes to the same place and differs only
 * in its prefix text. Key resets and timer keys pass through unprefixed; only the timer message
 * text gets the prefix.
 */
package com.syrobex.lib.logging;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;

import java.util.Optional;

/**
 * Logger that prefixes messages with the caller's simple class name and an optional prefix.
 */
public class PrefixLogger implements Log {
	private final String mClassName;
	private Optional<String> mPrefix;

	public static PrefixLogger createWithSimpleName(Object caller) {
		// The caller's runtime class is used, and an anonymous class has an empty simple name.
		return new PrefixLogger(caller.getClass().getSimpleName(), Optional.empty());
	}

	public static PrefixLogger createWithSimpleNameAndPrefixMessage(Object caller, String prefix) {
		// Optional.of throws NullPointerException for a null prefix.
		return new PrefixLogger(caller.getClass().getSimpleName(), Optional.of(prefix));
	}

	public static PrefixLogger createWithName(String className) {
		// Only this factory rejects a blank name.
		Preconditions.checkArgument(!StringCheck.isStringBlank(className));
		return new PrefixLogger(className, Optional.empty());
	}

	private PrefixLogger(String className, Optional<String> prefix) {
		mClassName = className;
		mPrefix = prefix;
	}

	private String getMsg(String msg) {
		StringBuffer msgBuffer = new StringBuffer();
		if (mPrefix.isPresent()) {
			// For example, prefix Sync, class Worker and message done give "Sync:Worker: done";
			// without a prefix the result is "Worker: done".
			msgBuffer.append(mPrefix.get()).append(":");
		}
		msgBuffer.append(mClassName).append(": ").append(msg);
		return msgBuffer.toString();
	}

	@Override
	public boolean printTrace(String message) {
		return DebugUtilities.printTrace(getMsg(message));
	}

	@Override
	public boolean printWarning(String message) {
		return DebugUtilities.printWarning(getMsg(message));
	}

	@Override
	public boolean printError(String message) {
		return DebugUtilities.printError(getMsg(message));
	}

	@Override
	public boolean printDebug(String message) {
		return DebugUtilities.printDebug(getMsg(message));
	}

	@Override
	public boolean printAlways(String message) {
		return DebugManager.getDefault().printAlways(getMsg(message));
	}

	@Override
	public void printException(String message, Throwable t) {
		DebugUtilities.printException(getMsg(message), t);
	}

	@Override
	public void resetKeys(String keyString) {
		// Changes the keys of the shared default manager, so it affects every logger writing
		// there, not just this one.
		DebugManager.getDefault().resetKeys(keyString);
	}

	@Override
	public void startTimer(String key, String message) {
		DebugManager.getDefault().startTimer(key, getMsg(message));
	}

	@Override
	public boolean printElapsedTime(String key, String message) {
		return DebugManager.getDefault().printElapsedTime(key, getMsg(message));
	}

	@Override
	public boolean printElapsedTimeAndRemove(String key, String message) {
		return DebugManager.getDefault().printElapsedTimeAndRemove(key, getMsg(message));
	}
}
