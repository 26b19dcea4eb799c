/*
 * Counts doubles into a fixed number of equal-width bins between a minimum and maximum, clamping
 * out-of-range values into the first or last bin. A running total lets the quantile searches turn
 * a fraction into a target count and walk the bins from either end.
 */
package com.syrobex.math.lib;

/**
 * Counts values in equal bins over a range; values outside the range go to the end bins.
 */
public class Histogram {
    private final long[] mCounts;
    private final double mMinimum;
    private final double mBinWidth;
    private long mTotal = 0;

    public Histogram(int numberOfBins, double minimum, double maximum) {
        mCounts = new long[numberOfBins];
        mMinimum = minimum;
        mBinWidth = (maximum - minimum) / numberOfBins;
    }

    public void accumulate(double value) {
        // Example: 10 bins over 0 to 100 give width 10; 25 gives floor(2.5) = 2, -5 gives -1 and
        // clamps to 0, 100 gives 10 and clamps to 9.
        int bin = (int) Math.floor((value - mMinimum) / mBinWidth);
        mCounts[Math.max(0, Math.min(mCounts.length - 1, bin))]++;
        mTotal++;
    }

    public double getBinLow(int bin) {
        return mMinimum + bin * mBinWidth;
    }

    public double getBinHigh(int bin) {
        return mMinimum + (bin + 1) * mBinWidth;
    }

    /** The first bin at which the count from the low end reaches the fraction q of all values. */
    public int findLeftmostQuantileBin(double q) {
        double target = q * mTotal;
        long sum = 0;
        for (int bin = 0; bin < mCounts.length; bin++) {
            sum += mCounts[bin];
            // Requiring sum > 0 stops empty leading bins from meeting a zero target; with counts
            // 2, 3, 5 and q = 0.5 the target 5 is met at bin 1.
            if (sum >= target && sum > 0) {
                return bin;
            }
        }
        return mCounts.length - 1;
    }

    /** The first bin at which the count from the high end reaches the fraction q of all values. */
    public int findRightmostQuantileBin(double q) {
        double target = q * mTotal;
        long sum = 0;
        for (int bin = mCounts.length - 1; bin >= 0; bin--) {
            sum += mCounts[bin];
            // From the top, counts 2, 3, 5 with q = 0.5 reach 5 already at bin 2; an empty
            // histogram falls through to bin 0.
            if (sum >= target && sum > 0) {
                return bin;
            }
        }
        return 0;
    }
}
