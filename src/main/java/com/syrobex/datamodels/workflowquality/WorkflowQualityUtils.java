/*
 * Static helpers for a review reporting model. They read and store three Integer count
 * aggregations on a ReportingResult, and convert between a "Last, First Middle" string and
 * PersonName or Radiologist objects. They also split and join comma-separated modality lists, and
 * build peer review action and opinion objects around a named CustomUserField. The aggregation
 * get/set, asFullName, asRadiologist(s) and asModalities helpers return null or do nothing when
 * given null, while formatWorklistPersonFullName needs a non-null name.
 */
package com.syrobex.datamodels.workflowquality;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Helper methods for translating Aggregated Workflow Quality Objects Into structures more usable by applications
 */
public class WorkflowQualityUtils
{
	public static Aggregation<Integer> getConcurringReviewsCounts(final ReportingResult<Integer> result)
	{
		// A null result gives null; otherwise the value is the map lookup, which is also null when
		// no entry exists for that type.
		if (result == null)
		{
			return null;
		}
		return result.getAggregation(AggregationType.CONCURRING_REVIEWS);
	}

	public static void setConcurringReviewsCounts(final ReportingResult<Integer> result, final Aggregation<Integer> aggregation)
	{
		// A null result is silently ignored, so the aggregation is dropped.
		if (result != null)
		{
			result.addAggregation(AggregationType.CONCURRING_REVIEWS, aggregation);
		}
	}

	public static Aggregation<Integer> getDeviatingReviewsCounts(final ReportingResult<Integer> result)
	{
		if (result == null)
		{
			return null;
		}
		return result.getAggregation(AggregationType.DEVIATING_REVIEWS);
	}

	public static void setDeviatingReviewsCounts(final ReportingResult<Integer> result, final Aggregation<Integer> aggregation)
	{
		if (result != null)
		{
			result.addAggregation(AggregationType.DEVIATING_REVIEWS, aggregation);
		}
	}

	public static Aggregation<Integer> getReviewsCounts(final ReportingResult<Integer> result)
	{
		if (result == null)
		{
			return null;
		}
		return result.getAggregation(AggregationType.REVIEW_COUNTS);
	}

	public static void setReviewsCounts(final ReportingResult<Integer> result, final Aggregation<Integer> aggregation)
	{
		if (result != null)
		{
			result.addAggregation(AggregationType.REVIEW_COUNTS, aggregation);
		}
	}

	public static PersonName parseWorklistPersonName(final String fullName)
	{
		if (fullName == null)
		{
			return null;
		}

		// Greedy group 1 takes everything up to the last comma; groups 2 and 3 are the next two
		// whitespace-free tokens. matches() needs the whole input to fit, so "Lee, Ann Marie"
		// matches, while "Lee, Ann Marie Jo" has a third token and fails.
		final Pattern pattern = Pattern.compile("^(.*),\\s*([^\\s]*)\\s*([^\\s]*)");
		final Matcher matcher = pattern.matcher(fullName);

		if (!matcher.matches())
		{
			// No match, for example "Ann Lee" without a comma: the whole string becomes the first
			// name and the last name is "".
			return new PersonName(fullName, "");
		}
		else
		{
			// Groups are reordered into first, middle, last; "Lee, Ann Marie" gives first "Ann",
			// middle "Marie", last "Lee".
			return new PersonName(matcher.group(2).trim(), matcher.group(3).trim(), matcher.group(1).trim());
		}

	}

	public static String formatWorklistPersonFullName(final PersonName name)
	{
		// Null or whitespace-only parts count as absent; name itself must not be null, which
		// asFullName(PersonName) checks first.
		final String lastName = StringUtils.isBlank(name.getLastName()) ? "" : name.getLastName();
		final String firstName = StringUtils.isBlank(name.getFirstName()) ? "" : name.getFirstName();
		final String midName = StringUtils.isBlank(name.getMiddleName()) ? "" : name.getMiddleName();

		StringBuilder builder = new StringBuilder();

		//Last name
		if (lastName.length() > 0)
		{
			// The comma is added even when no first or middle name follows, so last name "Lee"
			// alone formats as "Lee, ", and parsing that string gives back "Lee" with empty first
			// and middle names.
			builder.append(lastName).append(", ");
		}

		//First name
		if (firstName.length() > 0)
		{
			builder.append(firstName);
		}

		//Middle name
		if (midName.length() > 0)
		{
			// Puts a space only between first and middle names; with first "Ann", middle "Marie",
			// last "Lee" the result is "Lee, Ann Marie".
			if (firstName.length() > 0)
			{
				builder.append(" ");
			}
			builder.append(midName);
		}

		return builder.toString();
	}

