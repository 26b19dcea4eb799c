/*
 * Immutable pair of a long amount and an enum unit, printed as the amount, a space and the
 * constant name; the factory wraps it in arguments.
 */
package com.syrobex.common.eventrecording.lib;

/**
 * An amount with its unit, such as 12 SECONDS.
 */
public final class UnitValue<T extends Enum<T>> {
	private final long mValue;
	private final T mUnit;

	public UnitValue(long value, T unit) {
		mValue = value;
		mUnit = unit;
	}

	public long getValue() {
		return mValue;
	}

	public T getUnit() {
		return mUnit;
	}

	@Override
	public String toString() {
		return mValue + " " + mUnit;
	}
}
