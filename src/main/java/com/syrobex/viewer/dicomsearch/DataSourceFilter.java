/*
 * Narrows the data sources to search for a patient-id match; PASS_THROUGH returns the given list
 * unchanged.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.datasource.SourceKey;

import java.util.List;

@FunctionalInterface
public interface DataSourceFilter {

    final DataSourceFilter PASS_THROUGH = (match, checkedSources) -> checkedSources;

    List<SourceKey> filterSearchableDataSources(Match patientIdMatch, List<SourceKey> dataSources);

}
