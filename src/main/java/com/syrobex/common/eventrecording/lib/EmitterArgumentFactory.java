/*
 * Creates event arguments keyed either by a name, as NamedValue, or by a domain, as DomainValue.
 * The primitive overloads return the matching boxed type, and the enum-unit forms wrap a long and
 * its unit in a UnitValue.
 */
package com.syrobex.common.eventrecording.lib;

/**
 * Makes the arguments of events.
 */
public interface EmitterArgumentFactory {
	<T> NamedValue<T> newArgument(String name, T value);

	/**
	 * For a primitive argument, overload resolution picks these over the generic form, so
	 * newArgument("n", 3) gives a NamedValue<Integer>.
	 */
	NamedValue<Integer> newArgument(String name, int value);

	NamedValue<Long> newArgument(String name, long value);

	NamedValue<Boolean> newArgument(String name, boolean value);

	NamedValue<Float> newArgument(String name, float value);

	NamedValue<Double> newArgument(String name, double value);

	<T> DomainValue<T> newArgument(EventRecordingDomain domain, T value);

	DomainValue<Integer> newArgument(EventRecordingDomain domain, int value);

	DomainValue<Long> newArgument(EventRecordingDomain domain, long value);

	DomainValue<Boolean> newArgument(EventRecordingDomain domain, boolean value);

	DomainValue<Float> newArgument(EventRecordingDomain domain, float value);

	DomainValue<Double> newArgument(EventRecordingDomain domain, double value);

	<T extends Enum<T>> NamedValue<UnitValue<T>> newArgument(String name, long value, T unit);

	<T extends Enum<T>> DomainValue<UnitValue<T>> newArgument(EventRecordingDomain domain, long value, T unit);
}
