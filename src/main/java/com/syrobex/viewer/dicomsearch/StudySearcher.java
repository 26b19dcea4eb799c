/*
 * Finds the study models for a study UID, with the preferred source first, through the shared
 * SearchBase ordering.
 */
package com.syrobex.viewer.dicomsearch;

import java.util.List;

class StudySearcher extends SearchBase {

    public StudySearcher(final SearchResultIndex argIndex, final List argSources) {
        super(argIndex, argSources);
    }

    /**
     * Looks up the indexed study models for the study UID, then passes them with the sources to
     * findResults under the "study" label.
     */
    @Override
    public List search(final String studyUid) {
        return findResults(index.getStudies(studyUid), dataSources, "study", studyUid);
    }

}
