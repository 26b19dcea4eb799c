/*
 * Loads a fixed list of series UIDs from the studies a search returned. loadSeries looks up each
 * requested UID across all studies in request order and appends a "not found" line for each one
 * that is missing. hasLoadableData is stricter than the inherited version: the search must have
 * succeeded and every UID must have been found. It also appends no errors of its own.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchFieldConfig;
import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class SeriesListLoader extends SeriesLoader {

    private boolean allSeriesFound;

    public SeriesListLoader(SearchFieldConfig context, List<String> seriesUids) {
        super(context, seriesUids, true, DebugManager.getDefault());
    }

    @Override
    public boolean hasLoadableData() {
        return isSearchSuccessful() && allSeriesFound;
    }

    @Override
    protected List loadSeries(List studies) {

        // A null study list counts as not found even when the UID list is empty.
        allSeriesFound = (studies != null);

        List result = new ArrayList();

        for (String uid : seriesUids) {
            SeriesRecord item = findSeries(studies, uid);
            if (item != null) {
                result.add(item);
            } else {
                allSeriesFound = false;
                appendError("Series " + uid + " not found.");
            }
        }

        return result;
    }


    private SeriesRecord findSeries(List studies, String seriesUid) {
        if (studies == null) {
            return null;
        }

        for (Iterator i = studies.iterator(); i.hasNext();) {
            StudyRecord study = (StudyRecord)i.next();
            // When several studies hold the UID, the first one in list order wins.
            if (study.getSeriesMap().containsKey(seriesUid)) {
                return study.getSeriesMap().get(seriesUid);
            }
        }

        return null;
    }

}
