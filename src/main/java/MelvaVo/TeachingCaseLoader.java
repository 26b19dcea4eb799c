/*
 * Static helpers that find and open the series of a teaching case. openCase builds a load event
 * and passes a series search to RelatedSeriesLoader; with loadAllAssociatedSeries the search
 * covers every UID in the case, otherwise only the UIDs of the given series.
 * openCaseFromTeachingFile runs a teaching-file-scoped search for the case's series UIDs on the
 * session's data source and keeps only results whose series UID is in that set. It then loads them
 * through a ProcessingSeriesLoader and opens the case editor once as many series have opened as
 * there were results. Each opened series holds a view reference until the editor's completion
 * callback releases it.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import Viewer.Load.ProcessingSeriesLoader;
import Viewer.Load.SeriesLoadListener;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.TeachingFile.CaseEditorCallback;
import Viewer.TeachingFile.TeachingCaseEditorController;
import Viewer.TeachingFile.TeachingFileManager;
import Viewer.TeachingFile.TeachingFileSessionState;
import Viewer.Util.Log;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesListLoader;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Responsible for loading a teaching file case.
 *
 */
public class TeachingCaseLoader {

    /**
     * Not instantiable; every entry point is static.
     */
    private TeachingCaseLoader() {}

    /**
     * With loadAllAssociatedSeries, the search covers every series UID stored in the case.
     * Otherwise it covers only the UIDs of seriesLoaded. Both load into the teaching file frame
     * of the manager.
     */
    public static void openCase(final TeachingFileManager manager, final Window window,
            final TeachingCase teachingCase, final List seriesLoaded,
            final boolean loadAllAssociatedSeries, final LoadRequestType loadRequestType) {
        ViewerSession session = manager.getSession();
        // The event carries the window, case, loaded series, request type and flag so the loader
        // can hand them on once the search finishes.
        TeachingFileLoadEvent loadEvent = new TeachingFileLoadEvent(window, teachingCase, seriesLoaded, loadRequestType, loadAllAssociatedSeries);
        SearchFieldConfig searchSession = session.getSearchSession();
        if (loadAllAssociatedSeries) {
            // search by series UID so that every series in the case is loaded
            TeachingCaseSeriesSearch loader = new TeachingCaseSeriesSearch(searchSession, teachingCase);
            RelatedSeriesLoader.loadRelatedSeries(session, manager, window, loader, loadRequestType, loadEvent);
        } else {
            // Searches only the UIDs of the series passed in; the ArrayList copy gives the loader
            // its own list rather than the one getUidList returned.
            RelatedSeriesLoader.loadRelatedSeries(session, manager, window, 
                    new SeriesListLoader(searchSession, new ArrayList<>(DataModels.PatientModels.Series.getUidList(seriesLoaded))),
                    loadRequestType, loadEvent);
        }
    }
    
    /**
     * Searches the given data sources for the series UIDs in the teaching-file scope and delivers
     * to callListener only the models whose SeriesInstanceUID is in seriesUids.
     */
    private static TaskController<ImmutableList<DataModel>> loadSeriesInstances(final List<DataSource> dataSources,
            final ImmutableList<String> seriesUids, final CallListener<ImmutableList<DataModel>> callListener) {
        // A hash set makes each per-result membership test constant time, and duplicate UIDs
        // collapse to one entry.
        final HashSet<String> seriesUidSet = Sets.newHashSet(seriesUids);
        Predicate<DataModel> seriesFilter = new Predicate<DataModel>() {

            public boolean apply(DataModel input) {
                return seriesUidSet.contains(input.getProperty(DicomAttribute.SeriesInstanceUID));
            }

        };
        final Match seriesUidMatch = seriesUidMatch(seriesUids);
        // An empty listener is given to the search itself; the caller's listener is attached only
        // after mapping, so it receives the filtered list rather than the raw search results.
        final CallListener<ImmutableList<DataModel>> listener = CallListener.<ImmutableList<DataModel>>builder().build();
        final TaskController<ImmutableList<DataModel>> searchTask =
                LoaderUtilities.searchWithScope(seriesUidMatch, dataSources, SearchScope.SEARCH_TEACHING_FILES, listener, true);
        // The filter runs on whatever the search returns; for example, if three models come back
        // and two carry listed series UIDs, the listener gets a list of two.
        return searchTask.mapResult(input -> ImmutableList.copyOf(Collections2.filter(input, seriesFilter)))
                .addCallListener(callListener);
    }

