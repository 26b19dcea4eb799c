/*
 * Turns a parsed DICOM object into the column map that StudyDatabase inserts, together with the
 * images directory and the series path relative to it. create reads the text, number and date
 * attributes by name, skips blank or unreadable values, and then adds the storage columns.
 * extractKeys picks out the series-identifying values that StudyDatabase compares to decide
 * whether the series row must be rewritten. The map stays mutable, and StudyDatabase later adds
 * the series path and directory columns to it.
 */
package com.syrobex.viewer.dicomstorage.database;

import StringUtilities.StringCheck;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.PrivateElement;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One stored instance as the database saves it: its column values, the directory that holds the
 * images and the path of its series below that directory.
 */
public class ObjectSourceFactory
{
	/** The columns that identify a series; a series whose stored values all equal these is unchanged. */
	static final List<String> SERIES_KEYS = Arrays.asList("SeriesInstanceUID", "StudyInstanceUID", "PatientID",
			"AccessionNumber", "Modality", "SourceAeTitle");

	/**
	 * Stored exactly as read, without trimming. Blank values are left out of the map.
	 */
	private static final List<String> TEXT_COLUMNS = Arrays.asList("SOPInstanceUID", "SOPClassUID",
			"SeriesInstanceUID", "StudyInstanceUID", "PatientID", "PatientName", "PatientSex", "AccessionNumber",
			"StudyTime", "StudyDescription", "StudyID", "ReferringPhysiciansName", "Modality", "SeriesDescription");
	private static final List<String> NUMBER_COLUMNS = Arrays.asList("SeriesNumber", "InstanceNumber");
	private static final List<String> DATE_COLUMNS = Arrays.asList("PatientBirthDate", "StudyDate", "SeriesDate");

	/**
	 * A raw map that is passed straight to the SQL map statements. StudyDatabase adds columns to
	 * it while saving, so it is not a snapshot.
	 */
	private final Map fields;
	private final String imagesDirectory;
	private final String seriesPath;

	ObjectSourceFactory(Map fields, String imagesDirectory, String seriesPath)
	{
		this.fields = fields;
		this.imagesDirectory = imagesDirectory;
		this.seriesPath = seriesPath;
	}

	/**
	 * The instance of a file stored in a series directory of the images directory. The instance is
	 * read from its own file when loaded, so it is saved with SpecialElements 1.
	 */
	static ObjectSourceFactory create(DicomObject object, File seriesDirectory, File imagesDirectory) throws DicomException
	{
		Map fields = new HashMap();
		for (String column : TEXT_COLUMNS)
		{
			String value = read(object, column);
			if (value != null)
			{
				fields.put(column, value);
			}
		}
		for (String column : NUMBER_COLUMNS)
		{
			String value = read(object, column);
			if (value != null)
			{
				try
				{
					// Trimmed first, so " 3 " is stored as 3. A value such as "3.0" throws
					// NumberFormatException and is skipped.
					fields.put(column, Integer.valueOf(value.trim()));
				}
				catch (NumberFormatException e)
				{
					// an unreadable number is not stored
				}
			}
		}
		for (String column : DATE_COLUMNS)
		{
			String value = read(object, column);
			if (value != null)
			{
				try
				{
					// DDate normalizes the value to its DICOM string form before it is stored.
					fields.put(column, new DDate(value.trim()).toDICOMString());
				}
				catch (NumberFormatException e)
				{
					// an unreadable date is not stored
				}
			}
		}
		// Read from the private element and left out when absent.
		String sourceAeTitle = PrivateElement.getImsSourceAeTitle(object);
		if (sourceAeTitle != null)
		{
			fields.put(DicomStorageDataModel.SOURCE_AE_TITLE.getName(), sourceAeTitle);
		}
		fields.put(DicomStorageDataModel.SPECIAL_ELEMENTS.getName(), 1);
		// The time of this call, which is when the file is recorded, not when it was received over
		// the network.
		fields.put("ReceiveDate", new java.util.Date());
		String images = imagesDirectory.getAbsolutePath();
		String series = seriesDirectory.getAbsolutePath();
		// Made relative only when the series lies inside the images directory. With images "/data"
		// and series "/data/1.2/3.4" the result is "1.2/3.4"; otherwise the absolute path is kept.
		// Appending the separator stops "/data2/x" from matching "/data".
		if (series.startsWith(images + File.separator))
		{
			series = series.substring(images.length() + 1);
		}
		return new ObjectSourceFactory(fields, images, series);
	}

	private static String read(DicomObject object, String column) throws DicomException
	{
		// The attribute is looked up by its column name, so every name in the column lists must be
		// a DicomAttribute name.
		String value = object.getS(DicomAttribute.getAttributeFromName(column).getJdtDname());
		return StringCheck.isStringBlank(value) ? null : value;
	}

	/**
	 * The series key columns that the values hold.
	 */
	static Map<String, Object> extractKeys(Map values)
	{
		// A linked map keeps the SERIES_KEYS order. Keys whose value is null are left out, so the
		// result can hold fewer than six entries.
		Map<String, Object> keys = new LinkedHashMap<String, Object>();
		for (String key : SERIES_KEYS)
		{
			Object value = values.get(key);
			if (value != null)
			{
				keys.put(key, value);
			}
		}
		return keys;
	}

	public Map getFields()
	{
		return fields;
	}

	public String getImagesDirectory()
	{
		return imagesDirectory;
	}

	public String getSeriesPath()
	{
		return seriesPath;
	}
}
