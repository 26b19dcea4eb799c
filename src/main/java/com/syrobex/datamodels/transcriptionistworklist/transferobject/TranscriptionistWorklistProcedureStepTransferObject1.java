/*
 * Turns a TranscriptionistWorklistProcedureStep into six plain fields and back. The source
 * constructor reads each property by its key. readResolve starts from an empty step and writes
 * back, through setNonNullProperty, only the fields that are not null. A property missing on the
 * source therefore ends up with whatever a new step holds by default, not an explicit null.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;

import java.util.Date;

/**
 * Transfer form of a TranscriptionistWorklistProcedureStep; the parent procedure is set when it is added to one.
 */
public class TranscriptionistWorklistProcedureStepTransferObject1 {

    /**
     * The six fields mirror the six properties read and written below, so adding a property means
     * adding a field, a read in the constructor and a write in readResolve.
     */
    private String mScheduledProcedureStepId;
    private String mModality;
    private Date mObservationDateTime;
    private Date mCompletionDateTime;
    private Date mRequestedDateTime;
    private String mPriority;

    public TranscriptionistWorklistProcedureStepTransferObject1() {
    }

    public TranscriptionistWorklistProcedureStepTransferObject1(TranscriptionistWorklistProcedureStep source) {
        mScheduledProcedureStepId = source.getProperty(TranscriptionistWorklistProcedureStep.ScheduledProcedureStepId);
        mModality = source.getProperty(TranscriptionistWorklistProcedureStep.Modality);
        mObservationDateTime = source.getProperty(TranscriptionistWorklistProcedureStep.ObservationDateTime);
        mCompletionDateTime = source.getProperty(TranscriptionistWorklistProcedureStep.CompletionDateTime);
        mRequestedDateTime = source.getProperty(TranscriptionistWorklistProcedureStep.RequestedDateTime);
        mPriority = source.getProperty(TranscriptionistWorklistProcedureStep.Priority);
    }

    public TranscriptionistWorklistProcedureStep readResolve() {
        // A new step is made on every call, so no two rebuilt steps share state.
        TranscriptionistWorklistProcedureStep result = new TranscriptionistWorklistProcedureStep();
        // For example, with only mModality and mPriority set, only those two setProperty calls
        // happen, and the id and the three dates stay as the new model has them.
        setNonNullProperty(result, TranscriptionistWorklistProcedureStep.ScheduledProcedureStepId, mScheduledProcedureStepId);
        setNonNullProperty(result, TranscriptionistWorklistProcedureStep.Modality, mModality);
        setNonNullProperty(result, TranscriptionistWorklistProcedureStep.ObservationDateTime, mObservationDateTime);
        setNonNullProperty(result, TranscriptionistWorklistProcedureStep.CompletionDateTime, mCompletionDateTime);
        setNonNullProperty(result, TranscriptionistWorklistProcedureStep.RequestedDateTime, mRequestedDateTime);
        setNonNullProperty(result, TranscriptionistWorklistProcedureStep.Priority, mPriority);
        return result;
    }

    /**
     * A null field leaves the property as the new model has it.
     */
    private static <P extends ModelProperty> void setNonNullProperty(DataModel<P> model, P property, Object value) {
        if (value != null) {
            model.setProperty(property, value);
        }
    }
}
