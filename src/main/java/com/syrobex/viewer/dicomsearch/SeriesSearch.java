/*
 * Searches for one series by its UID: the local matches come from the index and go to findResults
 * together with the data sources, under the "series" type.
 */
package com.syrobex.viewer.dicomsearch;

import java.util.List;

class SeriesSearch extends SearchBase {

    public SeriesSearch(final SearchResultIndex argIndex, final List argSources) {
        super(argIndex, argSources);
    }

    @Override
    public List search(final String seriesUid) {
        List localModels = index.getModelsBySeriesUid(seriesUid);
        return findResults(localModels, dataSources, "series", seriesUid);
    }

}