    /**
     * Builds a one-term match, SeriesInstanceUID EXACTLYIN an operand made by joining all the UIDs
     * with Operator.joinOperand.
     */
    private static Match seriesUidMatch(final Collection<String> seriesUids) {
        String operand = Operator.joinOperand(seriesUids);
        return MatchValidator.createMatch(new Term[] { new Term(DicomAttribute.SeriesInstanceUID.getName(), Operator.EXACTLYIN, operand) });
    }
    
    /**
     * Loads the series of the given teaching case and opens it in the case editor.
     */
    public static void openCaseFromTeachingFile(final Window window, final TeachingFileSessionState teachingFileSessionState,
            final TeachingCase teachingCase) {
        final ViewerSession session = teachingFileSessionState.getSession();
        final SearchFieldConfig searchSession = session.getSearchSession();
        final TeachingCaseEditorController editor = teachingFileSessionState.getTeachingPanel();
        // Receives the filtered search result; success starts the series load, an exception shows
        // an error dialog, and cancel does nothing.
        CallAdapter listener = new CallAdapter() {

            // On cancel no series are loaded and the editor is not opened.
            public void handleCancel() {}

            // Logs the failure and shows a modal error dialog owned by the calling window.
            public void handleException(final Exception e) {
                Log.logException("Error occurred loading teaching case series", e);
                String errorReason = "Error Loading Teaching Case";
                String msg = errorReason + ".\n" + Messages.getMessage("CViewer.ContactPacsAdmin.Message");
                String title = errorReason;
                MultiMonitorOptionDialog.showConfirmDialog(window, msg, title, JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
            }

            // The result size tells the load callback how many opened series to wait for before
            // opening the editor.
            public void loadCaseSeries(final ImmutableList<DataModel> result) {
                final SeriesLoadListener loadListener =
                        createLoadCallback(window, teachingCase, editor, result.size());
                final ProcessingSeriesLoader seriesLoader = new ProcessingSeriesLoader(session, loadListener);
                seriesLoader.loadSeries(result);
            }

            @Override
            public void handleSuccess(final Object result) {
                // The cast holds because loadSeriesInstances maps the search result to an
                // ImmutableList of DataModel.
                loadCaseSeries((ImmutableList<DataModel>) result);           
            }
        };
        
        final ImmutableList<String> seriesUids = ImmutableList.copyOf(teachingCase.getSeriesUids());
        // Only the session's single data source is searched, and the returned controller is not
        // kept, so the result reaches this code only through the listener.
        loadSeriesInstances(ImmutableList.of(session.getDataSource()), seriesUids, listener);
    }
   
    /**
     * Builds a listener that collects opened series and opens the case in the editor when
     * numberOfSeries of them have arrived.
     */
    static SeriesLoadListener createLoadCallback(final Window window, final TeachingCase teachingCase,
            final TeachingCaseEditorController editor, final int numberOfSeries) {
        // Shared by every callback of this listener; it holds the opened series until the editor
        // completes.
        final ArrayList<Series> list = Lists.newArrayList();
        return new SeriesLoadListener() {
            @Override
            public void onSeriesOpened(final Series series) {
                // The reference taken here is released only in the editor's onComplete callback.
                series.addViewReference();
                list.add(series);
                // With numberOfSeries 3 the editor opens on the third opened series; with 0 no
                // series opens, so the check never runs and the editor is not opened.
                if (list.size() == numberOfSeries) {
                    editor.openTeachingCase(window, teachingCase, buildCallback(list));
                }
            }

            // A failed series is not added to the list, so it never counts toward numberOfSeries.
            @Override
            public void onSeriesFailed(final SeriesSource seriesSource, final Throwable throwable) {
            }

            // The callback releases the view reference of every series collected, once the editor
            // reports completion.
            private CaseEditorCallback buildCallback(final List<Series> list2) {
                return new CaseEditorCallback() {

                    @Override
                    public void onComplete() {
                        for (final Series s : list2) {
                            s.releaseViewReference();
                        }
                    }
                };
            }
        };
    }
}
