/*
 * Turns row workloads into progress-bar values from 0 to 100 relative to the largest workload
 * among the given rows. Rows without a workload count as 0 when finding the maximum. Each fraction
 * is floored so that a row with zero workload still shows a sliver.
 */
package com.syrobex.rwl.readingslot.table;

import com.google.common.annotations.VisibleForTesting;

import java.util.List;

final class ReadingSlotWorkloadCalculationUtils {

    public static final int WORKLOAD_SCALE_FACTOR = 100;
    public static final double MINIMUM_WORKLOAD = 0.01;
    public static final double DEFAULT_MAX_WORKLOAD = 0.0;
    public static final double DEFAULT_WORKLOAD = 0.0;

    @SuppressWarnings("helpstyle:lowercaseconstantnaming")
    private static final double MAXWORKLOAD_LOWER_CLAMP = 1.0;

    static double getMaximumWorkload(List<ReadingSlotRow> pRows) {
        // An empty list gives 0.0. Rows with no workload count as 0, so with workloads 2.5 and
        // none, the maximum is 2.5.
        return pRows.isEmpty() ? DEFAULT_MAX_WORKLOAD : pRows.stream()
                .map(r -> r.getWorkload().orElse(0))
                .max((w1, w2) -> w1.compareTo(w2))
                .orElse(DEFAULT_MAX_WORKLOAD);
    }

    static int getValueForProgressBarFromWorkload(double pMaxWorkload, double pWorkload) {
        return getValueForProgressBar(getFractionOfMaxWorkload(pMaxWorkload, pWorkload));
    }

    // Sentinel workload values that cannot be drawn as a bar.
    static boolean isUnrenderableWorkload(double pWorkload) {
        return pWorkload == -2.0 || pWorkload == -1.0 ? true : false;
    }

    @VisibleForTesting
    static double getFractionOfMaxWorkload(double pMaxWorkload, double pWorkload) {
        // A maximum below 1.0 is treated as 1.0, and the result never drops below 0.01. For
        // example, max 4 and workload 1 give 0.25. Max 0.5 and workload 0.5 give 0.5, not 1.
        // Workload 0 gives 0.01, which becomes bar value 1.
        return Math.max(pWorkload / Math.max(pMaxWorkload, MAXWORKLOAD_LOWER_CLAMP), MINIMUM_WORKLOAD);
    }

    private static double scaleFraction(double pFraction) {
        return pFraction * WORKLOAD_SCALE_FACTOR;
    }

    private static int getValueForProgressBar(double pValue) {
        // Rounds to the nearest integer, so a fraction of 0.254 becomes 25. Fractions above 1
        // cannot occur while the maximum really is the largest workload.
        return (int)Math.round(scaleFraction(pValue));
    }

    private ReadingSlotWorkloadCalculationUtils() {
    }

}
