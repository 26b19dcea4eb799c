/*
 * Maps date-format names to formatters for filled report fields. Each DateFormat constant
 * registers itself under its name when the enum is initialized, so fromName can look it up. Simple
 * formatters apply a fixed SimpleDateFormat pattern. Ordinal formatters first insert the day's
 * English suffix into the pattern and then format with the result.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.collect.Sets;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MultiModalDateFormat
{
	/**
	 * Filled by the DateFormat constructors; lookups by name are case-sensitive and return null
	 * for names that are not registered.
	 */
	static Map<String, DateFormat> mNameToDateFormat = new HashMap<String, DateFormat>();

	static String getDateTermination(final Date aValue)
	{
		// The suffix sets do not overlap, so HashMap iteration order cannot change the result: day
		// 22 gives "nd", and day 11, 12 or 13 falls through to "th".
		final Map<String,Set<Integer>> dateTermMap = new HashMap<String, Set<Integer>>();

		dateTermMap.put("st", Sets.newHashSet( 1, 21, 31 ) );
		dateTermMap.put("nd", Sets.newHashSet( 2, 22 ) );
		dateTermMap.put("rd", Sets.newHashSet( 3, 23 ) );

		final Calendar tempCal = Calendar.getInstance();
		tempCal.setTime(aValue);
		String termStr = null;
		for (final Map.Entry<String, Set<Integer>> dateTermEntry: dateTermMap.entrySet())
		{
			// Calendar.DATE is the day of the month, from 1 to 31, in the default time zone.
			Integer dateInt = tempCal.get(Calendar.DATE);
			if (dateTermEntry.getValue().contains(dateInt))
			{
				termStr = dateTermEntry.getKey();
				break;
			}
		}
		if (termStr == null)
		{
			termStr = "th";
		}
		return termStr;
	}

	static String format(String aPattern, Date aValue)
	{
		// A new formatter is created for each call, using the default locale, so month names
		// follow the JVM's locale.
		SimpleDateFormat tempFormatter = new SimpleDateFormat(aPattern);
		return tempFormatter.format(aValue);
	}

	public static enum DateFormat
	{
		ALPHA_LONG("alphaLong", new SimpleDateFormatter("MMMM dd, yyyy")),
		ALPHA_LONG_NO_COMMA("alphaLongNoComma", new SimpleDateFormatter("MMMM dd yyyy")),
		ALPHA_LONG_LITTLE_ENDIAN("alphaLongLittleEndian", new SimpleDateFormatter("dd MMMM, yyyy")),
		ALPHA_ORDINAL("alphaOrdinal", new OrdinalDateFormatter("MMMM dd%s, yyyy")),
		ALPHA_ORDINAL_NO_COMMA("alphaOrdinalNoComma", new OrdinalDateFormatter("MMMM dd%s yyyy")),
		ALPHA_SHORT("alphaShort", new SimpleDateFormatter("MMM dd, yyyy")),
		ALPHA_SHORT_NO_COMMA("alphaShortNoComma", new SimpleDateFormatter("MMM dd yyyy")),
		NUMERIC("numeric", new SimpleDateFormatter("MM/dd/yyyy")),
		NUMERIC_SHORT("numericShort", new SimpleDateFormatter("MM/dd/yy")),
		/**
		 * DEFAULT shares the formatter instance of ALPHA_LONG_NO_COMMA, and AS_DICTATED shares
		 * DEFAULT's, so all three format alike, for example "March 05 2014".
		 */
		DEFAULT("default", ALPHA_LONG_NO_COMMA.getDateFormatter()),
		AS_DICTATED("asDictated", DEFAULT.getDateFormatter());


		private final String mFormatName;
		private final AttributeProvider.DateFormatter mDateFormatter;


		private DateFormat(final String formatName, final AttributeProvider.DateFormatter dateFormatter) {
			mFormatName = formatName;
			mDateFormatter = dateFormatter;
			mNameToDateFormat.put(formatName, this);
		}


		public AttributeProvider.DateFormatter getDateFormatter() {
			return mDateFormatter;
		}


		/**
		 * The lookup uses the external names such as "alphaLong", not the enum constant names.
		 */
		public static DateFormat fromName(String aName) {
			return mNameToDateFormat.get(aName);
		}

		String getFormatName() { return mFormatName; }

		@Override
		public String toString() {
			return getFormatName();
		}
	}

	static class SimpleDateFormatter implements AttributeProvider.DateFormatter
	{
		protected final String mDateFormat;

		public SimpleDateFormatter(String aDateFormat)
		{
			mDateFormat = aDateFormat;
		}

		@Override
		public String format(Date anAttributeValue)
		{
			return MultiModalDateFormat.format(mDateFormat, anAttributeValue);
		}

		protected String getDateFormat() { return mDateFormat; }
	}

	/**
	 * The pattern's %s takes the day's ordinal suffix, for example "MMMM dd%s, yyyy" gives
	 * "March 21st, 2014". The suffix is quoted so its letters are not read as pattern letters.
	 */
	static class OrdinalDateFormatter extends SimpleDateFormatter
	{
		public OrdinalDateFormatter(String aDateFormat)
		{
			super(aDateFormat);
		}

		@Override
		public String format(Date anAttributeValue)
		{
			// For the 2nd, "MMMM dd%s, yyyy" becomes "MMMM dd'nd', yyyy", which formats to "March
			// 02nd, 2014".
			String pattern = String.format(getDateFormat(), "'" + getDateTermination(anAttributeValue) + "'");
			return MultiModalDateFormat.format(pattern, anAttributeValue);
		}
	}
}
