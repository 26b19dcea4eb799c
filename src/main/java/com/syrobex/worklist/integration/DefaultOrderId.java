/*
 * Identifies an order by patient id and accession number. Construction rejects nulls with
 * IllegalArgumentException. Leading or trailing whitespace and lower-case letters are only logged
 * as errors, and the values are kept unchanged. Equality and hashing use exactly these two
 * strings.
 */
package com.syrobex.worklist.integration;

import com.syrobex.lib.logging.DebugManager;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class DefaultOrderId implements OrderId
{
    private static final String ACCESSION_NUMBER_DESCRIPTION = "Accession Number";
    private static final String PATIENT_ID_DESCRIPTION = "Patient ID";

    private final String mPatientId;
    private final String mAccessionNumber;

    /**
     * Only nulls stop construction; badly formed values still produce an id.
     */
    public DefaultOrderId(final String patientId, final String accessionNumber)
    {
        if (patientId == null) {
            throw new IllegalArgumentException("PatientId cannot be null for OrderId");
        }
        if (accessionNumber == null) {
            throw new IllegalArgumentException("Accession number cannot be null for OrderId");
        }
        checkForWhitespace(patientId, PATIENT_ID_DESCRIPTION);
        checkForWhitespace(accessionNumber, ACCESSION_NUMBER_DESCRIPTION);
        checkForLowerCase(patientId, PATIENT_ID_DESCRIPTION);
        checkForLowerCase(accessionNumber, ACCESSION_NUMBER_DESCRIPTION);

        mPatientId = patientId;
        mAccessionNumber = accessionNumber;
    }

    private static void checkForWhitespace(final String inputToCheck, final String description)
    {
        // Example: " AB12" differs from its trimmed form "AB12", so it is logged.
        if (inputToCheck.equals(inputToCheck.trim())) {
            return;
        }
        DebugManager.getDefault().printError(description + " cannot begin or end with whitespace: \"" + inputToCheck
                + "\". IVWL might not function correctly. Please fix the RIS data.");
    }

    private static void checkForLowerCase(final String inputToCheck, final String description)
    {
        // Example: "ab12" differs from "AB12" and is logged, while digit-only values always pass.
        // toUpperCase uses the default locale.
        if (inputToCheck.equals(inputToCheck.toUpperCase())) {
            return;
        }
        DebugManager.getDefault().printError(description + " cannot have lower case letters in it: \"" + inputToCheck + "\". IVWL might not function correctly. Please fix the RIS data.");
    }

    @Override
    public String getPatientId()
    {
        return mPatientId;
    }

    @Override
    public String getAccessionNumber()
    {
        return mAccessionNumber;
    }

    /**
     * Accepts any OrderId implementation. The comparison is exact and case-sensitive, so "AB12"
     * and "ab12" are different orders.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (!(obj instanceof OrderId)) {
            return false;
        }
        final OrderId other = (OrderId) obj;
        return mPatientId.equals(other.getPatientId()) && mAccessionNumber.equals(other.getAccessionNumber());
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields equals compares, which keeps it consistent with equals.
        // HashCodeBuilder needs odd non-zero seeds, and both numbers are odd.
        return new HashCodeBuilder(665, 527).append(mAccessionNumber).append(mPatientId).toHashCode();
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " [ Acc. Number: " + mAccessionNumber + ", Patient ID: " + mPatientId + "]";
    }
}
