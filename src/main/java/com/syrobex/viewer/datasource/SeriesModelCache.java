package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Keeps track of series DataModels by series instance UID. When a series is located, a previously cached model may be
 * used, if one exists.
 * <p>
 * Models are held through weak references; entries whose models have been collected are cleaned up.
 */
public class SeriesModelCache {

    /**
     * Several models may share a series UID; each list keeps insertion order, so its tail is the
     * newest model.
     */
    private final Map<String, List<SeriesModelReference>> entriesBySeriesUid = new HashMap<>();
    private final ReferenceQueue<DataModel> referenceQueue = new ReferenceQueue<>();

    public synchronized void add(DataModel model) {
        expungeStaleEntries();

        String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
        List<SeriesModelReference> entries = getEntries(seriesUid);
        entries.add(new SeriesModelReference(seriesUid, model, referenceQueue));
        // The put is needed because getEntries returns a fresh, unmapped list when the UID is new.
        entriesBySeriesUid.put(seriesUid, entries);

    }

    private List<SeriesModelReference> getEntries(String seriesUid) {
        List<SeriesModelReference> entries = entriesBySeriesUid.get(seriesUid);
        return entries == null ? new LinkedList<SeriesModelReference>() : entries;
    }

    /*
     * Access the cache for a particular series instance uid. The most recent live model is returned.
     * 
     * @param seriesUid The series to retrieve a model for
     * 
     * @return the most recently cached model. Null if no live model is found.
     */
    public synchronized DataModel getModel(String seriesUid) {
        expungeStaleEntries();

        List<SeriesModelReference> entries = getEntries(seriesUid);
        if (entries.isEmpty()) {
            return null;
        }

        // Return the most recently added DataModel
        ListIterator<SeriesModelReference> it = entries.listIterator(entries.size());
        // Walks backwards so the newest live model wins; references cleared but not yet queued are
        // skipped.
        while (it.hasPrevious()) {
            DataModel model = ((Reference<DataModel>) it.previous()).get();
            if (model != null) {
                return model;
            }
        }

        return null;
    }

    /**
     * Drains every enqueued reference, removes it from its UID list and drops the list once empty
     * so the map keeps no dead keys.
     */
    private void expungeStaleEntries() {
        SeriesModelReference entry = (SeriesModelReference) referenceQueue.poll();
        while (entry != null) {
            List<SeriesModelReference> entries = getEntries(entry.getSeriesInstanceUid());
            entries.remove(entry);
            if (entries.isEmpty()) {
                entriesBySeriesUid.remove(entry.getSeriesInstanceUid());
            }
            entry = (SeriesModelReference) referenceQueue.poll();
        }
    }

}
