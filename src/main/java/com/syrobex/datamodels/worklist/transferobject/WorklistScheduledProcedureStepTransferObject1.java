/*
 * Copies eight WorklistScheduledProcedureStep properties into fields and back onto a new step: the
 * id, priority, modality, three timestamps, the Hl7ScheduledProcedureStepStatus value and the
 * computed patient age. The copying constructor reads each one through getProperty. readResolve
 * writes only the non-null ones through setNonNullProperty, so any value that comes across as null
 * is not set. No field here holds a parent procedure, so none is carried across.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;

import java.util.Date;

/**
 * Transfer form of a WorklistScheduledProcedureStep; the parent procedure is set when it is added to one.
 */
public class WorklistScheduledProcedureStepTransferObject1 {

    private String mScheduledProcedureStepId;
    private String mScheduledProcedureStepPriority;
    private String mModality;
    /**
     * The observation, completion and requested times are independent; any of them may be null and
     * is then skipped on its own.
     */
    private Date mObservationDateTime;
    private Date mCompletionDateTime;
    private Date mRequestedDateTime;
    private String mHl7ScheduledProcedureStepStatus;
    /**
     * A boxed Long, so an absent age stays null rather than becoming 0.
     */
    private Long mComputedPatientAge;

    public WorklistScheduledProcedureStepTransferObject1() {
    }

    public WorklistScheduledProcedureStepTransferObject1(WorklistScheduledProcedureStep source) {
        mScheduledProcedureStepId = source.getProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepId);
        mScheduledProcedureStepPriority = source.getProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepPriority);
        mModality = source.getProperty(WorklistScheduledProcedureStep.Modality);
        mObservationDateTime = source.getProperty(WorklistScheduledProcedureStep.ObservationDateTime);
        mCompletionDateTime = source.getProperty(WorklistScheduledProcedureStep.CompletionDateTime);
        mRequestedDateTime = source.getProperty(WorklistScheduledProcedureStep.RequestedDateTime);
        mHl7ScheduledProcedureStepStatus = source.getProperty(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus);
        mComputedPatientAge = source.getProperty(WorklistScheduledProcedureStep.ComputedPatientAge);
    }

    /**
     * Adding a property to the copy needs a new field, a read in the copying constructor and a
     * call here; if any of the three is missing, the property is dropped without an error.
     */
    public WorklistScheduledProcedureStep readResolve() {
        WorklistScheduledProcedureStep result = new WorklistScheduledProcedureStep();
        setNonNullProperty(result, WorklistScheduledProcedureStep.ScheduledProcedureStepId, mScheduledProcedureStepId);
        setNonNullProperty(result, WorklistScheduledProcedureStep.ScheduledProcedureStepPriority, mScheduledProcedureStepPriority);
        setNonNullProperty(result, WorklistScheduledProcedureStep.Modality, mModality);
        setNonNullProperty(result, WorklistScheduledProcedureStep.ObservationDateTime, mObservationDateTime);
        setNonNullProperty(result, WorklistScheduledProcedureStep.CompletionDateTime, mCompletionDateTime);
        setNonNullProperty(result, WorklistScheduledProcedureStep.RequestedDateTime, mRequestedDateTime);
        setNonNullProperty(result, WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus, mHl7ScheduledProcedureStepStatus);
        setNonNullProperty(result, WorklistScheduledProcedureStep.ComputedPatientAge, mComputedPatientAge);
        return result;
    }

    /**
     * A null field leaves the property as the new model has it.
     */
    private static <P extends ModelProperty> void setNonNullProperty(DataModel<P> model, P property, Object value) {
        // Example: with mComputedPatientAge null and the rest set, seven setProperty calls are
        // made and ComputedPatientAge keeps the new step's default.
        if (value != null) {
            model.setProperty(property, value);
        }
    }
}
