/*
 * Static helpers that wrap viewer study objects as SeriesSummary through two adapters, build log
 * text for a summary, and define two orderings over summaries. The list converters call the
 * single-item wrappers for each element. BY_PROCEDURE_ID falls back to NEWEST_FIRST for ties.
 */
package com.syrobex.viewer.thumbnails;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;

import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.StudyRecord;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Helper methods for thumbnail studies: wrapping, sorting and describing.
 */
public class ThumbnailStudies
{
	/** Sort by most recent date first, dated before undated, then by study UID and study ID. */
	public static final Comparator<SeriesSummary> NEWEST_FIRST = newestFirstComparator();

	/** Sort by requested procedure ID ascending, then most recent date first. */
	public static final Comparator<SeriesSummary> BY_PROCEDURE_ID = procedureIdComparator();

	/**
	 * Returns null for null input rather than wrapping it, so callers can pass optional studies
	 * through.
	 */
	public static SeriesSummary fromStudyInfo(Study studyInfo)
	{
		if (studyInfo == null)
		{
			return null;
		}
		return new StudyInfoAdapter(studyInfo);
	}

	/**
	 * Follows the same null rule as fromStudyInfo, but uses the other adapter for StudyRecord
	 * input.
	 */
	public static SeriesSummary fromStudySummary(StudyRecord studySummary)
	{
		if (studySummary == null)
		{
			return null;
		}
		return new StudySummaryAdapter(studySummary);
	}

	/**
	 * A null list fails as soon as the for-each loop starts, with a NullPointerException.
	 */
	public static ImmutableList<SeriesSummary> fromStudyInfoList(List<Study> studyInfoList)
	{
		ImmutableList.Builder<SeriesSummary> builder = new ImmutableList.Builder<>();
		// A null element makes build() throw, because ImmutableList rejects nulls.
		for (Study studyInfo : studyInfoList)
		{
			builder.add(fromStudyInfo(studyInfo));
		}
		return builder.build();
	}

	/**
	 * Works like fromStudyInfoList: a null element makes build() throw, and the order follows the
	 * collection's iteration order.
	 */
	public static ImmutableList<SeriesSummary> fromStudySummaries(Collection<StudyRecord> studySummaries)
	{
		ImmutableList.Builder<SeriesSummary> builder = new ImmutableList.Builder<>();
		for (StudyRecord studySummary : studySummaries)
		{
			builder.add(fromStudySummary(studySummary));
		}
		return builder.build();
	}

	/**
	 * Produces a one-line description for logs. A blank accession or patient ID shows as
	 * "(empty)", and a null study gives the text "null".
	 */
	public static String describe(SeriesSummary study)
	{
		if (study == null)
		{
			return "null";
		}
		// The result has the form Study [modalities Acc value Pid value Dated date]. Acc shows
		// getStudyUid, Pid shows getSubtitle, and an undated study reads Undated in place of the
		// date part.
		StringBuilder buf = new StringBuilder();
		buf.append("Study [").append(LogicalModality.joinDisplayNames(study.getModalities()));
		String acc = study.getStudyUid();
		if (StringCheck.isStringBlank(acc))
		{
			acc = "(empty)";
		}
		buf.append(" Acc ").append(acc);
		String pid = study.getSubtitle();
		if (StringCheck.isStringBlank(pid))
		{
			pid = "(empty)";
		}
		buf.append(" Pid ").append(pid);
		if (study.getDate() == null)
		{
			buf.append(" Undated ");
		}
		else
		{
			buf.append(" Dated ").append(DateUtilities.formatIsoDate(study.getDate()));
		}
		buf.append("]");
		return buf.toString();
	}

	private static Comparator<SeriesSummary> newestFirstComparator()
	{
		return (left, right) ->
		{
			// The same instance compares equal without reading any field.
			if (left == right)
			{
				return 0;
			}
			int compare = 0;
			// Dates are compared only when both are present. If only one side is dated, compare
			// stays 0 and the next block decides.
			if (left.getDate() != null && right.getDate() != null)
			{
				compare = left.getDate().compareTo(right.getDate());
			}
			if (compare == 0)
			{
				// These returns skip the negation at the end, so the dated study sorts first.
				if (left.getDate() != null && right.getDate() == null)
				{
					return -1;
				}
				if (left.getDate() == null && right.getDate() != null)
				{
					return 1;
				}
			}
			// When it gets here, UIDs and study IDs must be non-null, because compareTo is called
			// on them.
			if (compare == 0)
			{
				// Example with both studies undated and titles A and B: compare becomes negative,
				// the negation returns a positive value, and B sorts before A. When both are
				// dated, an older left date also gives a negative compare, so it sorts after the
				// newer one.
				compare = left.getTitle().compareTo(right.getTitle());
			}
			if (compare == 0)
			{
				compare = left.getUid().compareTo(right.getUid());
			}
			// Negating makes the order newest first. It also reverses the UID and study ID
			// tie-breaks, so they sort descending.
			return -compare;
		};
	}

	private static Comparator<SeriesSummary> procedureIdComparator()
	{
		return (left, right) ->
		{
			if (left == right)
			{
				return 0;
			}
			int compare = 0;
			String lpid = left.getNumber();
			String rpid = right.getNumber();
			// If either procedure ID is blank, only NEWEST_FIRST decides.
			if (!StringCheck.isStringBlank(lpid) && !StringCheck.isStringBlank(rpid))
			{
				// This is plain string order, so "10" sorts before "9", and differences in case
				// change the result.
				compare = lpid.compareTo(rpid);
			}
			// A non-zero result here is returned without negation, so procedure IDs sort
			// ascending, unlike the NEWEST_FIRST tie-breaks.
			if (compare != 0)
			{
				return compare;
			}
			// NEWEST_FIRST is read when this runs, not when it is built, so the order of the field
			// declarations does not matter.
			return NEWEST_FIRST.compare(left, right);
		};
	}
}
