/*
 * Static helpers that work on any DataModel through its three methods alone. They copy values
 * between models, coerce a raw value to a property's value class, and compare or hash two models
 * over a chosen set of properties, from which model classes can build their equals and hashCode.
 * GetPropertyTransformer adapts getProperty to the Commons Collections Transformer interface.
 */
package com.syrobex.datamodels;

import java.util.Collection;
import java.util.Objects;

import org.apache.commons.collections.Transformer;

/**
 * Helpers that copy, convert, compare and hash the values of data models.
 */
public class DataModelBuilder {

    private DataModelBuilder() {
    }

    /**
     * Sets every property of the source on the target, null values included.
     */
    @SuppressWarnings("unchecked")
    public static void copyValues(DataModel target, DataModel source) {
        // Values are passed as they are, neither converted nor copied, so both models then share
        // mutable values. The first key the target rejects throws, leaving earlier keys already
        // set.
        for (Object property : source.getProperties()) {
            target.setProperty((ModelProperty) property, source.getProperty((ModelProperty) property));
        }
    }

    /**
     * Converts a value to the property's value class: a value of that class is returned as it is,
     * any value becomes its string for a String property, and strings and numbers are parsed or
     * narrowed into number and boolean properties.
     *
     * @throws IllegalArgumentException when the value cannot be converted
     */
    public static Object convertValue(ModelProperty property, Object value) throws IllegalArgumentException {
        Class<?> valueClass = property.getValueClass();
        // Null passes through for any value class.
        if (value == null || valueClass.isInstance(value)) {
            return value;
        }
        if (valueClass == String.class) {
            // Any object becomes its text: for example, Integer 12 gives "12" and Boolean.TRUE
            // gives "true".
            return value.toString();
        }
        if (value instanceof Number) {
            // Narrowing follows Java's primitive conversions and loses data silently: 3.9 for an
            // Integer property gives 3, and 70000 for a Short property gives 4464. A Number for a
            // Boolean property falls through to the exception.
            Number number = (Number) value;
            if (valueClass == Integer.class) {
                return number.intValue();
            }
            if (valueClass == Long.class) {
                return number.longValue();
            }
            if (valueClass == Double.class) {
                return number.doubleValue();
            }
            if (valueClass == Float.class) {
                return number.floatValue();
            }
            if (valueClass == Short.class) {
                return number.shortValue();
            }
        }
        if (value instanceof String) {
            // Trimmed so " 42 " parses as 42; a malformed number throws NumberFormatException,
            // which is itself an IllegalArgumentException.
            String text = ((String) value).trim();
            if (valueClass == Integer.class) {
                return Integer.valueOf(text);
            }
            if (valueClass == Long.class) {
                return Long.valueOf(text);
            }
            if (valueClass == Double.class) {
                return Double.valueOf(text);
            }
            if (valueClass == Float.class) {
                return Float.valueOf(text);
            }
            if (valueClass == Short.class) {
                return Short.valueOf(text);
            }
            if (valueClass == Boolean.class) {
                // Never fails: only "true" in any letter case gives true, so "yes" gives false.
                return Boolean.valueOf(text);
            }
        }
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " to " + valueClass.getName()
                + " for property " + property.getName());
    }

    /**
     * A hash of the given properties' values, consistent with equals over the same properties.
     */
    @SuppressWarnings("unchecked")
    public static int hashCode(DataModel model, Collection properties) {
        int hash = 1;
        for (Object property : properties) {
            // Same scheme as List.hashCode, with null counting as 0. Order matters, so use the
            // same property collection in the same order: values 1 then 2 give (31*1+1)*31+2 =
            // 994.
            hash = 31 * hash + Objects.hashCode(model.getProperty((ModelProperty) property));
        }
        return hash;
    }

    /**
     * True when both models hold equal values for every given property.
     */
    @SuppressWarnings("unchecked")
    public static boolean equals(DataModel model, DataModel other, Collection properties) {
        for (Object property : properties) {
            // Two nulls count as equal. The loop stops at the first difference, and both models
            // must accept every key.
            if (!Objects.equals(model.getProperty((ModelProperty) property), other.getProperty((ModelProperty) property))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Transforms a DataModel into its value for one property.
     */
    public static class GetPropertyTransformer implements Transformer {
        private final ModelProperty mProperty;

        public GetPropertyTransformer(ModelProperty property) {
            mProperty = property;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object transform(Object input) {
            // A non-DataModel input fails with ClassCastException; a model without the key fails
            // with whatever its getProperty throws.
            return ((DataModel) input).getProperty(mProperty);
        }
    }
}
