/*
 * Holds the score from matching one layout protocol against a current study and, optionally, a
 * prior study, and supplies two orderings over such scores. currentComparator ranks the best match
 * first by matched image types, then by the percentage of steps matched, then by step count, then
 * by protocol name. priorComparator ranks by prior image types matched, then by how close the
 * prior's study date lies to a target date. All fields are final, so a result never changes after
 * construction.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Layout.LayoutDefinition;
import Viewer.StudyInfo.Study;

import StringUtilities.StringCheck;

import java.util.Comparator;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;

public class MatchResult {

    /**
     * Percentages closer than this are treated as equal, so tiny floating-point differences do not
     * decide the order.
     */
    private static final double PERCENTAGE_TOLERANCE = 0.00001;
    final LayoutDefinition mProtocol;
    private final Optional<Study> mPriorStudy;
    final int mDatasetTypesMatched;
    final int mNumberOfSteps;
    private final int mPriorDatasetTypesMatched;
    final double mStepsMatchedPercentage;

    public MatchResult(LayoutDefinition protocol) {
        // A score with no prior study and every count and the percentage at zero.
        this(protocol, Optional.<Study> empty(), 0, 0, 0, 0);
    }

    public MatchResult(LayoutDefinition protocol, Optional<Study> priorStudy, int datasetTypesMatched,
            int numberOfSteps, int priorDatasetTypesMatched, double stepsMatchedPercentage) {
        mProtocol = protocol;
        // The prior must be an Optional, possibly empty. A null reference fails here.
        mPriorStudy = Objects.requireNonNull(priorStudy);
        mDatasetTypesMatched = datasetTypesMatched;
        mNumberOfSteps = numberOfSteps;
        mPriorDatasetTypesMatched = priorDatasetTypesMatched;
        mStepsMatchedPercentage = stepsMatchedPercentage;
    }

    public Optional<Study> getPriorStudy() {
        return mPriorStudy;
    }

    public int getDatasetTypesMatchCount() {
        return mDatasetTypesMatched;
    }

    public int getPriorDatasetTypesMatchCount() {
        return mPriorDatasetTypesMatched;
    }

    public LayoutDefinition getProtocol() {
        return mProtocol;
    }

    @Override
    public String toString() {
        return mProtocol.getName() + " (" + mDatasetTypesMatched + " image types, " + mStepsMatchedPercentage
                + " % of steps, " + mNumberOfSteps + " steps])";
    }

    public static Comparator<MatchResult> currentComparator() {
        return new Comparator<MatchResult>() {
            @Override
            public int compare(MatchResult o1, MatchResult o2) {
                // compare number of image types
                if (o2.mDatasetTypesMatched != o1.mDatasetTypesMatched) {
                    // Subtracting o1 from o2 puts the higher count first, for example 3 matched
                    // types ahead of 2.
                    return o2.mDatasetTypesMatched - o1.mDatasetTypesMatched;
                }

                // compare percentage of steps matched
                double stepsMatchedPercentage = o2.mStepsMatchedPercentage - o1.mStepsMatchedPercentage;
                // For example, 75.0 against 75.000001 differ by less than the tolerance and fall
                // through to the step count. If o2 has 80 and o1 has 75, the result is 1 and o2 is
                // placed first.
                if (stepsMatchedPercentage > PERCENTAGE_TOLERANCE) {
                    return 1;
                } else if (stepsMatchedPercentage < -PERCENTAGE_TOLERANCE) {
                    return -1;
                }

                // compare number of steps
                if (o2.mNumberOfSteps != o1.mNumberOfSteps) {
                    return o2.mNumberOfSteps - o1.mNumberOfSteps;
                }

                // finally compare protocol name
                String name1 = StringCheck.isStringBlank(o1.mProtocol.getName()) ? "" : o1.mProtocol.getName();
                // Blank names compare as empty text and case is ignored, so once all counts tie,
                // names sort ascending.
                String name2 = StringCheck.isStringBlank(o2.mProtocol.getName()) ? "" : o2.mProtocol.getName();
                return name1.toLowerCase().compareTo(name2.toLowerCase());
            }
        };
    }

    public static Comparator<MatchResult> priorComparator(final Date targetDate) {
        return new Comparator<MatchResult>() {

            @Override
            public int compare(MatchResult o1, MatchResult o2) {
                // compare number of image types
                if (o1.getPriorDatasetTypesMatchCount() != o2.getPriorDatasetTypesMatchCount()) {
                    return o2.getPriorDatasetTypesMatchCount() - o1.getPriorDatasetTypesMatchCount();
                }

                // compare the prior's study date with the target date
                long date1ToCompare = dateDifference(targetDate, o1.getPriorStudy().get().getStudyDate());
                long date2ToCompare = dateDifference(targetDate, o2.getPriorStudy().get().getStudyDate());
                if (date1ToCompare < date2ToCompare) {
                    return -1;
                } else if (date1ToCompare > date2ToCompare) {
                    return 1;
                }
                return 0;
            }

        };
    }

    static long dateDifference(Date currentDate, Date dateToCompare) {
        // The gap is absolute and in milliseconds, so priors before and after the target are
        // weighed alike.
        return Math.abs(currentDate.getTime() - dateToCompare.getTime());
    }
}
