/*
 * Holds the data behind one patient's separator header: the patient, the active order, that
 * patient's orders, and a match confidence that is never null. The relevance flag is not stored
 * here. setRelevant and isRelevant pass the patient's ID to the given CandidatePatientIdManager,
 * so the value lives in that manager under that ID.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.CandidatePatientIdManager;

import java.util.Collections;
import java.util.List;

/**
 *  Model for {@link PatientOrderTableSeparator}
 */
public class PatientOrderTableSeparatorModel {
    private final WorklistPatient mPatient;
    private final WorklistOrder mActiveOrder;
    private final List<WorklistOrder> mPatientOrderList;
    private final Double mConfidenceLevel;
    private final CandidatePatientIdManager mCandidatePatientIdManager;

    public PatientOrderTableSeparatorModel(final WorklistPatient patient, final WorklistOrder activeOrder,
            final List<WorklistOrder> patientOrderList, Double confidenceLevel,
            final CandidatePatientIdManager candidatePatientIdManager) {
        mPatient = patient;
        mActiveOrder = activeOrder;
        mPatientOrderList = patientOrderList;
        mCandidatePatientIdManager = candidatePatientIdManager;
        // A missing confidence is logged as a warning and replaced by 0.0, so the header always
        // has a number to format.
        if (confidenceLevel == null) {
            DebugManager.getDefault().printWarning(
                    "Confidence level for patient " + patient + " was not defined. Falling back to 0%.");
            confidenceLevel = 0.0;
        }
        mConfidenceLevel = confidenceLevel;
    }

    public WorklistPatient getPatient() {
        return mPatient;
    }

    public WorklistOrder getActiveOrder() {
        return mActiveOrder;
    }

    public List<WorklistOrder> getPatientOrderList() {
        // This is a read-only view of the list passed in, not a copy, so changes made by its owner
        // still show.
        return Collections.unmodifiableList(mPatientOrderList);
    }

    public Double getConfidenceLevel() {
        return mConfidenceLevel;
    }

    void setRelevant(final boolean selected) {
        mCandidatePatientIdManager.setCandidatePatientRelevant(mPatient.getPatientId(), selected);
    }

    boolean isRelevant() {
        return mCandidatePatientIdManager.isCandidatePatientRelevant(mPatient.getPatientId());
    }
}
