/*
 * Turns initialisation parameters into a load. The constructor picks a LoadTarget, the series
 * entries, the request type and the force-load and intent flags; onSession then starts the load on
 * the event dispatch thread. loadWithPredicate resolves a data source, creates and dims a frame up
 * front when the target has a workflow item id, and starts an asynchronous search whose
 * Cancellable is registered on the LoadContext. The listener from createLoadListener filters the
 * results, finds a frame if none was made, applies shouldLoad, loads the models, reports empty
 * results and finally undims the pre-created frame.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.Messages;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;

import Viewer.Util.Log;
import Viewer.Util.ViewerServiceHub;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoader;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class OrderLoader implements SessionCallback {

    final List<String> entries;
    final LoadRequestType requestType;
    /**
     * Taken from isLogToFile; when true, resolveDataSource uses the local data source instead of
     * the session's.
     */
    final boolean forceLoad;
    final LoadTarget target;
    /**
     * Always true for loads started by onSession, so a pre-created frame is dimmed during the
     * search.
     */
    final boolean dimmedOnLoad;
    private final boolean viewIntent;
    private final DefaultInitialisationParameters.ShowOrderAction showOrderAction;

    public OrderLoader(InitialisationParameters initParams) {
        requestType = LoadTargets.requestTypeFor(initParams);
        forceLoad = initParams.isLogToFile();
        viewIntent = initParams.isMultiMonitor();
        dimmedOnLoad = true;

        showOrderAction = initParams.getShowOrderAction();

        entries = Lists.newArrayList();
        // With pending orders the target searches by series UIDs. entries is filled only when
        // plugins is non-empty, and then holds both arguments and plugins, which become the
        // LoadContext patient ids.
        if (hasPendingOrders(initParams)) {
            List arguments = initParams.getArguments();
            List plugins = initParams.getPlugins();
            if (!plugins.isEmpty()) {
                entries.addAll(arguments);
                entries.addAll(plugins);
            }
            target = LoadTargetFactory.fromSeries(arguments, plugins);
        } else {
            // Without pending orders fromLoadRequest chooses the target, and it throws
            // IllegalArgumentException if no search parameter is set.
            target = LoadTargetFactory.fromLoadRequest(initParams);
        }
    }

    @Override
    public void onSession(final ViewerSession session) {
        try {
            // Blocks the calling thread until run has finished on the event dispatch thread.
            EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
                @Override
                public void run() {
                    // In multi-window mode a current or primary load is redirected to a new
                    // context; for example, LOAD_IN_PRIMARY becomes LOAD_IN_NEW, while other types
                    // pass through unchanged.
                    boolean isLoadInNewContext = session.isMultiWindowMode() && (requestType == LoadRequestType.LOAD_IN_CURRENT || requestType == LoadRequestType.LOAD_IN_PRIMARY);

                    final LoadRequestType loadRequestType = isLoadInNewContext ? LoadRequestType.LOAD_IN_NEW : requestType;

                    // Each session callback gets a fresh context with an empty patient name, no
                    // listener or handler, and the latest presentation states applied.
                    LoadContext loadContext = new LoadContext(loadRequestType, entries, "", getLoadIntention(), Optional.<OrderClosingTabListener>empty(), Optional.<WorklistLockingErrorHandler>empty());
                    OrderLoader.loadWithPredicate(session, target, loadContext, getLoadPredicateType(), forceLoad, dimmedOnLoad);
                }
            });

        } catch (InterruptedException e) {
            // An interruption is only traced, not rethrown.
            Log.trace("Load session interrupted.");
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside run arrive wrapped here and are logged, not propagated.
            Log.logException("Cannot load an order due to an unexpected exception.", e);
        }
    }

    protected LoadPredicateType getLoadPredicateType() {
        LoadPredicateType rule;
        // BringToFront makes shouldLoad compare the results against the series already loaded; any
        // other action, including null, loads unconditionally.
        if (showOrderAction == DefaultInitialisationParameters.ShowOrderAction.BringToFront) {
            rule = LoadPredicateType.COMPARE_SERIES;
        } else {
            rule = LoadPredicateType.ALWAYS_LOAD;
        }
        return rule;
    }

    final WorklistLoadType getLoadIntention() {
        return viewIntent ? WorklistLoadType.VIEW : WorklistLoadType.UNKNOWN_INTENTION;
    }

    /**
     * Return true if there are pending orders (generally requests to view specific series).
     *
     * @param initParams The InitialisationParameters associated with the given session
     */
    public static boolean hasPendingOrders(InitialisationParameters initParams) {
        return !initParams.getArguments().isEmpty();
    }

    /**
     * Return true if initParams contain enough information for the
     * search to be executed.
     */
    public static boolean isSearchable(InitialisationParameters initParams) {
        String theme = initParams.getTheme();
        String patientId = initParams.getServerName();
        String studyUid = initParams.getStartupMessage();

        boolean hasSearchCriteria = (patientId != null || theme != null || studyUid != null);
        // The accession number (patientId here), the patient ID (theme) or the study UID alone is
        // enough, but secure parameters are never searchable.
        return hasSearchCriteria && !initParams.isSecure();
    }

    public static void load(final ViewerSession s, final LoadTarget n, final LoadContext context, final boolean forceLoad, final boolean dimIncomingFrame) {
        // This entry point never compares series, so shouldLoad never skips the load.
        loadWithPredicate(s, n, context, LoadPredicateType.ALWAYS_LOAD, forceLoad, dimIncomingFrame);
    }

    static void loadWithPredicate(final ViewerSession s, final LoadTarget n, final LoadContext context, final LoadPredicateType isLoadableRule, final boolean forceLoad, final boolean dimIncomingFrame) {
        final DataSource dataSource = resolveDataSource(s, forceLoad);
        // resolveDataSource has already logged the reason; nothing is searched and no cancellable
        // is added to the context.
        if (dataSource == null) {
            return;
        }

        ViewingFrame incomingViewingFrame = null;
        UniversalWorkflowItemId workflowItemId = n.getWorkflowItemId();
        // Only targets with a workflow item id get a frame before the search; the others resolve
        // one in the listener from the returned models.
        if (workflowItemId != null) {
            incomingViewingFrame = SeriesLoader.getOrCreateFrame(s.getMainframeState(), context, workflowItemId);
        }
        final ViewingFrame frame = incomingViewingFrame;

        if (frame != null) {
            // Dimmed and brought forward before searching, so the frame is visible but dimmed
            // while results load; handleFinally reverses the dimming.
            setFrameDimmed(frame, true, dimIncomingFrame);
            PlatformGuiUtilities.moveToFrontButSkipLinuxHacks(frame);
            frame.getSession().getMainframeState().addFrame(frame);
        }

        final CallListener<ImmutableList<DataModel>> listener = OrderLoader.createLoadListener(dataSource, s, n, frame, context, isLoadableRule, dimIncomingFrame);
        // The search covers this single data source; registering its Cancellable lets
        // LoadContext.cancelLoad stop it.
        context.addCancellable(LoaderUtilities.searchAndLoad(n.getMatch(), Collections.singletonList(dataSource), listener));
    }

    private static CallListener<ImmutableList<DataModel>> createLoadListener(final DataSource dataSource, final ViewerSession session, final LoadTarget target, final ViewingFrame frame, final LoadContext context, final LoadPredicateType isLoadable, final boolean dimIncomingFrame) {
        return new CallAdapter() {
            public void handleModels(ImmutableList<DataModel> models) {
                // Copied into a mutable list because filterResults removes entries in place, which
                // the immutable input does not allow.
                List<DataModel> dataModels = new ArrayList<DataModel>(models);
                target.filterResults(dataModels);
                ViewingFrame targetFrame = frame;
                if (null == targetFrame) {
                    targetFrame = SeriesLoader.findViewingFrame(session, context, dataModels);
                }
                // A reload that is declined or not needed stops here, so handleNoResults is not
                // called either.
                if (!shouldLoad(targetFrame, isLoadable, dataModels)) {
                    return;
                }

                // Runs even for an empty list; loadIntoFrame skips a null frame with a trace
                // message.
                loadIntoFrame(dataSource, targetFrame, context, dataModels);

                if (dataModels.size() == 0) {
                    // When no frame was found, LoaderUtilities.selectFrame picks one for the
                    // request type to show the no-data message.
                    ViewingFrame noDataFrame = targetFrame;
                    if (null == noDataFrame) {
                        noDataFrame = LoaderUtilities.selectFrame(context.getRequestType(), session.getMainframeState());
                    }
                    target.handleNoResults(noDataFrame);
                }
            }

            @Override
            public void handleFinally() {
                // Only the frame created before the search was dimmed, so only it is undimmed; a
                // frame found from the results is left alone.
                if (null != frame) {
                    setFrameDimmed(frame, false, dimIncomingFrame);
                }
            }

            @Override
            public void handleSuccess(Object result) {
                // Unchecked cast: a result that is not an ImmutableList throws ClassCastException
                // here.
                handleModels((ImmutableList) result);
            }
        };
    }

    /**
     * Returns true unless COMPARE_SERIES is requested, the frame already shows series, and the
     * viewable results either match them or the user declines the reload. A null frame counts as
     * one showing no series.
     */
    private static boolean shouldLoad(final ViewingFrame frame, final LoadPredicateType isLoadable, final List<DataModel> dataModels) {
        if (isLoadable == LoadPredicateType.ALWAYS_LOAD || frame == null) {
            return true;
        }
        // The series currently shown in the frame's session; an empty list leaves nothing to
        // compare against.
        List loadedSeries = frame.getViewerSession().getSeriesList();
        if (loadedSeries.isEmpty()) {
            return true;
        }

        if (isLoadable != LoadPredicateType.COMPARE_SERIES) {
            return true;
        }

        SeriesReloadPredicate reloadPredicate = new SeriesReloadPredicate(loadedSeries);
        List<DataModel> viewableModels = frame.filterViewable(dataModels);
        // Viewable results that match the loaded series cause neither a reload nor a prompt.
        if (!reloadPredicate.isReloadNeeded(viewableModels)) {
            return false;
        }

        // new search results from WF are different from what is loaded
        // need to ask user if the series should be reloaded.
        logSearchMismatch(dataModels.get(0));
        return confirmReloadSeries();
    }

    /**
     * For debugging, log the mismatch search result with some patient info.
     */
    private static void logSearchMismatch(final DataModel firstSearchResult) {
        final String accessionNumber = (String) firstSearchResult.getProperty(DicomAttribute.AccessionNumber);
        final String patientIdInSearchResult = (String) firstSearchResult.getProperty(DicomAttribute.PatientID);
        DebugUtilities.printTrace("Search results are different from what is loaded for accession number [" + accessionNumber + "], " + "patient ID [" + patientIdInSearchResult + "]. ");
    }

    /**
     * Ask user whether the loaded series should be reloaded.
     *
     * @return true for reload, false otherwise
     */
    private static boolean confirmReloadSeries() {
        final String labelReload = Messages.getMessage("LoadInitialiserAction.NewSeriesInformationAvailable.Reload.Button.Label");
        final String labelRetain = Messages.getMessage("LoadInitialiserAction.NewSeriesInformationAvailable.Return.Button.Label");
        final String[] buttons = new String[]{labelReload, labelRetain};
        final String message = Messages.getMessage("LoadInitialiserAction.NewSeriesInformationAvailable.Dialog.Message");
        final String title = Messages.getMessage("LoadInitialiserAction.NewSeriesInformationAvailable.Dialog.Title");
        SwingUserPromptInterface dialogIFace = new SwingUserPromptInterface();
        int choice = dialogIFace.showQuestionDialog(title, message, buttons);
        // The chosen index picks a label, and only the reload label gives true, so the retain
        // button gives false.
        return StringCheck.stringsEqual(buttons[choice], labelReload);
    }

    static void loadIntoFrame(final DataSource dataSource, ViewingFrame incomingViewingFrame, LoadContext context, final List<DataModel> dataModels) {
        if (incomingViewingFrame == null) {
            Log.trace("Unable to obtain a viewing frame. Load will not proceed.");
            return;
        }

        SeriesLoader.loadIntoFrame(incomingViewingFrame, context, dataModels, Collections.singletonList(dataSource));
    }

    public static DataSource resolveDataSource(ViewerSession s, boolean isPrefetch) {
        // The prefetch path ignores the session and uses the service hub's local data source.
        if (isPrefetch) {
            final DataSource localDataSource = ViewerServiceHub.getInstance().getDataSourceManager().getLocalDataSource();
            if (localDataSource == null) {
                Log.error("There is no local DataSource in the default DataSourceManager! Ignoring prefetch request.");
                return null;
            }
            return localDataSource;
        }

        DataSource ds = s.getDataSource();
        // The type is compared by reference with IntelePacsFactory.dataSourceType; a source of any
        // other type is refused just like a missing one.
        if (ds == null || ds.getType() != IntelePacsFactory.dataSourceType) {
            Log.error("Unable to load from the IntelePACS data source associated with this session because it doesn't exist.");
            return null;
        }
        return ds;
    }

    private static void setFrameDimmed(ViewingFrame frame, boolean isDimmed, boolean dimmedOnLoad) {
        // Callers that pass false leave the frame's dimming untouched, both when dimming and when
        // undimming.
        if (!dimmedOnLoad) {
            return;
        }

        frame.getGlassPaneManager().setDimmed(isDimmed);
    }
}
