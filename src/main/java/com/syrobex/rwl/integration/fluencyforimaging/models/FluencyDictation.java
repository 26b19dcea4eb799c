/*
 * Immutable value that pairs a patient id with an ordered list of accession numbers. Two factories
 * build it from either side: fromFluencyEvent uses the event's medical record number and accession
 * list, and fromUniversalItemId uses the workflow item's patient id and all its accession numbers.
 * This lets a dictation built from an event be compared by value with one built from a workflow
 * item. equals and hashCode cover both fields, and accession order matters because ImmutableList
 * equality is ordered.
 */
package com.syrobex.rwl.integration.fluencyforimaging.models;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemIdUtils;

import java.util.Objects;

public class FluencyDictation {

    private final ImmutableList<String> mAccessions;
    private final String mPatientId;

    public FluencyDictation(String patientId, ImmutableList<String> accessions) {
        // Both fields are non-null after construction, so the null branches in hashCode and equals
        // never run.
        this.mPatientId = Objects.requireNonNull(patientId);
        this.mAccessions = Objects.requireNonNull(accessions);
    }

    public ImmutableList<String> getAccessions() {
        return mAccessions;
    }

    public String getPatientId() {
        return mPatientId;
    }

    public static FluencyDictation fromFluencyEvent(FluencyEvent event) {
        return new FluencyDictation(event.getMedicalRecordNumber(),
                ImmutableList.copyOf(event.getAccessionNumbers()));
    }

    public static FluencyDictation fromUniversalItemId(UniversalWorkflowItemId workflowItemId) {
        return new FluencyDictation(workflowItemId.getPatientId(),
                UniversalWorkflowItemIdUtils.extractAllAccessionNumbersAsList(workflowItemId));
    }

    @Override
    public String toString() {
        return "FluencyDictation [PatId=" + mPatientId + ", Accessions= " + mAccessions + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAccessions == null) ? 0 : mAccessions.hashCode());
        result = prime * result + ((mPatientId == null) ? 0 : mPatientId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals a
        // FluencyDictation.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FluencyDictation other = (FluencyDictation) obj;
        if (mAccessions == null) {
            if (other.mAccessions != null) {
                return false;
            }
        } else if (!mAccessions.equals(other.mAccessions)) {
            return false;
        }
        if (mPatientId == null) {
            if (other.mPatientId != null) {
                return false;
            }
        } else if (!mPatientId.equals(other.mPatientId)) {
            return false;
        }
        return true;
    }
}
