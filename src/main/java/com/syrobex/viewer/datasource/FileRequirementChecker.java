/*
 * Compares a series data model returned by a search with the one from the database and reports
 * true as soon as one checked attribute differs, logging that first difference. The series date
 * and image count are compared exactly. Text attributes are compared trimmed and ignoring case,
 * with patient names stripped of separators and time values cut at the first dot. An attribute
 * that is missing or blank on either side never counts as a difference.
 */
package com.syrobex.viewer.datasource;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

/** Helper class that decides whether a file is needed because values from a search differ from the database. */
public class FileRequirementChecker
{
	/** Function that returns the SeriesKey from a DataModel. */
	public static final Function<DataModel, SeriesKey> SERIES_KEY_FUNCTION =
		new Function<DataModel, SeriesKey>() {
			// Both UID properties are cast to String, so a non-String value there throws
			// ClassCastException.
			@Override
			public SeriesKey apply(DataModel input) {
				return new SeriesKey(
					(String)input.getProperty(DicomAttribute.StudyInstanceUID),
					(String)input.getProperty(DicomAttribute.SeriesInstanceUID));
			}
		};

	/** It checks:
	 * - all the values (search VS db)
	 * for these attributes:
	 * PATIENT_ID
	 * PATIENT_NAME
	 * ACCESSION_NUMBER
	 * MODALITY
	 * SERIES_DESCRIPTION
	 * SERIES_DATE
	 *
	 * - some values (search VS db)
	 * for these attributes:
	 * SERIES_TIME
	 */
	public static boolean hasDifferentValues(DataModel dataModelFromSearch, DataModel dataModelFromDB)
	{
		// SeriesTime is in this list, but differsForAttribute routes it to the dot-stripping
		// comparison rather than a plain text comparison.
		DicomAttribute[] strictAttributeCheck =
		{
			DicomAttribute.PatientID,
			DicomAttribute.PatientName,
			DicomAttribute.AccessionNumber,
			DicomAttribute.Modality,
			DicomAttribute.SeriesDescription,
			DicomAttribute.SeriesTime
		};

		DicomAttribute[] loosyDateCheck =
		{
			DicomAttribute.SeriesDate
		};

		// The date is checked first, and both loops return on the first difference, so only that
		// one attribute is logged.
		for (int i = 0; i < loosyDateCheck.length; i++)
		{
			if (differsByValue(loosyDateCheck[i], dataModelFromSearch, dataModelFromDB))
			{
				return true;
			}
		}

		for (int i = 0; i < strictAttributeCheck.length; i++)
		{
			if (differsForAttribute(strictAttributeCheck[i], dataModelFromSearch, dataModelFromDB))
			{
				return true;
			}
		}

		return false;
	}

	public static boolean hasDifferentImageCount(DataModel dataModelFromSearch, DataModel dataModelFromDB)
	{
		return differsByValue(
			DicomAttribute.NumberOfSeriesRelatedImages, dataModelFromSearch, dataModelFromDB);
	}

	private static boolean bothNonNull(Object attributeFromSearch, Object attributeFromDB)
	{
		return attributeFromSearch != null && attributeFromDB != null;
	}

	private static boolean bothNotBlank(String attributeFromSearch, String attributeFromDB)
	{
		return !StringCheck.isStringBlank(attributeFromSearch) && !StringCheck.isStringBlank(attributeFromDB);
	}

	private static boolean differsForAttribute(
		DicomAttribute type, DataModel dataModelFromSearch, DataModel dataModelFromDB)
	{
		String attributeFromSearch = (String)dataModelFromSearch.getProperty(type);
		String attributeFromDB = (String)dataModelFromDB.getProperty(type);

		// Null or blank on either side means there is nothing to compare, so the attribute is not
		// treated as differing.
		if (!bothNotBlank(attributeFromSearch, attributeFromDB))
		{
			// This function is designed for the case that both should be set
			return false;
		}

		if (DicomAttribute.PatientName.equals(type))
		{
			return patientNameDiffers(attributeFromSearch, attributeFromDB);
		}
		if (DicomAttribute.StudyTime.equals(type) || DicomAttribute.SeriesTime.equals(type))
		{
			return differsIgnoringSuffix(type, attributeFromSearch, attributeFromDB);
		}

		if (differsIgnoringCase(attributeFromSearch, attributeFromDB))
		{
			return logDifference(type, attributeFromSearch, attributeFromDB);
		}

		return false;
	}

	/**
	 * Matches a comma, a space or a caret; patient names are compared after removing all of these,
	 * so formatted names "DOE, JOHN" and "Doe John" both reduce to DOEJOHN ignoring case.
	 */
	private static final String PATIENT_NAME_SEPARATORS_REGEX = "[\\, \\^]";
	private static boolean patientNameDiffers(String attributeFromSearch, String attributeFromDB)
	{
		if (!DicomTagFormatterUtilities.formatPatientName(attributeFromSearch)
				.replaceAll(PATIENT_NAME_SEPARATORS_REGEX, "")
				.equalsIgnoreCase(DicomTagFormatterUtilities
						.formatPatientName(attributeFromDB)
						.replaceAll(PATIENT_NAME_SEPARATORS_REGEX, "")))
		{
			return logDifference(DicomAttribute.PatientName, attributeFromSearch, attributeFromDB);
		}
		return false;
	}

	// Matches the first dot and everything after it
	private static final String DOT_SUFFIX_REGEX = "\\..*";
	/**
	 * Example: "101500.123" from search and "101500" from the database both strip to "101500" and
	 * count as equal; the log still shows the unstripped values.
	 */
	private static boolean differsIgnoringSuffix(
		DicomAttribute type, String attributeFromSearch, String attributeFromDB)
	{
		String strippedFromSearch = attributeFromSearch.replaceAll(DOT_SUFFIX_REGEX, "");
		String strippedFromDB = attributeFromDB.replaceAll(DOT_SUFFIX_REGEX, "");

		if (differsIgnoringCase(strippedFromSearch, strippedFromDB))
		{
			return logDifference(type, attributeFromSearch, attributeFromDB);
		}
		return false;
	}

	private static boolean differsIgnoringCase(String attributeFromSearch, String attributeFromDB)
	{
		// Both sides are trimmed before the case-insensitive comparison, so " ct" and "CT" are
		// equal.
		return attributeFromSearch.trim().compareToIgnoreCase(attributeFromDB.trim()) != 0;
	}

	private static boolean differsByValue(
		DicomAttribute type, DataModel dataModelFromSearch, DataModel dataModelFromDB)
	{
		Object attributeFromSearch = dataModelFromSearch.getProperty(type);
		Object attributeFromDB = dataModelFromDB.getProperty(type);

		if (!bothNonNull(attributeFromSearch, attributeFromDB))
		{
			// This function is designed for the case that both should be set
			return false;
		}

		// Uses Object.equals, so values must have the same class and value; for example an Integer
		// 12 and a Long 12 would count as different.
		if (!attributeFromSearch.equals(attributeFromDB))
		{
			return logDifference(type, attributeFromSearch, attributeFromDB);
		}

		return false;
	}

	/**
	 * Always returns true, so callers can return its result directly after the trace message is
	 * written.
	 */
	private static boolean logDifference(DicomAttribute dicomAttribute, Object object1, Object object2)
	{
		String errorMessage =
			"We are asking the file to be present because of a " +
			"different value for dicom attribute " + dicomAttribute.getName() + ". " +
			"Value from search = \"" + object1 + "\" while value from database is \"" + object2 + "\".";

		DebugManager.getDefault().printTrace(errorMessage);
		return true;
	}
}
