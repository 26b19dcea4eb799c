/*
 * Each constant carries a flag saying whether its row may take more than one item. ONE is the only
 * single one.
 */
package com.syrobex.datamodels.dicom.sr.template;

/**
 * How many content items a template row takes (the VM column of a DICOM SR template).
 */
public enum ValueMultiplicity {
    ONE(false),
    /**
     * TWO counts as multiple, since it takes two items, not one.
     */
    TWO(true),
    ONE_TO_N(true),
    TWO_TO_N(true);

    private final boolean mMultiple;

    ValueMultiplicity(boolean multiple) {
        mMultiple = multiple;
    }

    /**
     * @return true when the row may take more than one item
     */
    public boolean isMultiple() {
        return mMultiple;
    }
}
