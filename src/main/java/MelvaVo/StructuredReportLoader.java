/*
 * Locates SR series for the studies open in a viewing frame, loads them into reports and shows
 * them in an SR viewer panel. A search handler calls startLoad; its locator stores the found
 * sources per study and, when a study is named and loading is forced or the panel is visible,
 * starts an SrLoadTask. showOrLoad, reached from the menu action, shows cached reports when they
 * are up to date and otherwise reloads them from the stored sources. Load results arrive through a
 * CallAdapter on the event thread and pass through storeReports. A workflow flag event clears all
 * state, and activating another workflow item hides the panel.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.WorkflowFlagEvent;
import Viewer.Gui.Mainframe.BooleanToStringFunction;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;

import com.archimed.dicom.Person;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.SeriesLocationTask;
import com.syrobex.viewer.dicomsearch.SeriesLocator;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import FileUtilities.FileOperations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class StructuredReportLoader {

    private final ViewingFrame frame;
    final SrViewerFrame panel;

    /**
     * Study UID mapped to the series UIDs located for it; hasLoadedReports checks only whether the
     * current study is a key here.
     */
    private final Map<String, Set<String>> seriesUidsByStudy = Collections.synchronizedMap(new HashMap<String, Set<String>>());
    /**
     * Series UID mapped to the source it was located in; storeResults fills it and datasourcesFor
     * reads it.
     */
    private final Map<String, SeriesSource> datasourceByUid = Collections.synchronizedMap(new HashMap<String, SeriesSource>());
    /**
     * Reports loaded per study; their files are deleted whenever a replacing load or clearAll
     * discards them.
     */
    final Map<String, List<ReportSeries>> reportsByStudy = Collections.synchronizedMap(new HashMap<String, List<ReportSeries>>());

    private final EventListener closeListener;
    private final WorkflowEventListener layoutListener;
    /**
     * Controller of the latest load task; each startLoadTask replaces it, and the panel's cancel
     * callback cancels whatever it holds at that moment.
     */
    TaskController loadController;

    public StructuredReportLoader(ViewingFrame frame, StructuredReportSessionState state) {
        this.frame = frame;
        this.panel = new SrViewerFrame(frame.getSession(), state);
        this.frame.addDicomSearch(new ModalityLoadHandler(this));
        layoutListener = createLayoutListener(this.panel, this.frame);
        this.frame.getSession().getLayoutManager().addWorkflowListener(layoutListener);
        closeListener = createCloseListener();
        this.frame.addListener(WorkflowFlagEvent.class, closeListener);
    }

    /**
     * forceLoad makes the locator load reports even while the panel is hidden; the returned
     * location task lets the caller cancel the search.
     */
    Cancellable startLoad(final LoadRequestType type, List<DataModel> models, final String uid, final boolean forceLoad) {
        SeriesLocationTask task = new SeriesLocationTask(models, createLocator(type, forceLoad, uid));
        task.start();
        return task;
    }

    private SeriesLocator createLocator(final LoadRequestType type, final boolean fetchDatasource, final String studyUid) {
        return new SeriesLocator() {

            @Override
            public Cancellable locate(Map<SeriesKey, SeriesSource> results) {
                storeResults(results, type);
                // Without a study UID, or when loading is not forced and the panel is hidden, only
                // the sources are stored; the reports are loaded later, when showOrLoad is
                // invoked.
                if (studyUid != null && (fetchDatasource || panel.isShowing())) {
                    return startLoadTask(results.values(), type, studyUid);
                } else {
                    return Cancellable.NULL_INSTANCE;
                }
            }
        };
    }

    public boolean hasLoadedReports() {
        return seriesUidsByStudy.containsKey(getCurrentStudyUid());
    }

    public void showOrLoad() {
        String uid = getCurrentStudyUid();
        if (uid == null) {
            return;
        }
        // Up-to-date reports are shown without reloading; otherwise every stored source of the
        // study is loaded as LOAD_IN_CURRENT, which replaces the earlier reports.
        if (isUpToDate(uid)) {
            showReports(uid);
        } else {
            startLoadTask(datasourcesFor(uid), LoadRequestType.LOAD_IN_CURRENT, uid);
        }
    }


    private List<SeriesSource> datasourcesFor(String uid) {
        List<SeriesSource> sources = new ArrayList<SeriesSource>();
        for (String seriesUid : seriesUidsByStudy.get(uid)) {
            sources.add(datasourceByUid.get(seriesUid));
        }
        return sources;
    }

    /**
     * Both maps must hold the study, and every loaded report's series must still be among the
     * located ones. For example, a report from series S3 makes the study stale once only S1 and S2
     * are located. Extra located series without reports do not make it stale.
     */
    private boolean isUpToDate(String uid) {
        if (!seriesUidsByStudy.containsKey(uid) || !reportsByStudy.containsKey(uid)) {
            return false;
        }
        Set<String> seriesUids = new HashSet<String>();
        for (SeriesSource source : datasourcesFor(uid)) {
            seriesUids.add(source.getSeriesInstanceUid());
        }
        for (ReportSeries report : reportsByStudy.get(uid)) {
            if (!seriesUids.contains(report.getSeriesInstanceUid())) {
                return false;
            }
        }
        return true;
    }

    private EventListener createCloseListener() {
        return new EventListener() {

            @Override
            public void eventReceived(EventObject event) {

                // Any workflow flag event on the frame drops all located sources and reports,
                // deletes the report files and closes the panel.
                clearAll();
            }
        };
    }

    private static WorkflowEventListener createLayoutListener(final SrViewerFrame panel, final ViewingFrame frame) {
        return new WorkflowEventListener() {

            @Override
            public void onActivate(WorkflowItemEvent event) {
                // Hides a showing panel when a workflow item other than the frame's current one is
                // activated.
                if (!isCurrentItem(event.getWorkflowItemId()) && panel.isShowing()) {
                    panel.setVisible(false);
                }
            }

            private boolean isCurrentItem(UniversalWorkflowItemId id) {
                return id.equals(frame.getFrameState().getWorkflowItemId());
            }
        };
    }

    private void storeResults(Map<SeriesKey, SeriesSource> searchResults, LoadRequestType requestType) {

        // Any request other than ADD_TO_CURRENT replaces the earlier search results, while
        // ADD_TO_CURRENT merges into them.
        if (requestType != LoadRequestType.ADD_TO_CURRENT) {
            datasourceByUid.clear();
            seriesUidsByStudy.clear();
        }
        for (SeriesKey key : searchResults.keySet()) {
            SeriesSource seriesSource = searchResults.get(key);
            datasourceByUid.put(key.getSeriesInstanceUid(), seriesSource);
            String uid = key.getStudyInstanceUid();
            Set<String> seriesUids = seriesUidsByStudy.get(uid);
            if (seriesUids == null) {
                seriesUids = new HashSet<String>();
                seriesUidsByStudy.put(uid, seriesUids);
            }
            seriesUids.add(seriesSource.getSeriesInstanceUid());
        }
    }

    final void storeReports(Map<String, List<ReportSeries>> reports, LoadRequestType requestType) {
        // As with the search results, only ADD_TO_CURRENT keeps earlier reports. putAll still
        // replaces the list of any study that appears again.
        if (requestType != LoadRequestType.ADD_TO_CURRENT) {
            deleteReportFiles();
        }
        reportsByStudy.putAll(reports);
    }

    private Cancellable startLoadTask(Collection<SeriesSource> seriesSources, final LoadRequestType type, final String uid) {
        // The cancel callback reads loadController when it runs, so it always cancels the newest
        // task. The flag passed along is true when this request replaces the current content.
        MultiStepProgressMeter progressMeter = panel.beginLoading(new Cancellable() {

            @Override
            public void cancel() {
                if (loadController != null) {
                    loadController.cancel();
                }
            }
        }, type != LoadRequestType.ADD_TO_CURRENT);
        SrLoadTask task = new SrLoadTask(seriesSources, frame.getSession(), progressMeter);
        loadController = CallableUtilities.execute(task, new CallAdapter() {
            @Override
            public void handleException(Exception ex) {
                // On failure, and likewise on cancel, storing an empty map still discards and
                // deletes the earlier reports for a replacing request.
                StructuredReportLoader.this.storeReports(Collections.<String, List<ReportSeries>> emptyMap(), type);
                panel.showError("Unable to load SR documents!");
            }

            @Override
            public void handleSuccess(Object result) {
                Map<String, List<ReportSeries>> reports = (Map<String, List<ReportSeries>>) result;
                storeReports(reports, type);
                showReports(uid);
                // Selects the first report in the study's index whose series was part of this
                // load, so after an add the newly loaded report is selected.
                ReportKey selected = findReport(reports, uid);
                if (selected != null) {
                    panel.selectReport(selected);
                }
            }

            private ReportKey findReport(Map<String, List<ReportSeries>> reports, String uid) {
                Map<ReportKey, ReportSeries> index = ReportKeyBuilder.indexReports(reportsByStudy.get(uid));
                List<ReportSeries> toSelect = reports.get(uid);
                for (ReportKey key : index.keySet()) {
                    ReportSeries report = index.get(key);
                    for (ReportSeries found : toSelect) {
                        if (found.getSeriesInstanceUid().equals(report.getSeriesInstanceUid())) {
                            return key;
                        }
                    }
                }
                return null;
            }

            @Override
            public void handleCancel() {
                StructuredReportLoader.this.storeReports(Collections.<String, List<ReportSeries>> emptyMap(), type);
                // A cancelled add shows the reports that remain for the study, and the panel
                // closes once no study has any reports left.
                if (type == LoadRequestType.ADD_TO_CURRENT) {
                    panel.showReports(ReportKeyBuilder.describeReports(reportsByStudy.get(uid)));
                }
                if (reportsByStudy.isEmpty()) {
                    panel.close();
                }
            }
        }, Invoker.EVENT_THREAD_INVOKER);

        return loadController;
    }

    final void showReports(String uid) {
        List<ReportSeries> reportsToShow = reportsByStudy.get(uid);
        panel.setTitleSuffix(uid);
        panel.setTitleProvider(createTitleProvider(uid));
        panel.showReports(ReportKeyBuilder.describeReports(reportsToShow));
    }

    private BooleanToStringFunction createTitleProvider(final String studyUid) {
        // the title shows the person in attribute 147 when all reports of the study share one
        return value -> {
            Set<String> names = reportsByStudy.get(studyUid).stream()
                    .map(report -> (Person) report.getDicomObject().get(147))
                    .filter(Objects::nonNull).map(Person::toString).collect(Collectors.toSet());
            // Exactly one distinct non-null person gives that name; none, or several different
            // ones, give an empty title. For example, two reports for the same person show that
            // person.
            if (names.size() == 1) {
                return (String) names.toArray()[0];
            }
            return "";
        };
    }

    synchronized void clearAll() {
        datasourceByUid.clear();
        seriesUidsByStudy.clear();
        deleteReportFiles();
        panel.close();
    }

    /**
     * Takes a snapshot of the file list first, so the map can be cleared right away while the
     * deletion runs on a pooled thread instead of the caller's.
     */
    private void deleteReportFiles() {
        final List files = new ArrayList();
        Collection<List<ReportSeries>> lists = reportsByStudy.values();
        for (List<ReportSeries> list : lists) {
            for (ReportSeries series : list) {
                files.add(series.getFile());
            }
        }
        Runnable task = new Runnable() {

            @Override
            public void run() {
                FileOperations.deleteFiles(files);
            }
        };

        ThreadCache.getUnderlyingThreadCache().execute(task);

        reportsByStudy.clear();
    }

    /**
     * Null when the frame has no current view or that view has no dataset.
     */
    private String getCurrentStudyUid() {
        ImageDataset dataset = getActiveDataset(frame);
        if (dataset == null) {
            return null;
        }
        return dataset.getSeriesHeader().getStudyInstanceUid();
    }

    public static ImageDataset getActiveDataset(AbstractMainframe mainframe) {
        SeriesView view = mainframe.getCurrentHandle();
        if (view == null) {
            return null;
        }
        return view.getDataset();
    }
}
