/*
 * Caches the SeriesImageList collections built for each series, keyed by series instance UID, and
 * serves them per series or per study. updateSeries keeps only image-modality series whose UID is
 * non-blank and not yet in the map. It hands them to a new DatasetInspectorManager for the session
 * and merges the manager's per-series result into the map. Every map access is synchronized on the
 * map itself, while the manager's work runs outside that lock, with its location retrieval run on
 * the event dispatch thread.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.base.Joiner;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

/**
 * Simple cache of {@link SeriesImageList SeriesImageLists}, kept per series instance UID
 * for each series added to it.
 */
public class DatasetInspectorCache implements SeriesCollectionProvider {
    private final ViewerSession session;
    /**
     * Filled only from the manager's per-series maps; lookups use the series instance UID as key.
     */
    private final Map<String, Collection<SeriesImageList>> cache = new HashMap<>();

    public DatasetInspectorCache(ViewerSession session) {
        this.session = Objects.requireNonNull(session);
    }

    @Override
    public Collection<SeriesImageList> getSeriesSetsFor(Series series) {
        synchronized (cache) {
            // An uncached UID yields an empty list; the result is a new list, so the caller can
            // iterate it after the lock is released.
            return new ArrayList<>(cache.getOrDefault(series.getSeriesInstanceUid(), Collections.emptyList()));
        }
    }

    @Override
    public void removeSeries(Series series) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<SeriesImageList> getSeriesSetsForStudy(Study study) {
        if (study == null) {
            // A null study gives an empty list without taking the lock.
            return new ArrayList<>();
        }
        synchronized (cache) {
            return cache.values().stream()
                                 .flatMap(Collection::stream)
                                 .filter(isr -> study.getStudyInstanceUid().equals(isr.getSeriesHeader().getStudyInstanceUid()))
                                 .collect(Collectors.toList());
        }
    }

    @Override
    public void updateSeries(List<Series> newSeries) {
        List<Series> inspectableSeries;
        // Filtering is done under the lock because filterNewSeries reads the map.
        synchronized (cache) {
            inspectableSeries = filterNewSeries(filterInspectableSeries(newSeries));
        }
        if (inspectableSeries.isEmpty()) {
            return;
        }
        
        DatasetInspectorManager manager = new DatasetInspectorManager(session);
        // invokeAndWait throws an Error when called on the event dispatch thread, so in that case
        // the retrieval runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            manager.retrieveLocationsForStudies(inspectableSeries);
        }
        else {
            // The location retrieval is always run on the event dispatch thread.
            try {
                SwingUtilities.invokeAndWait(() -> manager.retrieveLocationsForStudies(inspectableSeries));
            }
            catch (InvocationTargetException | InterruptedException ignored) {}
        }
        manager.updateSeries(inspectableSeries);
        Map<String, Collection<SeriesImageList>> newInspectors = manager.copyInspectorsBySeries();
        if (newInspectors.isEmpty()) {
            return;
        }
        synchronized (cache) {
            // Keys already present are replaced by the new collections.
            cache.putAll(newInspectors);
        }
        Viewer.Util.Log.trace("ReusableDatasetInspectorCache: Dataset inspectors added to cache for series["
                + newInspectors.size() + "]\n" + Joiner.on("\n").join(newInspectors.keySet()));
    }
    
    /**
     * The caller must hold the lock on the map; a series with a blank UID is dropped.
     */
    private List<Series> filterNewSeries(Collection<Series> inspectableSeries) {
        /*
         * Series with the same UID are treated as the same data and share the same set of inspectors.
         */
        return inspectableSeries.stream().filter(series -> {
            String seriesUID = series.getSeriesInstanceUid();
            if (StringCheck.isStringBlank(seriesUID)) {
                return false;
            }
            return !cache.containsKey(seriesUID);
        }).collect(Collectors.toList());
    }

    private static List<Series> filterInspectableSeries(List<Series> series) {
        return series.stream().filter(candidate -> DatasetInspectors.isImageModality(candidate.getModality())).collect(Collectors.toList());
    }

}
