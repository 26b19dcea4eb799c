/*
 * Static helpers that turn JComVariant values returned from COM calls into Java ints, int arrays,
 * string lists and debug strings. Each extractor checks the variant's type in a fixed order and
 * takes the first match. VT_NULL and VT_EMPTY are treated as empty results rather than errors. The
 * converters call one another: extractIntArray falls back to extractInt for scalars and for
 * variant-array elements, and the string extractors recurse into nested variant arrays. Types that
 * no branch handles raise ComVariantParseException, which carries the variant.
 */
package com.syrobex.lib.com32bridge;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComVariant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class Com32BridgeUtilities
{

	/**
	 * Placeholder returned by extractDebugString for unsupported variant types when the caller
	 * asks for no exception.
	 */
	private static final String ERROR_STRING = "[error]";

	/**
	 * Returns native int arrays directly, widens short arrays, truncates float and double arrays,
	 * parses string arrays and converts variant arrays element by element. A non-array variant
	 * becomes a one-element array.
	 */
	public static int[] extractIntArray(final JComVariant comVariant) throws ComVariantParseException
	{
		DebugManager.getDefault().printDebug(
				"Extracting int array from variant: " + comVariant + " of type " + comVariant.getType()
						+ " of array type " + comVariant.getArrayType());
		// Null and empty variants yield a zero-length array, so callers can loop without a null
		// check.
		if (isNullType(comVariant) || isEmptyType(comVariant))
		{
			return new int[0];
		}
		else if (comVariant.isIntArray())
		{
			return comVariant.getIntArray();
		}
		else if (!comVariant.isArray())
		{
			DebugManager.getDefault().printDebug("comVariant is not an array! extracting 1 int");
			return new int[] { extractInt(comVariant) };
		}
		else if (comVariant.isShortArray())
		{
			final short[] shortArray = comVariant.getShortArray();
			final int[] intArray = new int[shortArray.length];
			for (int i = 0; i < shortArray.length; i++)
			{
				intArray[i] = shortArray[i];
			}
			return intArray;
		}
		else if (comVariant.isFloatArray())
		{
			final float[] floatArray = comVariant.getFloatArray();
			final int[] intArray = new int[floatArray.length];
			for (int i = 0; i < floatArray.length; i++)
			{
				// Casting truncates toward zero, so 2.9f becomes 2 and -2.9f becomes -2.
				// Out-of-range values clamp to Integer.MAX_VALUE or MIN_VALUE.
				intArray[i] = (int)floatArray[i];
			}
			return intArray;
		}
		else if (comVariant.isDoubleArray())
		{
			final double[] doubleArray = comVariant.getDoubleArray();
			final int[] intArray = new int[doubleArray.length];
			for (int i = 0; i < doubleArray.length; i++)
			{
				intArray[i] = (int)doubleArray[i];
			}
			return intArray;
		}
		else if (comVariant.isStringArray())
		{
			final String[] stringArray = comVariant.getStringArray();
			final int[] intArray = new int[stringArray.length];
			for (int i = 0; i < stringArray.length; i++)
			{
				// A non-numeric string throws NumberFormatException, which is unchecked and not
				// wrapped in ComVariantParseException.
				intArray[i] = Integer.parseInt(stringArray[i]);
			}
			return intArray;
		}
		else if (comVariant.isVariantArray())
		{
			final JComVariant[] variantArray = comVariant.getVariantArray();
			final int[] intArray = new int[variantArray.length];
			for (int i = 0; i < variantArray.length; i++)
			{
				// Each element must be a scalar that extractInt accepts; a nested array element
				// makes the whole call throw.
				intArray[i] = extractInt(variantArray[i]);
			}
			return intArray;

		}
		else
		{
			throw new ComVariantParseException("Cannot extract int array from variant of array type: "
					+ comVariant.getArrayType(), comVariant);
		}
	}

	/**
	 * Converts a scalar variant to int: booleans map to 1 or 0, doubles and floats are truncated
	 * and strings are parsed. The initial -1 is never returned, because every branch either
	 * assigns or throws.
	 */
	public static int extractInt(final JComVariant comVariant) throws ComVariantParseException
	{
		DebugManager.getDefault().printDebug(
				"Extracting int from variant: " + comVariant + " of type " + comVariant.getType());
		int returnValue = -1;
		if (comVariant.isBoolean())
		{
			returnValue = comVariant.getBoolean() ? 1 : 0;
		}
		else if (comVariant.isByte())
		{
			returnValue = comVariant.getByte();
		}
		else if (comVariant.isDouble())
		{
			returnValue = (int)comVariant.getDouble();
		}
		else if (comVariant.isFloat())
		{
			returnValue = (int)comVariant.getFloat();
		}
		else if (comVariant.isInt())
		{
			returnValue = comVariant.getInt();
		}
		else if (comVariant.isShort())
		{
			returnValue = comVariant.getShort();
		}
		else if (comVariant.isString())
		{
			returnValue = Integer.parseInt(comVariant.getString());
		}
		else
		{
			throw new ComVariantParseException("Cannot extract int from variant", comVariant);
		}
		return returnValue;
	}

	/**
	 * VT_NULL gives null and VT_EMPTY gives an empty string. Scalars use string concatenation, and
	 * primitive arrays use ArrayUtils.toString, which prints braces. Variant arrays recurse with
	 * the same flag, so one unsupported element either becomes "[error]" or aborts the whole call.
	 */
	public static String extractDebugString(final JComVariant comVariant, final boolean considerErrorStringAsValid)
			throws ComVariantParseException
	{

		if (isNullType(comVariant))
		{
			return null;
		}
		if (isEmptyType(comVariant))
		{
			return "";
		}

		if (comVariant.isBoolean())
		{
			return "" + comVariant.getBoolean();
		}
		else if (comVariant.isBooleanArray())
		{
			return "" + ArrayUtils.toString(comVariant.getBooleanArray());
		}
		else if (comVariant.isInt())
		{
			return "" + comVariant.getInt();
		}
		else if (comVariant.isIntArray())
		{
			return "" + ArrayUtils.toString(comVariant.getIntArray());
		}
		else if (comVariant.isByte())
		{
			return "" + comVariant.getByte();
		}
		else if (comVariant.isByteArray())
		{
			return "" + ArrayUtils.toString(comVariant.getByteArray());
		}
		else if (comVariant.isFloat())
		{
			return "" + comVariant.getFloat();
		}
		else if (comVariant.isFloatArray())
		{
			return "" + ArrayUtils.toString(comVariant.getFloatArray());
		}
		else if (comVariant.isDouble())
		{
			return "" + comVariant.getDouble();
		}
		else if (comVariant.isDoubleArray())
		{
			return "" + ArrayUtils.toString(comVariant.getDoubleArray());
		}
		else if (comVariant.isShort())
		{
			return "" + comVariant.getShort();
		}
		else if (comVariant.isShortArray())
		{
			return "" + ArrayUtils.toString(comVariant.getShortArray());
		}
		else if (comVariant.isVariantArray())
		{
			final StringBuilder sb = new StringBuilder();
			sb.append("[");
			boolean first = true;
			// Example: a variant array holding int 3, a VT_NULL and string "a" gives "[3, null,
			// a]", since appending a null String writes null.
			for (final JComVariant variant : comVariant.getVariantArray())
			{
				if (!first)
				{
					sb.append(", ");
				}
				first = false;
				sb.append(extractDebugString(variant, considerErrorStringAsValid));
			}
			sb.append("]");

			return sb.toString();
		}
		else if (comVariant.isCurrency())
		{
			return "" + comVariant.getCurrency();
		}
		else if (comVariant.isCurrencyArray())
		{
			return "" + ArrayUtils.toString(comVariant.getCurrencyArray());
		}
		else if (comVariant.isDate())
		{
			return "" + comVariant.getDate();
		}
		else if (comVariant.isDateArray())
		{
			return "" + ArrayUtils.toString(comVariant.getDateArray());
		}
		else if (comVariant.isDecimal())
		{
			return "" + comVariant.getDecimal();
		}
		else if (comVariant.isString())
		{
			return "" + comVariant.getString();
		}
		else if (comVariant.isStringArray())
		{
			return "" + ArrayUtils.toString(comVariant.getStringArray());
		}
		else
		{
			if (considerErrorStringAsValid)
			{
				return ERROR_STRING;
			}
			else
			{
				throw new ComVariantParseException("Cannot extract String from variant", comVariant);

			}

		}
	}

	/**
	 * Flattens strings into one list. A single string gives a one-element list, and variant arrays
	 * are walked recursively, so nested arrays contribute their strings in order. Any element that
	 * is not a string and not empty throws.
	 */
	public static List<String> extractStringVariant(final JComVariant comVariant) throws ComVariantParseException
	{
		if (isNullType(comVariant) || isEmptyType(comVariant))
		{
			return Collections.emptyList();
		}
		else if (comVariant.isString())
		{
			return CollectionUtilities.finalList(new String[] { comVariant.getString() });
		}
		else if (comVariant.isStringArray())
		{
			return CollectionUtilities.finalList(comVariant.getStringArray());
		}
		else if (comVariant.isVariantArray())
		{
			final List<String> list = new ArrayList<String>();
			final JComVariant[] variantArray = comVariant.getVariantArray();
			// Returns an empty list when a variant-array payload is null, instead of failing in
			// the loop.
			if (variantArray == null)
			{
				return Collections.emptyList();
			}
			for (final JComVariant variant : variantArray)
			{
				list.addAll(extractStringVariant(variant));
			}
			return list;
		}
		else
		{
			throw new ComVariantParseException("Cannot parse collection of strings from variant", comVariant);
		}
	}

	private static boolean isNullType(final JComVariant comVariant)
	{
		// 1 is the VT_NULL variant type
		return comVariant.getType() == 1;
	}

	private static boolean isEmptyType(final JComVariant comVariant)
	{
		// 0 is the VT_EMPTY variant type
		return comVariant.getType() == 0;
	}
}
