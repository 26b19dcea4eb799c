/*
 * Every typed getter is a default method built on getElementValue. Arrays are reduced to their
 * first element through firstValue, so a multi-valued element reads as its first value. The
 * conversions accept either a Number or text that parses after trimming.
 */
package com.syrobex.lib.dicomtools;

/**
 * Read access to the DICOM elements of one object, by dictionary tag. A tag that can hold several
 * values gives an Object[]; a sequence gives a DicomValueAccessor[], one per item. Only
 * getElementValue must be implemented.
 */
public interface DicomValueAccessor {

	/**
	 * The value of the element, or null when it is absent.
	 */
	Object getElementValue(int tag);

	/**
	 * The value of the element, or the default when it is absent.
	 */
	default Object getElementValue(int tag, Object defaultValue) {
		Object value = getElementValue(tag);
		return value == null ? defaultValue : value;
	}

	default boolean hasElement(int tag) {
		// An element whose value is null cannot be told apart from an absent one.
		return getElementValue(tag) != null;
	}

	/**
	 * The value as text; the first value of an array.
	 */
	default String getElementValueString(int tag, String defaultValue) {
		Object value = firstValue(getElementValue(tag));
		return value == null ? defaultValue : value.toString();
	}

	/**
	 * The value as an int; the default when it is absent or not a number.
	 */
	default int getElementValueInt(int tag, int defaultValue) {
		Object value = firstValue(getElementValue(tag));
		if (value instanceof Number) {
			// A Number is narrowed with intValue, so 3.7 gives 3 and a long beyond the int range
			// wraps around.
			return ((Number) value).intValue();
		}
		try {
			// Text is trimmed before parsing, so " 12 " gives 12, while "12.5" fails and gives the
			// default.
			return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	default double getElementValueDouble(int tag, double defaultValue) {
		Object value = firstValue(getElementValue(tag));
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The items of a sequence, or null when the element is absent or not a sequence.
	 */
	default DicomValueAccessor[] getSequence(int tag) {
		Object value = getElementValue(tag);
		// A plain Object[] of values is not a sequence, so a multi-valued element that is not a
		// sequence gives null here.
		return value instanceof DicomValueAccessor[] ? (DicomValueAccessor[]) value : null;
	}

	/**
	 * One item of a sequence, or null when there is no such item.
	 */
	default DicomValueAccessor getSequenceItem(int tag, int index) {
		DicomValueAccessor[] items = getSequence(tag);
		return items == null || index < 0 || index >= items.length ? null : items[index];
	}

	/**
	 * The tags this accessor can give; none unless an implementation lists them.
	 */
	default int[] getTags() {
		return new int[0];
	}

	static Object firstValue(Object value) {
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			// An empty array counts as absent, so the getters return their defaults for it.
			return values.length == 0 ? null : values[0];
		}
		return value;
	}
}
