/*
 * Converts a loosely typed value, such as one read from parsed JSON, into the Java type a caller
 * requires. A chain of type checks picks the branch, and most branches parse the value's string
 * form. A missing value becomes a type-specific default instead of null, except for void.
 */
package com.syrobex.tools.lib.rpc.common;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

import javax.activation.UnsupportedDataTypeException;

import net.minidev.json.JSONArray;

public class Utils
{
    public static Object convertObject(Type requiredType, Object value) throws UnsupportedDataTypeException
    {
        if (requiredType == String.class)
        {
            return (value == null) ? "" : value.toString();
        }
        else if (requiredType == void.class || requiredType == Void.class)
        {
            return null;
        }
        else if (requiredType == int.class || requiredType == Integer.class)
        {
            // Works from toString, so both Integer 42 and "42" give 42, while "4.2" throws
            // NumberFormatException. A null value becomes 0.
            return (value == null) ? 0 : Integer.parseInt(value.toString());
        }
        else if (requiredType == long.class || requiredType == Long.class)
        {
            // The conditional promotes the int literal 0 to long, so a null value still comes back
            // boxed as a Long rather than an Integer.
            return (value == null) ? 0 : Long.parseLong(value.toString());
        }
        else if (requiredType == float.class || requiredType == Float.class)
        {
            return (value == null) ? 0.0f : Float.parseFloat(value.toString());
        }
        else if (requiredType == double.class || requiredType == Double.class)
        {
            return (value == null) ? 0.0 : Double.parseDouble(value.toString());
        }
        else if (requiredType == boolean.class || requiredType == Boolean.class)
        {
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
            // gives false.
            return (value == null) ? false : Boolean.parseBoolean(value.toString());
        }
        else if (Set.class.isAssignableFrom((Class<?>)requiredType))
        {
            // A non-null value must be a JSONArray, or the cast throws ClassCastException.
            return (value == null) ? Sets.newHashSet() : Sets.newHashSet((JSONArray)value);
        }
        else if (List.class.isAssignableFrom((Class<?>)requiredType))
        {
            return (value == null) ? Lists.newArrayList() : Lists.newArrayList((JSONArray)value);
        }
        else if (HResult.class.isAssignableFrom((Class<?>)requiredType))
        {
            // A null value means success and maps to S_OK.
            return (value == null) ? HResult.S_OK : HResult.parseHResult(value.toString());
        }
        else
        {
            throw new UnsupportedDataTypeException(requiredType.toString());
        }
    }
}
