/*
 * Builds a property model from one database row. Each column name is matched, without regard to
 * case, against three storage-only properties and then all DICOM attributes, and its value is
 * converted to the property's class by toValue. The full property set is built once, on first use,
 * and shared by every instance. OutgoingSeriesDatabase also uses toValue for its own rows.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One row of the local database as a model: each column named after a DICOM attribute becomes that
 * attribute, and the storage columns become the properties below.
 */
public class DicomStorageDataModel extends MapDataModel<ModelProperty>
{
	public static final ModelProperty SOURCE_AE_TITLE = new ModelProperty(String.class, "SourceAeTitle", "Source AE Title");
	public static final ModelProperty SPECIAL_ELEMENTS = new ModelProperty(Integer.class, "SpecialElements", "Special Elements");
	public static final ModelProperty PERCENTILES = new ModelProperty(List.class, "Percentiles", "Percentiles");

	/**
	 * Searched before the DICOM attributes in findProperty, so a storage property wins when a
	 * column name matches both.
	 */
	private static final List<ModelProperty> STORAGE_PROPERTIES = Arrays.asList(SOURCE_AE_TITLE, SPECIAL_ELEMENTS, PERCENTILES);

	/**
	 * Tried in order by toDate; the first pattern that parses decides the result.
	 */
	private static final String[] DATE_PATTERNS = { "yyyyMMdd'T'HHmmss.SSSZ", "yyyyMMdd" };

	/**
	 * Built lazily under the class lock in getAllProperties and never changed afterwards.
	 */
	private static Collection<ModelProperty> properties;

	/**
	 * A null row gives a model with no values.
	 */
	public DicomStorageDataModel(Map row)
	{
		if (row == null)
		{
			return;
		}
		// Columns that match no property are dropped without notice.
		for (Object entry : row.entrySet())
		{
			Map.Entry column = (Map.Entry)entry;
			ModelProperty property = findProperty((String)column.getKey());
			if (property != null)
			{
				setProperty(property, toValue(property, column.getValue()));
			}
		}
	}

	@Override
	public Collection<ModelProperty> getProperties()
	{
		return getAllProperties();
	}

	private static synchronized Collection<ModelProperty> getAllProperties()
	{
		if (properties == null)
		{
			// Adds the attributes first and then the storage properties. The set keeps one copy of
			// each element, in that order.
			properties = ImmutableSet.<ModelProperty> builder().addAll((List<DicomAttribute>)DicomAttribute.getAllAttributes())
					.addAll(STORAGE_PROPERTIES).build();
		}
		return properties;
	}

	private static ModelProperty findProperty(String column)
	{
		for (ModelProperty property : STORAGE_PROPERTIES)
		{
			if (property.getName().equalsIgnoreCase(column))
			{
				return property;
			}
		}
		for (ModelProperty property : getAllProperties())
		{
			if (property.getName().equalsIgnoreCase(column))
			{
				return property;
			}
		}
		return null;
	}

	/**
	 * Converts a column value to the class of its property: multi-valued text is split at '\',
	 * numbers and text are converted to each other, dates are read from the text that search terms
	 * hold, and a value that fits none of these is left out.
	 */
	static Object toValue(ModelProperty property, Object value)
	{
		Class<?> valueClass = property.getValueClass();
		if (value == null || valueClass.isInstance(value))
		{
			return value;
		}
		if (valueClass == List.class)
		{
			// Splits at a single backslash, so "CT\MR" becomes [CT, MR]; a value with no backslash
			// becomes a one-element list.
			return Arrays.asList(value.toString().split("\\\\"));
		}
		if (valueClass == String.class)
		{
			return value.toString();
		}
		if (valueClass == Integer.class && value instanceof Number)
		{
			// Truncates other number types: a Long 7 and a Double 7.9 both become 7.
			return ((Number)value).intValue();
		}
		if (valueClass == Integer.class)
		{
			try
			{
				// Text such as " 12 " becomes 12. Text that is not a whole number gives null
				// instead of an exception.
				return Integer.valueOf(value.toString().trim());
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		if (valueClass == Date.class)
		{
			// Reached only for a value that is not already a Date. The full timestamp pattern is
			// tried first, and a plain eight-digit date falls through to the second pattern.
			return toDate(value.toString());
		}
		return null;
	}

	private static Date toDate(String text)
	{
		for (String pattern : DATE_PATTERNS)
		{
			try
			{
				// A new formatter is made on each call because SimpleDateFormat is not
				// thread-safe. parse reads from the start and may ignore trailing text after a
				// match.
				return new SimpleDateFormat(pattern).parse(text);
			}
			catch (ParseException e)
			{
				// try the next pattern
			}
		}
		return null;
	}
}
