/*
 * Renders a fixed message with java.text.MessageFormat and ignores the task context it is given.
 * Equality and hash code look only at the pattern, not at the arguments.
 */
package com.syrobex.tools.lib.concurrent.task;

import java.text.MessageFormat;

public class StaticTaskMessageGenerator implements TaskMessageGenerator {
	private final String mMessage;
	private final Object[] mArgs;
	
	/**
	 * The varargs array is stored as given, with no copy.
	 */
	private StaticTaskMessageGenerator(String message, Object... args) {
		mMessage = message;
		mArgs = args;
	}
	
	public static TaskMessageGenerator createMessageGenerator(String message, Object... args) {
		return new StaticTaskMessageGenerator(message, args);
	}
	
	@Override
	public <I> String generateMessage(TaskContext<I> context) {
		// For example, pattern "Copy {0} to {1}" with args "a" and "b" gives "Copy a to b". A
		// single quote in the pattern starts quoted text in MessageFormat, so a literal quote must
		// be written as two quotes.
		return MessageFormat.format(mMessage, mArgs);
	}

	@Override
	public String toString() {
		return "StaticTaskMessageGenerator [mMessage=" + mMessage + "]";
	}

	/**
	 * Only the pattern is hashed, matching equals, which also ignores the arguments.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mMessage == null) ? 0 : mMessage.hashCode());
		return result;
	}

	/**
	 * Two generators with the same pattern and different arguments are equal here, even though
	 * they render different text.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		StaticTaskMessageGenerator other = (StaticTaskMessageGenerator) obj;
		if (mMessage == null) {
			if (other.mMessage != null) {
				return false;
			}
		}
		else if (!mMessage.equals(other.mMessage)) {
			return false;
		}
		return true;
	}
	
}
