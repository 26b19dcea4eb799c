/*
 * Holder pairing a search's study list with its truncation flag.
 */
package com.syrobex.viewer.patientsearch.client.search;

import com.syrobex.datamodels.DataModel;

import java.util.List;

/**
 * The studies a search found. Truncated means the search hit its limit or timed out, so more
 * studies may match.
 */
public class StudyResults {
    private final List<DataModel> studies;
    private final boolean truncated;

    public StudyResults(List<DataModel> studies, boolean truncated) {
        // Held as passed, not copied, so later changes to the caller's list show through
        // getStudies.
        this.studies = studies;
        this.truncated = truncated;
    }

    public List<DataModel> getStudies() {
        return studies;
    }

    public boolean isTruncated() {
        return truncated;
    }
}
