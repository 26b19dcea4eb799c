/*
 * Maps each study date choice to the WorklistScheduledProcedureStep property that holds that date,
 * so callers read it through getDateProperty and need not switch on the constant.
 */
package com.syrobex.datamodels.worklist.util;

import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;

/**
 * Which date of the scheduled procedure steps a site shows as the study date.
 */
public enum StudyDateField {
    OBSERVATION_DATE_TIME(WorklistScheduledProcedureStep.ObservationDateTime),
    REQUESTED_DATE_TIME(WorklistScheduledProcedureStep.RequestedDateTime),
    /**
     * The constant's name and the property it reads differ: OBSERVATION_END_DATE_TIME reads
     * CompletionDateTime.
     */
    OBSERVATION_END_DATE_TIME(WorklistScheduledProcedureStep.CompletionDateTime);

    private final ScheduledProcedureStepProperty mDateProperty;

    StudyDateField(ScheduledProcedureStepProperty dateProperty) {
        mDateProperty = dateProperty;
    }

    public ScheduledProcedureStepProperty getDateProperty() {
        return mDateProperty;
    }
}
