/*
 * Maps input values to table entries shifted by an offset, and maps entries back to input values.
 * lookup clamps the shifted index to the ends of the table. inverseLookup binary-searches the
 * table, so it needs the table to be non-decreasing; the constructor checks this once and caches
 * the answer in mIsInvertable. The output range is also fixed at construction, and
 * lookupNormalized uses it to scale entries into fractions.
 */
package com.syrobex.lib.rendering;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.syrobex.lib.imaging.transform.TransformException;

import java.util.Arrays;

public class LookupTable {

    private final int[] mData;
    private final int mOffset;
    /**
     * Smallest all-ones value at least as large as the biggest entry. For example, a maximum of
     * 1000 needs 10 bits, which gives 1023.
     */
    private final int mOutputRange;
    private final boolean mIsInvertable;
    private final Optional<String> mExplanation;

    public LookupTable(int[] data, int offset) {
        this(data, offset, Optional.<String>absent());
    }

    public LookupTable(int[] data, int offset, Optional<String> explanation) {
        mData = data;
        mOffset = offset;
        mOutputRange = findOutputRange(mData);
        mIsInvertable = checkArray(mData);
        mExplanation = explanation;
    }

    public Optional<String> getExplanation() {
        return mExplanation;
    }

    public boolean isInvertable() {
        return mIsInvertable;
    }

    public int lookup(int index) {
        // constrain index to the range [0, mData.length - 1]
        index = Math.max(index - mOffset, 0);
        index = Math.min(index, mData.length - 1);
        return mData[index];
    }

    /**
     * With a start inside a run of entries equal to the value, this returns the last index of that
     * run, or the table's last index if no later entry is larger.
     */
    private int scanForward(int startingIndex, int inverseLookupValue) {
        for (int i = startingIndex + 1; i < mData.length; i++) {
            if (mData[i] > inverseLookupValue) {
                return i - 1;
            }
        }
        return mData.length - 1;
    }

    /**
     * Mirror of scanForward: returns the first index of the run, or 0 if no earlier entry is
     * smaller.
     */
    private int scanBackward(int startingIndex, int inverseLookupValue) {
        for (int i = startingIndex - 1; i >= 0; i--) {
            if (mData[i] < inverseLookupValue) {
                return i + 1;
            }
        }
        return 0;
    }

    public int inverseLookup(int value) throws TransformException {
        if (!mIsInvertable) {
            throw new TransformException("LookupTable is not invertable.");
        }
        int index = Arrays.binarySearch(mData, value);
        if (index < 0) {
            // Turns binarySearch's negative result into the insertion point, which is the index of
            // the first entry larger than value.
            index = -index - 1;
            if (index >= mData.length) {
                // too large of a value
                index = mData.length - 1;
            } else if (index > 0) {
                // For non-exact matches, return the "closest index" (if we're exactly in the middle
                // between index and index - 1, then index is kept)
                if (value - mData[index - 1] < mData[index] - value) {
                    // Example with {0, 10, 20}: value 14 inserts at 2, and since 4 < 6 index 1 is
                    // chosen; value 15 ties at 5 and keeps index 2.
                    index = index - 1;
                }
            }
            // A value below the first entry leaves the insertion point at 0 and so maps to the
            // offset itself.
            return index + mOffset;
        } else {
            // binarySearch may land on any member of a run of equal entries, so the run is widened
            // both ways and its middle is returned. For example, {0, 5, 5, 5, 9} with value 5
            // gives the run 1..3 and index 2.
            int highIndex = scanForward(index, value);
            int lowIndex = scanBackward(index, value);
            index = lowIndex + (highIndex - lowIndex) / 2;
            return index + mOffset;
        }
    }

    public double lookupNormalized(int index) {
        return (double) lookup(index) / mOutputRange;
    }

    private static boolean checkArray(int[] array) {
        // An empty table counts as not invertible.
        if (array.length < 1) {
            return false;
        }
        for (int i = 1; i < array.length; i++) {
            // Any decrease makes the table non-invertible; equal neighbours are allowed.
            if (array[i] - array[i - 1] < 0) {
                return false;
            }
        }
        return true;
    }

    @VisibleForTesting
    static int findOutputRange(int[] data) {
        return (1 << getNumberOfBitsInValue(findMaxValue(data))) - 1;
    }

    private static int getNumberOfBitsInValue(int value) {
        int count;
        // The unsigned shift makes the loop count the bit length, e.g. 1000 gives 10.
        for (count = 0; value != 0; value >>>= 1) {
            count++;
        }
        return count;
    }

    private static int findMaxValue(int[] data) {
        // Because the maximum starts at zero, negative entries never lower it, and an empty or
        // all-zero table gives a range of 0.
        int value = 0;
        for (int i = 0; i < data.length; i++) {
            value = Math.max(value, data[i]);
        }
        return value;
    }

}
