/*
 * Resolves a list of series keys into locations as one cancellable call. load first takes hits
 * from the location cache, then asks the server through SeriesMoverClient for the rest in one
 * filterSeries request, and turns each answer into an entry of {result, key}, where the result is
 * a StudyWithModel, a bare PacsSeriesLocation or an IOException. Online locations are added to the
 * cache so later loads skip the server.
 */
package com.syrobex.viewer.intelepacs;

import DataStructures.CollectionUtilities;
import DataStructures.GenericCache;

import MelvaVo.PacsSeriesLocation;
import MelvaVo.ServerSearchSource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesModelCache;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;
import com.syrobex.viewer.patientsearch.client.search.SeriesMoverClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * This task will cache up the series list, and return im/series location/model ( and exceptions )
 *
 */

class SeriesLoadTask implements CancellableCallable {
    /**
     * Checked only at the start of load; cancelling while the request runs does not stop it.
     */
    private boolean cancelled = false;

    private final ServerSearchSource context;
    private final List<SeriesKey> seriesList;
    private final DataSource dataSource;
    private final GenericCache<SeriesKey,PacsSeriesLocation> modelCache;
    private final SeriesModelCache modelSource;

    public SeriesLoadTask(final ServerSearchSource context, final List<SeriesKey> seriesList, final DataSource dataSource,
            final GenericCache<SeriesKey, PacsSeriesLocation> modelCache, final SeriesModelCache modelSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.modelCache = modelCache;
        this.modelSource = modelSource;
        // The list is copied, so changes the caller makes afterwards do not alter what this task
        // loads.
        this.seriesList = Collections.unmodifiableList(new ArrayList<SeriesKey>(seriesList));
    }

    /**
     * Returns null if cancelled before starting; otherwise cached entries come first, followed by
     * the server results in the order of the uncached keys.
     */
    public List<Object[]> load() throws Exception {
        if (cancelled) {
            return null;
        }
        final List<Object[]> results = new ArrayList<Object[]>();
        try {
            final List<SeriesKey> uncached = separateCached(seriesList, results);
            if (uncached.isEmpty()) {
                return results;
            }
            // UIDs are collected in the same order as uncached, which the loop below relies on to
            // pair each location with its key.
            final List<String> uids = collectSeriesLocations(uncached);
            final SeriesMoverClient client = new SeriesMoverClient(context);
            List<PacsSeriesLocation> locations = client.filterSeries(uids);
            /*
             * if the server was not able to return locations, we'd like to fallback to handling
             * results like nulls. Without doing this, they will just be thrown away.
             */
            if (locations == null) {
                // For example, three UIDs give three nulls, and each turns into an IOException
                // entry for its key.
                locations = Collections.nCopies(uids.size(), null);
            }

            // The i-th location is paired with the i-th uncached key, so the server must answer in
            // request order; the loop runs over the locations, not the keys.
            for (int i = 0; i < locations.size(); i++) {
                final PacsSeriesLocation location = locations.get(i);
                final Object[] result = buildResult(uncached.get(i), location);
                results.add(result);
            }
        } catch (final Exception e) {
            // Any failure is logged and the entries gathered so far are returned, so the caller
            // receives a partial list instead of an exception.
            DebugManager.getDefault().printException("Unexpected exception", e);
        }
        return results;
    }

    /**
     * A null location means the server had no answer for the key and yields an IOException;
     * otherwise the location is wrapped with its DataModel when modelSource knows the series UID,
     * or returned bare.
     */
    private Object[] buildResult(final SeriesKey key, final PacsSeriesLocation location) {
        Object result;
        if (location != null) {
            location.setDataSource(dataSource);
        }
        final DataModel model = modelSource.getModel(key.getSeriesInstanceUid());
        final boolean loadError = location == null;
        if (loadError) {
            result = new IOException("Could not get Location for " + key);
        } else {
            if (model != null) {
                result = new StudyWithModel(location, model);
            } else {
                DebugUtilities.printTrace("Could not find a DataModel for this SeriesLocation. "
                        + "DataSource.getSeriesSearcher().findStudies() was not used to find this Study/Series. "
                        + "Some checks will be skipped when image data is loaded.");
                result = location;
            }
        }

        // errors are never cached; only online locations are
        if (!loadError && location.getAvailability().equals(SeriesSource.ONLINE)) {
            modelCache.add(key, (PacsSeriesLocation) result);
        }

        return pairResult(key, result);
    }

    /**
     * The {result, key} layout is what PartialResultHandler reads back.
     */
    private Object[] pairResult(final SeriesKey key, final Object result) {
        final Object[] intResult = new Object[2];
        intResult[0] = result;
        intResult[1] = key;
        return intResult;
    }

    @SuppressWarnings("unchecked")
    private List collectSeriesLocations(final List list) {
        return CollectionUtilities.collect(list, new Transformer() {
            @Override
            public Object transform(final Object obj) {
                return ((SeriesKey) obj).getSeriesInstanceUid();
            }
        });
    }

    /**
     *
     * @param keys
     *            the list to separate
     * @param cached
     *            this list will get modified
     */
    protected List<SeriesKey> separateCached(final List<SeriesKey> keys, final List<Object[]> cached) {
        // Returns the keys missing from modelCache in input order, and appends an entry to cached
        // for each hit.
        final List<SeriesKey> nonCached = new ArrayList<SeriesKey>();
        for (final SeriesKey key : keys) {
            final Object obj = modelCache.get(key);
            if (obj != null) {
                cached.add(pairResult(key, obj));
            } else {
                nonCached.add(key);
            }
        }
        return nonCached;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public Object call() throws Exception {
        return load();
    }
}
