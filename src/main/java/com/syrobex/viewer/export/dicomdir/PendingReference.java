/*
 * Holds one series that a PR object references but that has not been loaded: the PR's study UID,
 * the PR series' data source, and the referenced series UID.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.DataSource;

class PendingReference {
    final String studyInstanceUid;
    final DataSource dataSource;
    final String referencedSeriesUid;

    PendingReference(String studyInstanceUid, DataSource dataSource, String referencedSeriesUid) {
        this.studyInstanceUid = studyInstanceUid;
        this.dataSource = dataSource;
        this.referencedSeriesUid = referencedSeriesUid;
    }
}
