/*
 * Turns one field of an object into display text. A per-field Extractor pulls the raw value, and
 * an ordered list of class-to-function formatters built with FormatterListBuilder converts it to a
 * string. format looks up the extractor, extracts the value, and uses the first formatter whose
 * class accepts the value's runtime class. When no formatter matches, it falls back to toString. A
 * missing extractor, a null value or a blank fallback all end as an empty Optional.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

import DataStructures.Pair;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.desktoputilities.formating.ui.DateFormatter;
import com.syrobex.lib.guiutilities.table.generic.Extractor;
import com.syrobex.multimethodreporting.lib.reportconversion.field.Hl7Field;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Formats the values of HL7 fields extracted from an object.
 *
 * @param <V> type of the object the values are extracted from.
 */
public class Hl7FieldFormatter<V> {

    /**
     * Copied from the constructor's map, so later changes to the caller's map have no effect here;
     * a field with no entry yields an empty result.
     */
    private final ImmutableMap<Hl7Field, Extractor<V>> mExtractors;
    /**
     * Held in reverse order of addition, which resolveFormatter relies on for priority.
     */
    private final ImmutableList<Pair<Class, Function>> mClassFormatters;

    public Hl7FieldFormatter(final Map<Hl7Field, Extractor<V>> validValues, final FormatterListBuilder pFormatterList) {
        // reversed so that formatters added last take priority.
        mClassFormatters = pFormatterList.mBuilder.build().reverse();
        mExtractors = ImmutableMap.copyOf(validValues);
    }

    @VisibleForTesting
    public boolean hasExtractor(final Hl7Field field) {
        return mExtractors.containsKey(field);
    }


    /**
     * Empty when the field has no extractor, the extracted value is null, the toString fallback is
     * blank, or the chosen formatter returns null.
     */
    public Optional<String> format(V value, Hl7Field hl7Field) {
        return Optional.ofNullable(formatInternal(value, hl7Field));
    }

    private String formatInternal(final V value, final Hl7Field hl7Field) {
        Preconditions.checkNotNull(hl7Field);
        Preconditions.checkNotNull(value);

        final Extractor<V> dateExtractor = mExtractors.get(hl7Field);
        if (dateExtractor == null) {
            return null;
        }

        final Object obj = dateExtractor.extractValue(value);
        if (obj == null) {
            return null;
        }

        // Lookup uses the runtime class, so an ArrayList value matches a Collection.class
        // formatter.
        final Function formatter = resolveFormatter(obj.getClass());
        if (formatter == null) {
            return returnNullIfBlank(obj.toString());
        } else {
            // A custom formatter's result is returned as is; unlike the toString fallback, it is
            // not blank-checked here.
            return (String) formatter.apply(obj);
        }

    }

    private Function<Object, String> resolveFormatter(final Class type) {
        // hierarchy and priority are two different concerns.
        for (final Pair<Class, Function> classFormatterPair : mClassFormatters) {
            // Order wins over specificity: after add(List.class, f) then add(Collection.class, g),
            // an ArrayList is formatted by g, because g was added later and is therefore checked
            // first.
            if (classFormatterPair.getFirst().isAssignableFrom(type)) {
                return classFormatterPair.getSecond();
            }
        }

        return null;

    }

    /**
     * For example ["a", "b"] becomes "a, b"; a blank join result becomes null.
     */
    static String joinStrings(final Collection<Object> collection) {
        return returnNullIfBlank(StringJoin.collectionJoin(collection, ", "));
    }

    public static String formatDate(final Date date) {
        return returnNullIfBlank(DateFormatter.formatDateTime(date, false));
    }

    /**
     * Blank is judged by StringCheck.isStringBlank, so the fallback and default paths never hand
     * out blank text.
     */
    static String returnNullIfBlank(final String value) {
        if (StringCheck.isStringBlank(value)) {
            return null;
        }
        return value;
    }

    public static FormatterListBuilder formatterListBuilder() {
        return new FormatterListBuilder();
    }

    public static class FormatterListBuilder {

        /**
         * Package-private so the Hl7FieldFormatter constructor can build and reverse it.
         */
        @SuppressWarnings("rawtypes")
        final ImmutableList.Builder<Pair<Class, Function>> mBuilder;

        FormatterListBuilder() {
            mBuilder = ImmutableList.builder();
        }

        /**
         * Returns this so calls can be chained; the typed signature ties each function's input to
         * its class, and the raw pair later applies it unchecked.
         */
        @SuppressWarnings("unchecked")
        public <T> FormatterListBuilder add(final Class<T> classToConvert,
                final Function<T, String> convert) {
            mBuilder.add(new Pair<>(classToConvert, convert));
            return this;
        }

        /**
         * Call this before any custom add for String or Collection, so the custom formatter, added
         * later, takes priority.
         */
        public FormatterListBuilder addDefaults() {

            add(String.class,
                    value -> returnNullIfBlank(value));
            add(Collection.class, collection -> joinStrings((Collection<Object>) collection));
            return this;
        }
    }
}
