package Viewer.Layout;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;

import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.syrobex.viewer.layout.protocol.MatchExpressionSequenceLayoutMatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StudyPartition {

    private final List<Study> recentStudies;
    private final List<Study> rangeStudies;
    private final List<Study> olderStudies;

    private StudyPartition(List<Study> recentStudies, List<Study> rangeStudies, List<Study> olderStudies) {
        this.recentStudies = CollectionUtilities.finalList(recentStudies);
        this.rangeStudies = CollectionUtilities.finalList(rangeStudies);
        this.olderStudies = CollectionUtilities.finalList(olderStudies);
    }

    /**
     * Returns the studies more recent than {@link #getRangeStudies()}, which are implied
     * to be older than the "comparison" study.
     */
    public List<Study> getRecentStudies() {
        return recentStudies;
    }

    /**
     * Returns the studies that were found in the date range of daysInterval
     * around targetDate.
     */
    public List<Study> getRangeStudies() {
        return rangeStudies;
    }

    /** Returns the studies less recent than {@link #getRangeStudies()} */
    public List<Study> getOlderStudies() {
        return olderStudies;
    }

    /**
     * Returns a StudyPartition representing the given list divided into subsets according
     * to the given target date.
     * <p>
     * Note, that the "recent" set of studies returned by {@link #getRecentStudies()} cannot
     * contain studies more recent than the current study.
     * @param currentStudy The designated current study for comparison; must have a non-null
     * study date, and is excluded from the returned partition.
     * @param allStudies The input to be partitioned.
     * @param targetDate The explicit target date (with any previously applied rounding).
     * @param daysInterval The number of days added on each side of the target date.  For example, a 1
     * day interval expands a targetDate of 15 July 2015 to the range 14 July 2015 to 16
     * July 2015, inclusive.  The minimum time is 00:00:00 and the maximum time is 23:59:59.
     * @param includeTrace Whether to trace the partitioning to the log.
     */
    public static StudyPartition partitionStudies(Study currentStudy, List<Study> allStudies, Date targetDate, int daysInterval, boolean includeTrace) {
        // Recent studies are bounded by the current study's date, so that date is required.
        // Studies with a null date are skipped, not rejected.
        Preconditions.checkNotNull(currentStudy.getStudyDate()); // target study may not have date; current study must have date
        Preconditions.checkNotNull(targetDate);

        Date upperDate = offsetDateBoundary(targetDate, daysInterval, true);
        Date lowerDate = offsetDateBoundary(targetDate, -daysInterval, false);

        if (includeTrace) {
            Log.trace(">>>>>> studies partition");
            Log.trace("[Current study: " + Study.toDebugString(currentStudy) + "]");
            Log.trace("[Target prior date: " + DateUtilities.formatIsoDate(targetDate) + "]");
            Log.trace("[Target date range: " + DateUtilities.formatIsoDate(lowerDate) + " to " + DateUtilities.formatIsoDate(upperDate) + "]");
            Log.trace("    Looking for candidate studies according to date range:");
        }

        List<Study> recentStudies = new ArrayList<>();
        List<Study> rangeStudies = new ArrayList<>();
        List<Study> olderStudies = new ArrayList<>();
        // Input is sorted first, so each of the three lists keeps sorted order. The current study
        // is excluded by identity, not by equality.
        List<Study> sortedStudies = new ArrayList<>(allStudies);
        Collections.sort(sortedStudies);
        for (Study study : sortedStudies) {
            if (study == currentStudy) {
                continue;
            }
            String indicator = "";
            if (study.getStudyDate() == null) {
                indicator = "Skipping (missing date)";
            } else if (study.getStudyDate().after(upperDate)) {
                // more recent than the date target range
                if (study.getStudyDate().before(currentStudy.getStudyDate())) {
                    indicator = "Including (More recent than date range)";
                    recentStudies.add(study);
                } else {
                    indicator = "Skipping (More recent than current study)";
                }
            } else if (study.getStudyDate().before(lowerDate)) {
                indicator = "Including (Older than date range)";
                olderStudies.add(study);
            } else {
                indicator = "Including (in prior date range)";
                rangeStudies.add(study);
            }
            if (includeTrace) {
                MatchExpressionSequenceLayoutMatcher.traceWithPadding(study, indicator);
            }
        }
        if (includeTrace) {
            Log.trace("<<<<<< studies partition");
        }
        return new StudyPartition(recentStudies, rangeStudies, olderStudies);
    }

    /**
     * Snaps to the start or end of the day, then shifts by whole calendar days. For example, 15
     * July 10:30 with offset 1 and maximum true gives 16 July 23:59:59; with offset -1 and maximum
     * false it gives 14 July 00:00:00.
     */
    public static Date offsetDateBoundary(Date date, long daysOffset, boolean maximum) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (maximum) {
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
        } else {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        }
        // Calendar days keep the wall-clock time across daylight-saving changes.
        cal.add(Calendar.DAY_OF_MONTH, (int) daysOffset);
        return cal.getTime();
    }

}
