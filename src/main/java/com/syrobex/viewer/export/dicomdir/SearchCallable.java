/*
 * Task wrapper that runs DicomDirSearchBase.search with the stored match and result limit when
 * called. cancel is empty, so once a search starts it runs until the DICOMDIR scan ends.
 */
package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

class SearchCallable implements CancellableCallable {

    final Match m;
    final int maxResults;
    final DicomDirSearchBase searchBase;

    SearchCallable(DicomDirSearchBase searchBase, Match match, int maxResults) {
        this.searchBase = searchBase;
        m = match;
        this.maxResults = maxResults;
    }

    @Override
    public void cancel() {
    }

    @Override
    public Object call() throws Exception {
        return this.searchBase.search(m, maxResults);
    }
}
