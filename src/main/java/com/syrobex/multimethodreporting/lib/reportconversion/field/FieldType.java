package com.syrobex.multimethodreporting.lib.reportconversion.field;

import StringUtilities.StringCheck;

import java.util.Optional;
import java.util.function.Predicate;

public enum FieldType {
    /**
     * A field which we cannot get the {@link Hl7Field} value so it will rely on CUe and Title
     * attributes
     */
    CUSTOM,
    /** A field which we can get the {@link Hl7Field} */
    HL7_FIELD,
    /** QuickText field. */
    QUICK_TEXT_FIELD,
    /**
     * A field which contains check boxes.
     */
    MULTI_CHOICE_FIELD,
    /**
     * Technologist draft
     */
    TECHNOLOGIST_DRAFT_FIELD,
    /**
     * A field of the document's own template, named by the editor's document fields
     */
    DOCUMENT_TEMPLATE;

    /**
     * These are shared predicates for filtering by type, for example in stream filters.
     */
    public static Predicate<FieldType> IS_CUSTOM = is(CUSTOM);
    public static Predicate<FieldType> IS_HL7_FIELD = is(HL7_FIELD);
    public static Predicate<FieldType> IS_QUICK_TEXT_FIELD = is(QUICK_TEXT_FIELD);
    public static Predicate<FieldType> IS_MULTI_CHOICE_FIELD = is(MULTI_CHOICE_FIELD);

    public static Predicate<FieldType> is(FieldType fieldType) {
        return (type) -> fieldType == type;
    }

    /**
     * A blank or null value maps to CUSTOM. Any other value must spell a constant name exactly,
     * such as "HL7_FIELD". valueOf throws IllegalArgumentException for anything else, including
     * different case.
     */
    public static Optional<FieldType> from(String value) {
        if (StringCheck.isStringBlank(value)) {
            return Optional.of(CUSTOM);
        }
        FieldType fieldType = valueOf(value);
        return Optional.ofNullable(fieldType);
    }
}
