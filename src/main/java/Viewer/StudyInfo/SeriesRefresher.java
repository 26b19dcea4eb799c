/*
 * Looks for new or changed series of loaded patients and feeds them into the main windows. refresh
 * runs on the event dispatch thread, groups loaded series by data source and starts one patient
 * search per source. The accumulated search results are loaded as data models, sorted by source
 * order and handed to applyNewStudyData. For each main window, that step flags a series whose
 * image count differs from the search result and adds viewable series of patients the window
 * already shows. It fires a new-series event when a non-PR series joins the window's current
 * study. Search and load failures go through PeriodicSeriesCheck.reportExceptions.
 */
package Viewer.StudyInfo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.NewSeriesArrivalEvent;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Preferences.DateStringFormatter;
import Viewer.Session.ViewSessionBase;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.Transformer;

class SeriesRefresher {

    ViewerSession session;
    /**
     * Age limit in milliseconds that refresh applies to series dates.
     */
    private final long windowMs;

    public SeriesRefresher(final ViewerSession session, final long windowMs) {
        this.session = session;
        this.windowMs = windowMs;
    }

    /**
     * Must run on the event dispatch thread, where RefreshTimer's Swing timer calls it. It returns
     * without searching unless some loaded series has a non-null date at most windowMs old; with
     * windowMs 1800000, a series dated 1200000 ms ago qualifies and one dated 3600000 ms ago does
     * not.
     */
    public void refresh() {
        EventQueueUtilities.ensureEventDispatcherThread();
        final List<Series> allSeries = session.getSeriesSet().getSeriesList();
        Set<String> patientIds = new HashSet<>();
        for (Series s : allSeries) {
            final Date seriesDate = s.getSeriesDate();
            if (seriesDate != null && System.currentTimeMillis() - seriesDate.getTime() <= windowMs) {
                patientIds.add(s.getPatient().getPatientId());
            }
        }

        // The set only gates the search: the grouping below uses every loaded series, recent or
        // not, so the patients of all of them are searched.
        if (patientIds.size() == 0) {
            return;
        }

        // Group the patient IDs of all loaded series by their group key,
        // then run one search per group.
        Map dataSourcesToSeries
                = CollectionUtilities.groupRelated(allSeries,
                new Transformer() {
                    // The data source provider is the group key, so each map entry stands for one
                    // data source.
                    public Object transform(Object o) {
                        Series series = (Series) o;
                        return series.getDataSourceProvider();
                    }
                },
                new Transformer() {
                    // Each series adds its patient ID to its source's group; createSeriesMapper
                    // reads the grouped values as a Collection.
                    public Object transform(Object o) {
                        return ((Series) o).getPatient().getPatientId();
                    }
                });

        Collection entries = dataSourcesToSeries.entrySet();
        // One AsynchronousCallable per data source, each searching that source for its grouped
        // patient IDs.
        Collection searches = CollectionUtilities.collect(entries, createSeriesMapper());
        Collection toExecute =
                CollectionUtilities.collect(searches, new Transformer() {
                    public Object transform(Object o) {
                        return new AsynchronousCallableBundle((AsynchronousCallable) o, new Object());
                    }
                });

        // The searches are run as one batch. The AccumulatingCallListener gathers their outcomes
        // into a single map before createResultListener sees it, with failed searches held as
        // exceptions inside that map.
        AsynchronousCallableExecutor.doAllFunctions(
                toExecute,
                new AccumulatingCallListener<>(createResultListener()),
                Invoker.EVENT_THREAD_INVOKER,
                -1
        );

    }

    /**
     * Maps a source-to-patient-IDs entry to a search callable. seriesUids holds the entry's
     * patient IDs, copied into a new HashSet when the entry is mapped, so the callable does not
     * read the grouped collection when it runs.
     */
    public Transformer createSeriesMapper() {
        return new Transformer() {
            public Object transform(final Object o) {
                final Map.Entry entry = (Map.Entry) o;
                final DataSource key = (DataSource) entry.getKey();
                final Collection<String> seriesUids = new HashSet<>((Collection) entry.getValue());

                return new AsynchronousCallable() {
                    // The caller's listener is attached to the search's TaskController, and that
                    // same controller is returned to the executor.
                    public TaskController call(CallListener listener) {
                        return key.getSearchView().search(
                                LoaderUtilities.patientIdsMatch(seriesUids),
                                -1,
                                false,
                                SearchScope.SEARCH_INTERNAL
                        ).addCallListener(listener);
                    }
                };
            }
        };
    }

    /**
     * Failed searches are reported through PeriodicSeriesCheck.reportExceptions. The studies from
     * every successful StudyResults are flattened into one list and loaded, and createLoadListener
     * receives the load outcome. If no search succeeds, loadModels gets an empty list.
     */
    public CallListener createResultListener() {
        return new CallAdapter() {
            public void handleSuccess(Object _results) {
                Map results = (Map) _results;
                PeriodicSeriesCheck.reportExceptions(results, session);
                List<StudyResults> allResults = AccumulatingCallListener.extractResults(results);
                List<DataModel> studies = new LinkedList<>();
                for (StudyResults result : allResults) {
                    studies.addAll(result.getStudies());
                }

                LoaderUtilities.loadModels(studies, createLoadListener());
            }
        };
    }

    /**
     * Failed loads are reported the same way. The loaded models are then ordered with
     * LoaderUtilities.sortBySourceOrder against dataSourcesInOrder before applyNewStudyData uses
     * them.
     */
    protected CallListener createLoadListener() {
        return new CallAdapter() {
            public void handleSuccess(Object _results) {
                Map results = (Map) _results;
                PeriodicSeriesCheck.reportExceptions(results, session);
                List<DataModel> allModels = AccumulatingCallListener.extractResults(results);
                List sortedModels = LoaderUtilities.sortBySourceOrder(allModels, LoaderUtilities.dataSourcesInOrder());
                applyNewStudyData(sortedModels);
            }
        };
    }

