/*
 * Immutable value pairing an accession number with a requested procedure id, with equals and
 * hashCode over both fields so it can key hash maps and sets; either part may be null.
 */
package com.syrobex.datamodels.worklistcommon;

import java.util.Objects;

/**
 * Identifies a requested procedure on the PACS: the accession number of its order and the
 * procedure's id within that order.
 */
public final class PacsKey {

    private final String mAccessionNumber;
    private final String mRequestedProcedureId;

    public PacsKey(String accessionNumber, String requestedProcedureId) {
        mAccessionNumber = accessionNumber;
        mRequestedProcedureId = requestedProcedureId;
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public String getRequestedProcedureId() {
        return mRequestedProcedureId;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null parts, so a key with a null id still hashes, and it agrees
        // with equals, which compares the same two fields.
        return Objects.hash(mAccessionNumber, mRequestedProcedureId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, and the class is final, so no subclass can make equals
        // asymmetric.
        if (!(obj instanceof PacsKey)) {
            return false;
        }
        PacsKey other = (PacsKey) obj;
        return Objects.equals(mAccessionNumber, other.mAccessionNumber)
                && Objects.equals(mRequestedProcedureId, other.mRequestedProcedureId);
    }

    @Override
    public String toString() {
        // Example: accession A1 with procedure 2 prints as PacsKey [A1, 2].
        return "PacsKey [" + mAccessionNumber + ", " + mRequestedProcedureId + "]";
    }
}
