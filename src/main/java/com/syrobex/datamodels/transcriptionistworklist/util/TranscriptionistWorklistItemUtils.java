package com.syrobex.datamodels.transcriptionistworklist.util;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;
import DateUtilities.DicomAgeString;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class TranscriptionistWorklistItemUtils
{
	/**
	 * Month lengths of a non-leap year, index 0 being January.
	 */
	private static final int[] DAYS_IN_MONTH = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	/**
	 * Priority order for the study date: the first property that yields any date wins, even when a
	 * later one holds an older date.
	 */
	private static final List<TranscriptionistProcedureStepProperty> STUDY_DATE_PROPERTIES =
		CollectionUtilities.finalList(new TranscriptionistProcedureStepProperty[] {
			TranscriptionistWorklistProcedureStep.ObservationDateTime,
			TranscriptionistWorklistProcedureStep.RequestedDateTime,
			TranscriptionistWorklistProcedureStep.CompletionDateTime
		});

	/**
		When extracting some date field from a worklist item, this method will pull the oldest date from all of the procedure step
		data of a given property.
	*/
	public static Date extractOldestDate(TranscriptionistWorklistItem worklistItem, TranscriptionistProcedureStepProperty property)
	{
		// Only the first order's procedures are searched; steps of later orders are ignored.
		TranscriptionistOrderMetadata firstOrder = getFirstOrderMetadata(worklistItem);
		Collection<TranscriptionistWorklistProcedure> procedures = firstOrder == null ? null : firstOrder.getRequestedProcedures();
		if ( procedures == null )
		{
			return null;
		}

		Date oldestDate = null;
		for ( TranscriptionistWorklistProcedure procedure : procedures )
		{
			for ( TranscriptionistWorklistProcedureStep step : procedure.getScheduledProcedureSteps() )
			{
				Date date = step.getProperty(property);
				// While oldestDate is null any value is taken, even null, so a later non-null date
				// can still replace it. Dates null, D2, D1 with D1 before D2 give null, D2, then
				// D1.
				if ( oldestDate == null || (date != null && date.before(oldestDate)) )
				{
					oldestDate = date;
				}
			}
		}
		return oldestDate;
	}
	
	/**
		When extracting some date field from a worklist item, this method will pull the oldest date from all of the procedure step
		data of a given set of properties.  The date will be returned as soon as it is found in the given properties.
	*/
	public static Date extractOldestDate(TranscriptionistWorklistItem worklistItem, List<TranscriptionistProcedureStepProperty> properties)
	{
		// Returns the oldest date of the first property that has one, not the oldest across all
		// properties.
		for ( TranscriptionistProcedureStepProperty property : properties )
		{
			Date date = extractOldestDate(worklistItem, property);
			if ( date != null )
			{
				return date;
			}
		}
		return null;
	}
	
	/**
		When extracting some date field from a worklist item, this method will pull the oldest date from all of the procedure step data
	*/
	public static Date extractOldestDate(TranscriptionistWorklistItem worklistItem)
	{
		return extractOldestDate(worklistItem, STUDY_DATE_PROPERTIES);
	}
	
	/**
	 * Age is measured at the oldest study date, not at the current date. Null when the item, the
	 * birth date or every study date is missing.
	 */
	public static DicomAgeString computeAgeInDicomFormat(TranscriptionistWorklistItem item)
	{
		if ( item == null )
		{
			return null;
		}

		Date patientDob = extractPatientDateOfBirth(item);
		if ( patientDob == null )
		{
			return null;
		}

		Date studyDateForAge = extractOldestDate(item);
		if ( studyDateForAge == null )
		{
			return null;
		}
		
		return DateUtilities.calculateAge(patientDob, studyDateForAge);
	}

	/**
	 * First in the iteration order of getOrderMetadatas; null when the item has no orders.
	 */
	public static TranscriptionistOrderMetadata getFirstOrderMetadata(TranscriptionistWorklistItem item)
	{
		Iterator<TranscriptionistOrderMetadata> orderIter = item.getOrderMetadatas().iterator();
		if ( !orderIter.hasNext() )
		{
			return null;
		}
		return orderIter.next();
	}

	/**
	 * Month is zero-based and counts the completed months before it: month 2, day 5 gives 31 + 28
	 * + 5 = 64. February always counts as 28 days, and a month above 12 runs past the array.
	 */
	static int daysSinceBeginingOfStandardYear(int month, int day)
	{
		int totalDays = 0;
		for ( int i = 0; i < month; i++ )
		{
			totalDays += DAYS_IN_MONTH[i];
		}
		totalDays += day;
		return totalDays;
	}

	public static PacsTranscriptionistItemId convertToPacsId(TranscriptionistItemId itemId)
	{
		// Any other TranscriptionistItemId implementation is rejected with
		// IllegalArgumentException instead of a ClassCastException.
		if ( !(itemId instanceof PacsTranscriptionistItemId ) )
		{
			throw new IllegalArgumentException("TranscriptionistItemId expected to be PacsTranscriptionistItemId type got " + itemId.getClass().getName() + ")");
		}
		return (PacsTranscriptionistItemId)itemId;
	}
	
	public static Date extractPatientDateOfBirth(TranscriptionistWorklistItem item)
	{
		return extractDateOfBirth(getFirstOrderMetadata(item));
	}
	
	/**
		Extracts the patient date of birth from the order metadata.  If the patient date of birth is stored as a string, that
		will be parsed and returned as a date; if parsing fails, null is returned.  If the literal date string is not recorded,
		the extracted parsed date of birth (if recorded) is returned.  If no patient date of birth can be determined, null will be returned.
	*/
	public static Date extractDateOfBirth(TranscriptionistOrderMetadata orderMetadata)
	{
		if (orderMetadata == null)
		{
			return null;
		}
		
		Date dateOfBirth = null;
		String dateOfBirthStr = orderMetadata.getProperty(TranscriptionistOrderMetadata.PatientDateOfBirthLiteral);
		// A blank literal counts as absent and falls back to the stored date. A literal that is
		// present but cannot be parsed gives null with no fallback.
		if ( StringUtils.isNotBlank(dateOfBirthStr) )
		{
			try
			{
				dateOfBirth = parseDateOfBirthLiteral(dateOfBirthStr);
			}
			catch ( ParseException e )
			{
				DebugUtilities.printException("Unable to parse patient date of birth for patient ID: " + orderMetadata.getProperty(TranscriptionistOrderMetadata.PatientId), e);				
			}
		}
		else
		{
			dateOfBirth = orderMetadata.getProperty(TranscriptionistOrderMetadata.PatientDateOfBirth);
		}
		return dateOfBirth;		
	}

	public static Date parseDateOfBirthLiteral(String patientDateOfBirthStr) throws ParseException 
	{
		return DateUtilities.parseDateTime(patientDateOfBirthStr);
	}
	
	public static String extractPatientSex(TranscriptionistWorklistItem item)
	{
		return extractPatientSex(getFirstOrderMetadata(item));
	}
	
	/**
		Extracts the patient sex from the order metadata.  If no patient sex is recorded, null is returned.
	*/
	public static String extractPatientSex(TranscriptionistOrderMetadata orderMetadata)
	{
		if (orderMetadata == null)
		{
			return null;
		}
		return orderMetadata.getProperty(TranscriptionistOrderMetadata.PatientSex);
	}
	
	/**
		Extracts a set of unique normalized body parts for a dictation.
	 */
	public static ImmutableSet<String> extractBodyParts(TranscriptionistWorklistItem item)
	{
		ImmutableSet.Builder<String> builder = ImmutableSet.builder();
		
		// ImmutableSet drops repeated body parts across procedures and orders and keeps the order
		// in which each was first seen. Procedures with no list or an empty list add nothing.
		Lists.newArrayList(item.getOrderMetadatas()).stream()
			.flatMap(om -> om.getRequestedProcedures().stream())
			.map(TranscriptionistWorklistItemUtils::extractProcedureBodyPartList)
			.filter(Objects::nonNull)
			.filter(bparts -> !bparts.isEmpty())
			.forEach(builder::addAll);
		
		return builder.build();
	}

	/**
		Extract the body part list associated with a procedure.
	*/
	public static Collection<String> extractProcedureBodyPartList(TranscriptionistWorklistProcedure procedure)
	{
		return procedure.getProperty(TranscriptionistWorklistProcedure.ProcedureBodyPartList);
	}
	
	/**
		Extracts a set of unique normalized modalities for a dictation.
	 */
	public static ImmutableSet<String> extractModalities(TranscriptionistWorklistItem item)
	{
		ImmutableSet.Builder<String> builder = ImmutableSet.builder();
		
		// Blank modalities are skipped; repeats collapse into one entry in first-seen order.
		Lists.newArrayList(item.getOrderMetadatas()).stream()
			.flatMap(om -> om.getRequestedProcedures().stream())
			.map(TranscriptionistWorklistItemUtils::extractNormalizedModality)
			.filter(s -> !StringCheck.isStringBlank(s))
			.forEach(builder::add);
		
		return builder.build();
	}

	/**
		Extract the normalized modality associated with a procedure.
	*/
	public static String extractNormalizedModality(TranscriptionistWorklistProcedure procedure)
	{
		return procedure.getProperty(TranscriptionistWorklistProcedure.NormalizedModality);
	}
	
	/**
	 * Each item contributes distinct numbers, but the same number from two items appears twice;
	 * order within one item follows the HashSet.
	 */
	public static List<String> extractAccessionNumbers(List<TranscriptionistWorklistItem> worklistItems)
	{
		List<String> accessionNumbers = Lists.newArrayList();
		for ( TranscriptionistWorklistItem worklistItem : worklistItems )
		{
			accessionNumbers.addAll(extractAccessionNumbers(worklistItem));
		}
		return accessionNumbers;
	}
	
	public static Set<String> extractAccessionNumbers(TranscriptionistWorklistItem worklistItem)
	{
		Set<String> accessionNumbers = Sets.newHashSet();
		for ( TranscriptionistOrderMetadata orderMetadata : worklistItem.getOrderMetadatas() )
		{
			accessionNumbers.add(orderMetadata.getAccessionNumber());
		}
		return accessionNumbers;
	}

}
