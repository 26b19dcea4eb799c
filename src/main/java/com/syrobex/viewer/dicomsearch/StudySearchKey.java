/*
 * Identifies a prefetch search by data source, patient ID and accession number. Equality compares
 * all three with equals, and the hash comes from SearchPrefetchTask.hashOf. As a result, a null
 * field throws from equals, from hashCode, or, for the data source, from toString.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.DataSource;

class StudySearchKey {

    private DataSource dataSource;
    private final String patientId;
    private final String accessionNumber;

    public StudySearchKey(DataSource dataSource, String patientId, String accessionNumber) {
        this.dataSource = dataSource;
        this.patientId = patientId;
        this.accessionNumber = accessionNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StudySearchKey)) {
            return false;
        }

        StudySearchKey other = (StudySearchKey) o;
        return dataSource.equals(other.dataSource) &&
            patientId.equals(other.patientId) &&
            accessionNumber.equals(other.accessionNumber);
    }

    @Override
    public int hashCode() {
        return SearchPrefetchTask.hashOf(new Object[] {dataSource, patientId, accessionNumber});
    }

    @Override
    public String toString() {
        // Uses the data source's description rather than the object itself.
        return "DataSource: " + dataSource.getDescription() +
            " patient ID: " + patientId +
            " accession number: " + accessionNumber;
    }
}
