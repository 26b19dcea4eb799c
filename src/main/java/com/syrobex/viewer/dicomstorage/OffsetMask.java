package com.syrobex.viewer.dicomstorage;

/**
 * A mask for long runs of true or false.  Elements accessed outside of the range
 * specified in the constructor will return false.
 */
class OffsetMask {
	private final int offset;
	private final boolean[] values;

	/**
	 * Create a masking structure from an array of booleans. The true/false values
	 * in the array are mapped to the true/false return value of {@link #get(int)} starting
	 * at index offset.
	 *
	 * @param offset offset to apply to elements of the values array.
	 * @param values The values to map to get method calls.
	 */
	public OffsetMask(int offset, boolean[] values) {
		this.offset = offset;
		// The array is not copied, so later changes to it show through get.
		this.values = values;
	}

	/**
	 * Get the value associated with the given index.
	 *
	 * @param index The index corresponding to the value that will be decoded.
	 * @return the value of the values array associated with the given offset.
	 */
	public boolean get(int index) {
		// With offset 10 and five values, indexes 10 to 14 map to values[0..4], while 9 and 15
		// return false.
		int maskPos = index - offset;
		if (maskPos >= 0 && maskPos < values.length) {
			return values[maskPos];
		} else {
			return false;
		}
	}
}
