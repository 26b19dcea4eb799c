/*
 * Defines the searches a data source offers. Each method returns a task or callable object that
 * produces the results, not the results themselves, so callers must collect the results from that
 * object.
 */
package com.syrobex.viewer.patientsearch.client.search;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.List;

/**
 * The searches a data source answers: studies matching a search, the series of a study, and where
 * series can be loaded from.
 */
public interface SearchService {

    /**
     * @param resultLimit the most studies to return, or -1 for all
     */
    TaskController<StudyResults> search(Match match, int resultLimit, boolean isAdvanced, SearchScope searchScope);

    TaskController<List<DataModel>> loadStudies(DataModel study);

    TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> locateSeries(List<SeriesKey> series);

    CancellableCallable<List<Object[]>> locateSeriesLegacy(List<SeriesKey> series);
}
