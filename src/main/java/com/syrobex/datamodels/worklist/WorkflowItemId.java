/*
 * Immutable value pairing an accession number with a patient id. Its equals and hashCode both
 * cover the two fields and accept nulls. Equality deliberately refuses comparison with
 * UniversalWorkflowItemId by throwing instead of returning false.
 */
package com.syrobex.datamodels.worklist;

public final class WorkflowItemId {

    private final String mAccessionNumber;
    private final String mPatientId;

    public WorkflowItemId(String theAccessionNumber, String thePatientId) {
        mAccessionNumber = theAccessionNumber;
        mPatientId = thePatientId;
    }

    public final String getAccessionNumber() {
        return mAccessionNumber;
    }

    public final String getPatientId() {
        return mPatientId;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(getClass().getSimpleName()).append(" [");
        result.append("Accession: " + mAccessionNumber).append(", ");
        result.append("PatientId: " + mPatientId).append("]");

        return result.toString();
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field hashes as 0; with both fields null the result is 31 * (31 * 1 + 0) + 0 =
        // 961.
        result = prime * result + ((mAccessionNumber == null) ? 0 : mAccessionNumber.hashCode());
        result = prime * result + ((mPatientId == null) ? 0 : mPatientId.hashCode());
        return result;
    }

    /**
     * WorkflowItemId is NOT comparable to UniversalWorkflowItemId.
     * 
     * @throws IllegalArgumentException
     *             if the other object is a UniversalWorkflowItemId
     */
    @Override
    public final boolean equals(Object objectToCompare) {
        if (this == objectToCompare) {
            return true;
        }
        if (objectToCompare == null) {
            return false;
        }
        // Other foreign types simply return false. Because the UniversalWorkflowItemId case
        // throws, a hash set or map holding both kinds can throw when their hash codes collide.
        if (!(objectToCompare instanceof WorkflowItemId)) {
            if (objectToCompare instanceof UniversalWorkflowItemId) {
                throw new IllegalArgumentException("Potentially invalid comparison: cannot compare "
                        + objectToCompare + " with " + this);
            }
            return false;
        }
        WorkflowItemId other = (WorkflowItemId) objectToCompare;
        // Two null accession numbers count as equal, and the patient id is checked the same way
        // below.
        if (mAccessionNumber == null) {
            if (other.mAccessionNumber != null) {
                return false;
            }
        } else if (!mAccessionNumber.equals(other.mAccessionNumber)) {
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