	public static String asFullName(PersonName name)
	{
		if(null == name)
		{
			return null;
		}

		return formatWorklistPersonFullName(name);
	}

	public static String asFullName(Radiologist radiologist)
	{
		if(radiologist != null && radiologist.getName() != null)
		{
			return formatWorklistPersonFullName(radiologist.getName());
		}
		return null;
	}

	public static String asFullName(List<Radiologist> radiologists)
	{
		String fullName = null;
		if(radiologists != null && !radiologists.isEmpty())
		{
			// Uses only the first radiologist in the list; any others are ignored.
			fullName = asFullName(radiologists.iterator().next());
		}
		return fullName;
	}

	public static String asRisId(Radiologist radiologist)
	{
		String risId = null;
		// Returns the id or null, the same as returning radiologist.getRisId() for any non-null
		// radiologist.
		if(radiologist == null || radiologist.getRisId() == null)
		{
			return risId;
		}
		return radiologist.getRisId();
	}

	public static Radiologist asRadiologist(String fullName)
	{
		// The result has no RIS id; the name is parsed from the full-name string.
		return fullName == null ? null : new Radiologist(parseWorklistPersonName(fullName));
	}

	public static Radiologist asRadiologist(String risId, String fullName)
	{
		boolean isRisIdSpecified = risId != null;
		boolean isFullNameSpecified = fullName != null;
		if(isRisIdSpecified || isFullNameSpecified)
		{
			// With an id but a null fullName, parseWorklistPersonName returns null, so the
			// radiologist gets a null name.
			return new Radiologist(risId, parseWorklistPersonName(fullName));
		}
		return null;
	}

	public static List<Radiologist> asRadiologists(String fullName)
	{
		if(null == fullName)
		{
			return null;
		}

		List<Radiologist> radiologists = new ArrayList<Radiologist>();
		// Never adds null, because fullName was checked just above.
		radiologists.add(WorkflowQualityUtils.asRadiologist(fullName));
		return radiologists;
	}

	public static List<Radiologist> asRadiologists(String risId, String fullName)
	{
		boolean isRisIdSpecified = risId != null;
		boolean isFullNameSpecified = fullName != null;
		if(isRisIdSpecified || isFullNameSpecified)
		{
			List<Radiologist> radiologists = new ArrayList<Radiologist>();
			radiologists.add(WorkflowQualityUtils.asRadiologist(risId, fullName));
			return radiologists;
		}
		return null;
	}

	public static List<String> asModalities(String modalities)
	{
		// Null passes through as null; otherwise StringSplit splits the text on commas.
		return modalities == null ? null : StringSplit.split(modalities, ",", true, true);
	}

	public static String asModalities(List<String> modalities)
	{
		// Joins with ", ", so the list ["CT", "MR"] becomes "CT, MR".
		return modalities == null ? null : StringJoin.collectionJoin(modalities, ", ");
	}

	public static PeerReviewActionTaken createPeerReviewActionTaken(final String name, final String note)
	{
		// Each call creates a new CustomUserField that carries only the name.
		final CustomUserField field = new CustomUserField();
		field.setName(name);
		final PeerReviewActionTaken action = new PeerReviewActionTaken();
		action.setCustomUserField(field);
		action.setNote(note);
		return action;
	}

	public static PeerReviewOpinion createPeerReviewOpinion(final String name)
	{
		final CustomUserField field = new CustomUserField();
		field.setName(name);
		final PeerReviewOpinion opinion = new PeerReviewOpinion();
		opinion.setCustomUserField(field);
		return opinion;
	}
}
