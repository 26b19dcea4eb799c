/*
 * Wraps a copied list of search results that are either all studies or all series. From it, the
 * class works out the series to retrieve, the series ready to view and the studies still waiting.
 * The mode comes from the first item alone, and the series methods cast the items to match it.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.PatientSearchMessages;
import MelvaVo.SeriesRecord;
import MelvaVo.SeriesStatus;
import MelvaVo.StudyRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Search results to retrieve and show, either as studies or, when the items are series, as
 * series. An item is active while it is offline, that is until its retrieval is done.
 */
public class SeriesCollection {
    private final List items;

    public SeriesCollection(List items) {
        // Null becomes an empty immutable list; any other list is copied, so later changes by the
        // caller are not seen.
        this.items = items == null ? Collections.emptyList() : new ArrayList(items);
    }

    public List getItems() {
        return items;
    }

    public boolean isSeriesMode() {
        // An empty collection counts as study mode.
        return !items.isEmpty() && items.get(0) instanceof SeriesRecord;
    }

    public String getTitle() {
        return PatientSearchMessages.localize(isSeriesMode() ? "SeriesCollection.Series.Title" : "SeriesCollection.Studies.Title");
    }

    /**
     * Every series of the items: the items themselves in series mode, else the series of each
     * study.
     */
    public List<SeriesRecord> getAllSeries() {
        if (isSeriesMode()) {
            return new ArrayList<SeriesRecord>(items);
        }
        List<SeriesRecord> series = new ArrayList<SeriesRecord>();
        for (Object item : items) {
            // Every item is cast to StudyRecord once the first item is not a series.
            series.addAll(((StudyRecord) item).getSeriesList());
        }
        return series;
    }

    /**
     * The series of the items that are online, ready to view.
     */
    public List<SeriesRecord> getAvailableSeries() {
        List<SeriesRecord> available = new ArrayList<SeriesRecord>();
        for (SeriesRecord series : getAllSeries()) {
            // Only ONLINE counts; every other status, including OFFLINE, is left out.
            if (series.getStatus() == SeriesStatus.ONLINE) {
                available.add(series);
            }
        }
        return available;
    }

    /**
     * Counts items, not series: in study mode a study counts once, however many series it has.
     */
    public int countActive() {
        int count = 0;
        for (Object item : items) {
            if (isActive(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The studies that still have an active item, each once.
     */
    public List<StudyRecord> getPendingStudies() {
        // The set keeps insertion order, so a study is listed once, at its first active item, even
        // when several of its series are offline.
        Set<StudyRecord> studies = new LinkedHashSet<StudyRecord>();
        for (Object item : items) {
            if (isActive(item)) {
                studies.add(item instanceof SeriesRecord ? ((SeriesRecord) item).getStudy() : (StudyRecord) item);
            }
        }
        return new ArrayList<StudyRecord>(studies);
    }

    private static boolean isActive(Object item) {
        SeriesStatus status = item instanceof SeriesRecord ? ((SeriesRecord) item).getStatus() : ((StudyRecord) item).getStatus();
        // Only OFFLINE is active; any other status counts as not pending.
        return status == SeriesStatus.OFFLINE;
    }
}
