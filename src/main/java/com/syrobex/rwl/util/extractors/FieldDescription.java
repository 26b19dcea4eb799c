package com.syrobex.rwl.util.extractors;

import com.syrobex.lib.guiutilities.table.generic.Extractor;

/**
 * A labelled attribute whose value is read from an object through an extractor.
 */
public class FieldDescription<T> {

    /**
     * Supplies a label and a text value.
     */
    private String mLabel;
    private Extractor<T> mExtractor;

    public FieldDescription(Extractor<T> extractor, String label) {
        mLabel = label;
        mExtractor = extractor;
    }

    /**
     * A null extracted value becomes an empty string instead of the text "null".
     */
    public String extractStringValue(T object) {
        Object value = mExtractor.extractValue(object);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public String getLabel() {
        return mLabel;
    }
}
