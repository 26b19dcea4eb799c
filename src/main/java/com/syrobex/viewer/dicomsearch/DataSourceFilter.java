package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.datasource.SearchableSource;

import java.util.List;

@FunctionalInterface
public interface DataSourceFilter {

    /**
     * Returns the given list unchanged and ignores the match.
     */
    final DataSourceFilter PASS_THROUGH = (match, checkedSources) -> checkedSources;

    List<SearchableSource> filterSearchableDataSources(Match patientIdMatch, List<SearchableSource> dataSources);

}
