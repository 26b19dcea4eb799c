/*
 * Cache key that pairs a patient ID with the reports flag, so the same ID cached with and without
 * reports forms two entries.
 */
package com.syrobex.rwl.dataservice;

import java.util.Objects;

/**
 * Key of the patient ID cache: results with and without reports are kept apart.
 */
class PatientIdQueryCacheKey {
    private final String mPatientId;
    private final boolean mWithReports;

    PatientIdQueryCacheKey(String patientId, boolean withReports) {
        mPatientId = patientId;
        mWithReports = withReports;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PatientIdQueryCacheKey)) {
            return false;
        }
        PatientIdQueryCacheKey other = (PatientIdQueryCacheKey) o;
        // Null patient IDs equal each other through Objects.equals.
        return mWithReports == other.mWithReports && Objects.equals(mPatientId, other.mPatientId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two consistent.
        return Objects.hash(mPatientId, mWithReports);
    }

    @Override
    public String toString() {
        // For example, "123 (with reports)", or "null (without reports)" for a null ID.
        return mPatientId + (mWithReports ? " (with reports)" : " (without reports)");
    }
}
