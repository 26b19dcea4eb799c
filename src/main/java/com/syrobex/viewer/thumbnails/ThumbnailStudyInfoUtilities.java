/*
 * Builds static display strings for thumbnails from a SeriesSummary: a patient summary of name
 * plus parenthesised age and sex, tooltip HTML with birth date, patient id and institution lines,
 * and date and modality labels. The getCommon variants compare a label with the same label of a
 * reference summary and bold it when the texts differ, when there is no reference, or when the
 * candidate is the reference itself. Patient id labels ask a RelevantPriorManager for a localized
 * confidence level, shown only for patients other than the current one.
 */
package com.syrobex.viewer.thumbnails;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;

import Viewer.Preferences.DateStringFormatter;
import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.Date;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class ThumbnailStudyInfoUtilities
{
	private static String getPatientNameLabel(SeriesSummary summary)
	{
		return DicomTagFormatterUtilities.formatPatientName(summary.getHeader().getPatientName());
	}

	private static String getPatientAgeLabel(SeriesSummary summary)
	{
		// Age needs both birth date and study date; if either is missing the label is empty, and
		// getPatientDetails then drops it.
		Date dob = DateUtilities.getDate(summary.getHeader().getPatientBirthDate());
		if (dob == null)
		{
			return "";
		}
		Date studyDate = summary.getDate();
		if (studyDate == null)
		{
			return "";
		}
		// Age is measured at the study date, not today.
		return DateUtilities.getDicomAge(dob, studyDate);
	}

	private static String getPatientSexLabel(SeriesSummary summary)
	{
		return formatSex(summary.getHeader());
	}

	private static String formatSex(SeriesHeader header)
	{
		if (header == null)
		{
			return "";
		}
		// The sex label carries a leading space, so sex "M" becomes " M"; with no age the details
		// read "( M)".
		return StringCheck.isStringBlank(header.getPatientSex()) ? "" : " " + header.getPatientSex();
	}

	public static String getPatientSummary(SeriesSummary summary)
	{
		// The separating space is kept even when details are empty, leaving a trailing space after
		// the name.
		return getPatientNameLabel(summary) + " " + getPatientDetails(summary);
	}

	public static String getPatientDetails(SeriesSummary summary)
	{
		String ageLabel = getPatientAgeLabel(summary);
		String sexLabel = getPatientSexLabel(summary);
		// Empty labels are filtered out before joining so that a missing age leaves no dangling
		// separator, and all-empty input yields "" rather than "()".
		String details = Joiner.on(" ").join(Lists.newArrayList(ageLabel, sexLabel).stream()
			.filter(field -> !StringUtils.isEmpty(field)).collect(Collectors.toList()));
		if (StringUtils.isEmpty(details))
		{
			return "";
		}
		return "(" + details + ")";
	}

	static boolean isCurrentPatient(String patientId, RelevantPriorManager priors)
	{
		// patientId is the receiver and must be non-null; a null current patient id yields false.
		return patientId.equals(priors.getCandidatePatientIdManager().getCurrentPatientId());
	}

	static String getTooltipHtml(SeriesSummary summary, DateStringFormatter dateFormatter,
			RelevantPriorManager priors)
	{
		// Lines are separated by <br>, and no enclosing html tag is added.
		StringBuffer builder = new StringBuffer();
		builder.append(getPatientSummary(summary));
		builder.append("<br>");
		builder.append("DOB: ").append(getBirthDateLabel(summary, dateFormatter));
		builder.append("<br>");
		builder.append("PID: ").append(getPatientIdLabel(summary, priors));
		builder.append("<br>");
		builder.append("ORG: ").append(getInstitutionLabel(summary));
		return builder.toString();
	}

	/** Bold unless it matches the reference study's value. */
	public static String getCommonBirthDateLabel(SeriesSummary summary, SeriesSummary reference,
			DateStringFormatter dateFormatter)
	{
		String candidateText = getBirthDateLabel(summary, dateFormatter);
		// Example: a null reference or summary == reference gives bold; equal text from a
		// different reference gives plain text.
		if (summary == reference || reference == null || !candidateText
			.equals(getBirthDateLabel(reference, dateFormatter)))
		{
			return boldHtml(candidateText);
		}
		return candidateText;
	}

	private static String getBirthDateLabel(SeriesSummary summary, DateStringFormatter dateFormatter)
	{
		Date dob = DateUtilities.getDate(summary.getHeader().getPatientBirthDate());
		return dob == null ? "" : dateFormatter.formatLongDate(dob);
	}

	/**
	 * Bold unless it matches the reference study's value.
	 */
	static String getCommonPatientIdLabel(SeriesSummary summary, SeriesSummary reference,
			RelevantPriorManager priors)
	{
		String candidateText = getPatientIdLabel(summary, priors);
		if (summary == reference || reference == null || !candidateText
			.equals(getPatientIdLabel(reference, priors)))
		{
			return boldHtml(candidateText);
		}
		return candidateText;
	}

	private static String getPatientIdLabel(SeriesSummary summary, RelevantPriorManager priors)
	{
		String pid = summary.getHeader().getPatientId();
		// For the current patient the confidence label is empty, leaving a trailing space after
		// the id.
		return pid + " " + getConfidenceLabel(pid, priors);
	}

	/** Bold unless it matches the reference study's value. */
	static String getCommonInstitutionLabel(SeriesSummary summary, SeriesSummary reference)
	{
		String candidateText = getInstitutionLabel(summary);
		if (summary == reference || reference == null || !candidateText.equals(getInstitutionLabel(reference)))
		{
			return boldHtml(candidateText);
		}
		return candidateText;
	}

	private static String getInstitutionLabel(SeriesSummary summary)
	{
		return summary.getHeader().getSeriesInstitutionName();
	}

	private static String getConfidenceLabel(String pid, RelevantPriorManager priors)
	{
		if (isCurrentPatient(pid, priors))
		{
			return "";
		}
		// A null confidence means no level is known, so no label is shown.
		Double confidence = priors.getCandidatePatientIdManager().getPatientConfidenceLevel(pid);
		if (confidence == null)
		{
			return "";
		}
		// The localized pattern is filled with the Double confidence through String.format.
		return String.format(ThumbnailLocalization.localize("ThumbnailStudyInfoUtilities.ConfidenceLevel.Label"), confidence);
	}

	public static String boldHtml(String value)
	{
		// Null or empty input returns "" rather than "<b></b>", so missing values stay blank in
		// bold positions.
		if (StringUtils.isEmpty(value))
		{
			return "";
		}
		StringBuilder buf = new StringBuilder();
		buf.append("<b>");
		buf.append(value);
		buf.append("</b>");
		return buf.toString();
	}

	public static String getDateAndModalityLabel(SeriesSummary summary, DateStringFormatter dateFormatter)
	{
		Date date = summary.getDate();
		// A missing date becomes a single space, which is followed by three spaces and the
		// modality label.
		String dateLabel = date == null ? " " : dateFormatter.formatLongDate(date);
		return dateLabel + "   " + getModalityLabel(summary);
	}

	public static String getModalityLabel(SeriesSummary summary)
	{
		// Example: modalities with display names CT and MR and description Chest give the joined
		// names followed by " - Chest".
		return LogicalModality.joinDisplayNames(summary.getModalities()) + " - " + summary.getDescription();
	}
}
