/*
 * Builds the argument objects that event recorders take. Every newArgument overload stores its key
 * and value in one of two immutable holders: Named for a string name, and InDomain for an
 * EventRecordingDomain. Primitive overloads box the value, and the unit overloads first pack the
 * amount and unit into a UnitValue. Both holders print as key=value, which is the form an argument
 * takes when shown as text.
 */
package com.syrobex.core.eventrecording.lib;

import com.syrobex.common.eventrecording.lib.DomainValue;
import com.syrobex.common.eventrecording.lib.EmitterArgumentFactory;
import com.syrobex.common.eventrecording.lib.EventRecordingDomain;
import com.syrobex.common.eventrecording.lib.NamedValue;
import com.syrobex.common.eventrecording.lib.UnitValue;

/**
 * Makes event arguments that hold their name or domain and their value.
 */
public class EmitterArgumentFactoryImpl implements EmitterArgumentFactory {

	/**
	 * Keeps the value by reference, so a mutable value changed after the call shows the change
	 * when the argument is later printed.
	 */
	private static final class Named<T> implements NamedValue<T> {
		private final String mName;
		private final T mValue;

		Named(String name, T value) {
			mName = name;
			mValue = value;
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public T getValue() {
			return mValue;
		}

		@Override
		public String toString() {
			// Neither part is checked, so a null name prints as "null=..." rather than failing.
			return mName + "=" + mValue;
		}
	}

	private static final class InDomain<T> implements DomainValue<T> {
		private final EventRecordingDomain mDomain;
		private final T mValue;

		InDomain(EventRecordingDomain domain, T value) {
			mDomain = domain;
			mValue = value;
		}

		@Override
		public EventRecordingDomain getDomain() {
			return mDomain;
		}

		@Override
		public T getValue() {
			return mValue;
		}

		@Override
		public String toString() {
			// Calls name() on the domain, so a null domain builds without complaint and fails with
			// NullPointerException only when printed.
			return mDomain.name() + "=" + mValue;
		}
	}

	@Override
	public <T> NamedValue<T> newArgument(String name, T value) {
		return new Named<T>(name, value);
	}

	@Override
	public NamedValue<Integer> newArgument(String name, int value) {
		// The primitive overloads fix the type. For example, newArgument("count", 3) selects this
		// overload and yields a NamedValue<Integer> holding 3 boxed, because int is the most
		// specific match before any boxing is tried.
		return new Named<Integer>(name, value);
	}

	@Override
	public NamedValue<Long> newArgument(String name, long value) {
		return new Named<Long>(name, value);
	}

	@Override
	public NamedValue<Boolean> newArgument(String name, boolean value) {
		return new Named<Boolean>(name, value);
	}

	@Override
	public NamedValue<Float> newArgument(String name, float value) {
		return new Named<Float>(name, value);
	}

	@Override
	public NamedValue<Double> newArgument(String name, double value) {
		return new Named<Double>(name, value);
	}

	@Override
	public <T> DomainValue<T> newArgument(EventRecordingDomain domain, T value) {
		return new InDomain<T>(domain, value);
	}

	@Override
	public DomainValue<Integer> newArgument(EventRecordingDomain domain, int value) {
		return new InDomain<Integer>(domain, value);
	}

	@Override
	public DomainValue<Long> newArgument(EventRecordingDomain domain, long value) {
		return new InDomain<Long>(domain, value);
	}

	@Override
	public DomainValue<Boolean> newArgument(EventRecordingDomain domain, boolean value) {
		return new InDomain<Boolean>(domain, value);
	}

	@Override
	public DomainValue<Float> newArgument(EventRecordingDomain domain, float value) {
		return new InDomain<Float>(domain, value);
	}

	@Override
	public DomainValue<Double> newArgument(EventRecordingDomain domain, double value) {
		return new InDomain<Double>(domain, value);
	}

	@Override
	public <T extends Enum<T>> NamedValue<UnitValue<T>> newArgument(String name, long value, T unit) {
		// Example: newArgument("timeout", 12, TimeUnit.SECONDS) gives a Named holding
		// UnitValue(12, SECONDS), which prints as timeout=12 SECONDS.
		return new Named<UnitValue<T>>(name, new UnitValue<T>(value, unit));
	}

	@Override
	public <T extends Enum<T>> DomainValue<UnitValue<T>> newArgument(EventRecordingDomain domain, long value, T unit) {
		return new InDomain<UnitValue<T>>(domain, new UnitValue<T>(value, unit));
	}
}