    /**
     * Checks for the event dispatch thread again because it changes window state. The lookup table
     * maps series UID to model. For each main window the change check runs first, so it sees only
     * series the window held before this refresh adds any.
     */
    private void applyNewStudyData(List<DataModel<ModelProperty>> models) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Map<String, DataModel<ModelProperty>> lookupTable
                = CollectionUtilities.createMutableMap(models, LoaderUtilities.seriesUidTransformer);
        for (ViewingFrame frame : session.getMainframeWindows()) {
            ViewSessionBase viewSession = frame.getViewerSession();
            List<Series> viewingSeries = viewSession.getSeriesList();
            notifyIfChanged(lookupTable, frame, viewingSeries);
            loadMissingSeries(models, viewingSeries, frame);
        }
    }

    /**
     * Shows at most one status message per frame. The trigger is the first series with a reader
     * whose model's NumberOfSeriesRelatedImages differs from the number of SOP instances in its
     * header; for example, 120 instances against a reported 124. Series without a reader, a
     * matching model or that count are skipped.
     */
    private static void notifyIfChanged(
            final Map<String, DataModel<ModelProperty>> lookupTable,
            final ViewingFrame frame,
            final List<Series> viewingSeries) {
        for (final Series series : viewingSeries) {
            final SeriesHeader header = series.getHeader();
            if (!series.hasSeriesReader()) {
                continue;
            }
            final DataModel model = lookupTable.get(header.getSeriesInstanceUid());
            if (model == null) {
                continue;
            }
            Integer imageCount = (Integer) model.getProperty(DicomAttribute.NumberOfSeriesRelatedImages);
            if (imageCount == null) {
                continue;
            }
            // imageCount is known to be non-null here, so unboxing it for the comparison cannot
            // throw.
            if (countImages(header) == imageCount) {
                continue;
            }
            final DateStringFormatter dateFormatter =
                    frame.getSession().getPreferences();
            final String message = MessageFormat.format(
                    Messages.getMessage("PeriodicSeriesCheck.NewStudyInformationAvailable.StatusMessage"),
                    series.getPatient().getPatientName(),
                    header.getSeriesModality(),
                    dateFormatter.formatShortDate(series.getSeriesDate())
            );
            // The message stays for 60000 ms, one minute, and the break ends the loop after the
            // first changed series.
            frame.getStatusbar().showMessageForDelay(message, 60000);
            break;
        }
    }

    private static int countImages(SeriesHeader series) {
        return series.getImageSopInstances().size();
    }

    /**
     * Adds to the frame the series the search found for patients the frame already shows. It then
     * fires NewSeriesArrivalEvent if any added non-PR series belongs to the frame's current study.
     */
    private void loadMissingSeries(final List<DataModel<ModelProperty>> allModels,
            final List<Series> viewingSeries,
            final ViewingFrame frame) {
        Set<String> patientIds = new HashSet<>();
        for (Series series : viewingSeries) {
            patientIds.add(series.getPatient().getPatientId());
        }
        final List<Series> newSeries = new ArrayList();
        final Set<String> anyNewSeriesUids = new HashSet();
        for (DataModel<ModelProperty> dataModel : allModels) {
            Object patientId = dataModel.getProperty(DicomAttribute.PatientID);
            // Models with no PatientID, or for a patient absent from this frame, are skipped, so
            // this never brings a new patient into a frame.
            if (patientId == null || !patientIds.contains(patientId)) {
                continue;
            }

            SeriesHeader header;
            ViewSessionBase viewSession = frame.getViewerSession();
            String currentSeriesUid = (String) dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
            // Series that the frame's view session already finds by UID are skipped.
            if (viewSession.findSeries(currentSeriesUid) != null) {
                continue;
            }
            // A series already in the session-wide set is reused with its header. Otherwise a
            // header is built from the model alone, so viewability is checked before any new
            // Series is made.
            Series cachedSeries = session.getSeriesSet().getSeries(currentSeriesUid);
            if (cachedSeries == null) {
                header = new DataModelDicomSource(dataModel);
            } else {
                header = cachedSeries.getHeader();
            }
            if (!frame.isViewableSeries(header)) {
                continue;
            }

            Series series = cachedSeries;
            // Only series missing from the session-wide set are created, using the model's data
            // source property.
            if (series == null) {
                DataSource source = (DataSource) dataModel.getProperty(DataSource.DATA_SOURCE_PROPERTY);
                series = session.getSeriesSet().makeSeries(header, source);
            }

            viewSession.addSeries(series);
            newSeries.add(series);
            series.releaseViewReference();
        }
        if (!newSeries.isEmpty()) {
            StudyLayoutManager layoutManager
                    = frame.getLayoutManager();
            Study currentStudy = layoutManager.getCurrentStudy();
            // Only the UIDs of non-PR series whose study equals the layout's current study go into
            // the event.
            Set<String> newOnCurrentStudy = newSeries.stream()
                    .filter(s -> !Modality.PR.equals(s.getModality()))
                    .filter(s -> s.getStudy().equals(currentStudy))
                    .map(s -> s.getSeriesInstanceUid())
                    .collect(Collectors.toSet());

            if (!newOnCurrentStudy.isEmpty()) {
                // Non-PR series were added to the current study of the frame.
                frame.fireEvent(new NewSeriesArrivalEvent(layoutManager, newOnCurrentStudy));
            }
        }
    }
}
