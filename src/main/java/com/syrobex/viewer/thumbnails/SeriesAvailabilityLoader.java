/*
 * Turns the result of a series location search into availability entries and starts the follow-up
 * work. onResults first hands the listener one entry per series. It then resolves the nearline
 * locations to data models and passes them to the session's retrieval coordinator along with a
 * SeriesRetriever callback, and finally requests loading of the online locations. When the
 * coordinator calls retrieve, a retrieval task starts and the affected series are marked
 * RETRIEVING; each partial success of that task marks its series ONLINE and requests its series
 * list. The coordinator from getWorklistService serves both the retrieval and the study-available
 * check that separates RETRIEVING from OFFLINE.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ArchiveRetrievalUtilities;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.SeriesRetrievalCoordinator;
import MelvaVo.SeriesRetriever;

import Viewer.Gui.Mainframe.MissingImagesTracker;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.datasource.RetrievalTaskFactory;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoadCallback;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.thumbnails.SeriesAvailabilityEntry.SeriesAvailability;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SeriesAvailabilityLoader implements LoadCallback {
    private final ImmutableList<Series> series;
    final ViewerSession session;
    private final Component component;
    final StudyLayoutManager layout;
    final SeriesAvailabilityListener listener;
    private final SeriesRetrievalCoordinator seriesRetriever;
    private final MissingImagesTracker mainFrame;
    final StudyFilter seriesFilter;
    private final ImmutableList<SeriesSummary> nearlineSeries;


    public SeriesAvailabilityLoader(ViewerSession session,
            Component component,
            StudyLayoutManager layout,
            MissingImagesTracker mainFrame,
            List<Series> series,
            SeriesAvailabilityListener listener,
            List<SeriesSummary> nearlineSeries,
            StudyFilter seriesFilter) {

        this.mainFrame = mainFrame;
        // ImmutableList.copyOf takes a snapshot, so later changes to the caller's list do not
        // change the entries built here; it throws on null elements.
        this.series = ImmutableList.copyOf(series);
        this.session = session;
        this.component = component;
        this.layout = layout;
        this.listener = listener;
        this.seriesRetriever = this.session.getWorklistService();
        this.nearlineSeries = ImmutableList.copyOf(nearlineSeries);
        this.seriesFilter = seriesFilter;
    }

    @Override
    public void onFailures(List<ExecutionException> exceptions) {
        LoaderUtilities.reportLocationErrors(session, exceptions);
    }

    @Override
    public void onResults(List<SeriesSource> onlineSeriesLocations,
            List<SeriesSource> nearlineSeriesLocations) {

        // The listener gets the entry for every series before retrieval or loading is started, so
        // the RETRIEVING and ONLINE updates sent through the retriever callback come after this
        // full list.
        listener.onAvailabilityChanged(buildEntries(ImmutableList.copyOf(onlineSeriesLocations),
                ImmutableList.copyOf(nearlineSeriesLocations)), nearlineSeries);

        // Nearline SeriesSource objects are matched to data models through
        // LoaderUtilities.seriesModelMap built over this loader's own series list.
        List<DataModel> locations = toDataModels(nearlineSeriesLocations);
        seriesRetriever.retrieveSeries(locations, layout, component, createRetrieveListener());

        LoaderUtilities.requestLoad(mainFrame, onlineSeriesLocations);
    }

    private List<DataModel> toDataModels(List<SeriesSource> searcherFormat) {
        return LoaderUtilities.resolveModels(searcherFormat, LoaderUtilities.seriesModelMap(series));
    }

    private SeriesRetriever createRetrieveListener() {
        return new SeriesRetriever() {

            @Override
            public void retrieve(List<DataModel> locations) {
                // Each location the task finishes reaches handlePartialSuccess in
                // createCallListener, which moves that series to ONLINE.
                RetrievalTaskFactory.startRetrievalWithListener(locations, createCallListener());
                // UIDs are read from each model's SeriesInstanceUID property, and duplicates
                // collapse into one set entry.
                ImmutableSet<String> seriesUids = collectSeriesUids(locations);
                listener.setSeriesAvailability(seriesUids, SeriesAvailability.RETRIEVING);
            }

            @Override
            public List<DataModel> filterSeriesToRetrieve(List<DataModel> locations) {
                // Unless only user-selected offline images are to be retrieved, every location is
                // retrieved. Otherwise only those whose study passes seriesFilter are kept.
                if(!session.getWindowManager().isSkipRetrieval()) {
                    return locations;
                }
                return filterByStudyFilter(locations);
            }

            // Keeps the input order. Each location's study UID is read with
            // ArchiveRetrievalUtilities and tested against seriesFilter, so series that share a
            // study pass or fail together.
            private List<DataModel> filterByStudyFilter(List<DataModel> locations) {
                List<DataModel> filtered = Lists.newArrayList();
                for (DataModel location : locations) {
                    String studyUid = ArchiveRetrievalUtilities.getStudyUid(location);
                    if (seriesFilter.matches(studyUid)) {
                        filtered.add(location);
                    }
                }
                return filtered;
            }
        };
    }

    final CompositeCallListener createCallListener() {
        return new CompositeCallAdapter() {

            @Override
            public void handlePartialException(Exception exception, Object key) {
                Log.logException("Unexpected exception", exception);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void handlePartialSuccess(Object key, Object value) {
                // The key is cast to SeriesSource, so the retrieval task must key its results by
                // each series' SeriesSource; any other key type throws ClassCastException.
                SeriesSource seriesKey = (SeriesSource)key;
                listener.setSeriesAvailability(ImmutableSet.of(seriesKey.getSeriesInstanceUid()), SeriesAvailability.ONLINE);
                // Only this one source is passed on for loading, after its series has been marked
                // ONLINE.
                session.getDatasetLoaderManager().requestSeriesList(ImmutableList.of(seriesKey));
            }
        };
    }

    /**
     * Yields one entry per series, in this loader's order, whatever the order or size of the two
     * location lists. The UID sets turn the membership tests in resolveAvailability into set
     * lookups.
     */
    private ImmutableList<SeriesAvailabilityEntry> buildEntries(ImmutableList<SeriesSource> onlineLocations,
            ImmutableList<SeriesSource> nearlineLocations) {
        ImmutableSet<String> onlineUids = collectSourceSeriesUids(onlineLocations);
        ImmutableSet<String> nearlineUids = collectSourceSeriesUids(nearlineLocations);

        ImmutableList.Builder<SeriesAvailabilityEntry> entries = ImmutableList.builder();

        for (Series oneSeries : series) {
            entries.add(createEntry(oneSeries, onlineLocations, nearlineLocations, onlineUids, nearlineUids));
        }

        return entries.build();
    }

    private SeriesAvailabilityEntry createEntry(Series series,
            ImmutableList<SeriesSource> onlineLocations,
            ImmutableList<SeriesSource> nearlineLocations,
            ImmutableSet<String> onlineUids,
            ImmutableSet<String> nearlineUids) {

        SeriesAvailability availability = resolveAvailability(onlineUids, nearlineUids, series);
        return toEntry(series, availability, findSource(series, availability, onlineLocations, nearlineLocations));
    }

    private static SeriesAvailabilityEntry toEntry(Series series, SeriesAvailability availability,
            Optional<SeriesSource> source) {
        // Only a PacsSeriesLocation carries a host, so other sources get an empty host but keep
        // their sort order. With no source at all, the host is empty and the sort order is 0.
        if (source.isPresent()) {
            String host = source.get() instanceof PacsSeriesLocation
                    ? ((PacsSeriesLocation)source.get()).getHost() : "";
            return new SeriesAvailabilityEntry(series, host, source.get().getSortOrder(), availability);
        } else {
            return new SeriesAvailabilityEntry(series, "", 0, availability);
        }
    }

    private static Optional<SeriesSource> findSource(Series series, SeriesAvailability availability,
            ImmutableList<SeriesSource> onlineLocations, ImmutableList<SeriesSource> nearlineLocations) {
        // ONLINE can still yield absent, because an INTERNAL_VISIBLE series counts as online
        // without appearing in the online list.
        if (availability == SeriesAvailability.ONLINE) {
            return findInList(series, onlineLocations);
        } else if (availability == SeriesAvailability.OFFLINE) {
            // OFFLINE is only produced for a UID in the nearline set, which was built from this
            // same list, so the lookup is expected to succeed; the exception marks a break in that
            // link.
            Optional<SeriesSource> findInList = findInList(series, nearlineLocations);
            if (findInList.isPresent()) {
                return findInList;
            }
            throw new IllegalStateException("Could not find OFFLINE series in nearlineSeriesLocations list.");
        }
        // RETRIEVING and UNKNOWN series get no source, so their entries have an empty host and
        // sort order 0, even when a nearline location exists for a RETRIEVING series.
        return Optional.<SeriesSource>absent();
    }

    /**
     * A linear scan that returns the first location whose series UID equals the series' UID.
     * equals is called on the series' own UID, so that value must not be null.
     */
    private static Optional<SeriesSource> findInList(Series series, List<SeriesSource> locations) {
        for (SeriesSource location : locations) {
            if (series.getSeriesInstanceUid().equals(location.getSeriesInstanceUid())) {
                return Optional.of(location);
            }
        }
        return Optional.absent();
    }

    private SeriesAvailability resolveAvailability(ImmutableSet<String> onlineUids,
            ImmutableSet<String> nearlineUids,
            Series series) {
        // Online is checked first, so a UID present in both sets resolves to ONLINE. A UID found
        // only in the nearline set gives RETRIEVING if the coordinator reports its study available
        // and OFFLINE if not. A UID in neither set that is not INTERNAL_VISIBLE gives UNKNOWN.
        if (isOnline(onlineUids, series)) {
            return SeriesAvailability.ONLINE;
        } else if (nearlineUids.contains(series.getSeriesInstanceUid())) {
            return resolveNearlineStatus(series);
        } else {
            return SeriesAvailability.UNKNOWN;
        }
    }

    /** Series from the internal visible source count as online even without a location. */
    private static boolean isOnline(ImmutableSet<String> onlineUids, Series series) {
        return onlineUids.contains(series.getSeriesInstanceUid())
                || InternalStudySource.INTERNAL_VISIBLE.equals(series.getDataSource());
    }

    private SeriesAvailability resolveNearlineStatus(Series series) {
        String studyUid = series.getStudy().getStudyInstanceUid();
        return seriesRetriever.isStudyAvailable(studyUid)
                    ? SeriesAvailability.RETRIEVING
                    : SeriesAvailability.OFFLINE;
    }

    /**
     * The property value is cast to String, so a non-String value throws ClassCastException, and a
     * null value makes the Guava set builder throw.
     */
    static ImmutableSet<String> collectSeriesUids(List<DataModel> models) {
        ImmutableSet.Builder<String> onlineUids = ImmutableSet.builder();
        for (DataModel model : models) {
            onlineUids.add((String)model.getProperty(DicomAttribute.SeriesInstanceUID));
        }
        return onlineUids.build();
    }

    private static ImmutableSet<String> collectSourceSeriesUids(List<SeriesSource> nearlineLocations) {
        ImmutableSet.Builder<String> nearlineUids = ImmutableSet.builder();
        for (SeriesSource searcherLocation : nearlineLocations) {
            nearlineUids.add(searcherLocation.getSeriesInstanceUid());
        }
        return nearlineUids.build();
    }

}
