/*
 * Checked exception for an invalid worklist order property that keeps the property and a reason.
 * Its message joins the two with " is ", so a missing property reads as the property followed by "
 * is null".
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.datamodels.ModelProperty;

/**
 * A worklist order lacks a property it needs, or the property holds a wrong value.
 */
public class WorklistOrderValidationException extends Exception {

    /**
     * Reason the one-argument constructor uses for a property that is absent.
     */
    private static final String MISSING = "null";

    private final ModelProperty mProperty;
    private final String mFailureReason;

    /**
     * The property is missing.
     */
    public WorklistOrderValidationException(ModelProperty property) {
        this(property, MISSING);
    }

    public WorklistOrderValidationException(ModelProperty property, String failureReason) {
        super(property + " is " + failureReason);
        mProperty = property;
        mFailureReason = failureReason;
    }

    public ModelProperty getProperty() {
        return mProperty;
    }

    public String getFailureReason() {
        return mFailureReason;
    }
}
