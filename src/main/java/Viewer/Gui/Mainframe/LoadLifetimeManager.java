/*
 * Ties one viewer frame to one workflow item at a time and manages the loads made under it.
 * Starting a load runs the closing confirmation and a full reset, then activation. Activation
 * records the item id, attaches the relevant-prior and image-availability managers, stores the
 * LoadContext and fires the closed and load-request events. Listener objects created once in the
 * constructor feed series-open, series-failure, order and update events into the frame's layout
 * manager. Two sets of series UIDs track pending and failed series. performReset undoes
 * activation: it cancels retrieval and the context, detaches the managers, and resets layout,
 * frame and session study info.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ArchiveStudyRetrievalManager;
import MelvaVo.Messages;

import StringUtilities.StringCheck;

import Viewer.Event.LoadRequestEvent;
import Viewer.Event.StringListEvent;
import Viewer.Event.TextFieldsEvent;
import Viewer.Event.ObjectEvent;
import Viewer.Event.WorkflowFlagEvent;
import Viewer.Event.WorkflowItemClosedEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Layout.StudyOrderId;
import Viewer.Load.LoadEventListener;
import Viewer.StudyInfo.ConfigurableSeriesComparator;
import Viewer.StudyInfo.Patient;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.StudyRecord;
import Viewer.StudyInfo.StudyRegistry;
import Viewer.Util.MemoryDiagnostics;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemIdUtils;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.ViewerSeriesLoader;
import com.syrobex.worklist.integration.CandidatePatientIdManager.CandidatePatientRelevancyListener;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.collections.Transformer;

public class LoadLifetimeManager {
    final ViewingFrame frame;
    private final EventListener updateListener;
    private final EventListener orderEventListener;
    private final LoadEventListener loadListener;
    /**
     * Starts as ClosingOrderUtilities.nullItemId and is set back to it on every reset, so
     * isOrderItemValid on this field is the test for whether the frame is associated with an
     * order.
     */
    UniversalWorkflowItemId workflowItemId;
    /**
     * Null until the first activation and again after each reset; it is compared by identity in
     * verifyLayoutContext and replaceLoadContext.
     */
    private LoadContext loadContext;
    /**
     * Series instance UIDs whose open failed; seriesOpenFailure uses membership here to handle
     * each failing series only once, and clearSeriesTracking empties it on reset.
     */
    private final Set<String> failedSeriesIds;
    private final Set<String> pendingSeriesIds;
    private final RelevantPriorManagerListener relevantPriorListener;
    private final CandidatePatientRelevancyListener candidatePatientListener;
    private final ArchiveStudyRetrievalManager loadManager;
    /**
     * Replaced on each activation and set to null on reset; readers such as updateExistsOnPacs
     * copy it to a local before the null check so both use the same instance.
     */
    volatile RelevantPriorManager relevantPriorManager;
    /**
     * Assigned only on the event dispatch thread in attachImageAvailabilityManager, and set back
     * to null on reset.
     */
    ImageAvailabilityStatusManager imageAvailabilityManager;
    private final ImageAvailabilityTracker studyStore;

    /**
     * Both series sets are created before the listeners. The tracker is built before the retrieval
     * manager because that manager is constructed with it.
     */
    public LoadLifetimeManager(ViewingFrame frame) {
        this.workflowItemId = ClosingOrderUtilities.nullItemId;
        this.failedSeriesIds = new HashSet<>();
        this.pendingSeriesIds = new HashSet<>();
        this.frame = frame;
        this.loadListener = this.createLoadListener();
        this.orderEventListener = this.createOrderEventListener();
        this.updateListener = this.createUpdateListener();
        this.studyStore = new ImageAvailabilityTracker(this.frame);
        this.loadManager = new ArchiveStudyRetrievalManager(frame, this.studyStore);
        this.relevantPriorManager = null;
        this.imageAvailabilityManager = null;
        this.relevantPriorListener = this.createRelevantPriorListener();
        this.candidatePatientListener = this.createCandidatePatientListener();
        // Two StudyLoader hooks are registered with the frame; both ignore typed loads and act
        // only in loadWithoutType.
        this.frame.addDicomSearch(this.createRefreshListener());
        this.frame.addDicomSearch(this.createOfflineResetListener());
    }

    /**
     * Builds a loader whose untyped load resets the once-offline orders of the current
     * image-availability manager and returns a no-op Cancellable.
     */
    private StudyLoader createOfflineResetListener() {
        return new StudyLoader() {
            @Override
            public Cancellable load(ViewingFrame viewer, LoadRequestType type, List<DataModel> dataModels, List<DataSource> dataSources) {
                return Cancellable.NULL_INSTANCE;
            }

            @Override
            public Cancellable loadWithoutType(ViewingFrame viewer, List<DataModel> dataModels, List<DataSource> dataSources) {
                // The field is read once into a local so that the null check and the call use the
                // same manager.
                ImageAvailabilityStatusManager imageAvailabilityManager = LoadLifetimeManager.this.imageAvailabilityManager;
                if (imageAvailabilityManager != null) {
                    imageAvailabilityManager.resetOnceOfflineOrders();
                }
                return Cancellable.NULL_INSTANCE;
            }
        };
    }

    /**
     * Builds a loader whose untyped load recomputes which studies exist on PACS; its typed load
     * does nothing.
     */
    private StudyLoader createRefreshListener() {
        return new StudyLoader() {
            @Override
            public Cancellable load(ViewingFrame viewer, LoadRequestType type, List<DataModel> dataModels, List<DataSource> dataSources) {
                return Cancellable.NULL_INSTANCE;
            }

            @Override
            public Cancellable loadWithoutType(ViewingFrame currentFrame, List<DataModel> dataModels, List<DataSource> dataSources) {
                LoadLifetimeManager.this.updateExistsOnPacs();
                return Cancellable.NULL_INSTANCE;
            }
        };
    }

    /**
     * Maps every entry in the viewer session's entry list to a StudyOrderId through the
     * transformer, then hands the set of ids to the relevant-prior manager. Returns without effect
     * while no manager is attached, for example before the first load or after a reset.
     */
    public void updateExistsOnPacs() {
        RelevantPriorManager relevantPriorManager = this.getRelevantPriorManager();
        if (relevantPriorManager == null) {
            return;
        }
        Transformer transformer = new Transformer() {
            @Override
            public Object transform(Object input) {
                // The cast assumes every entry in the session entry list is a Study.
                Study study = (Study) input;
                return new StudyOrderId(study);
            }
        };
        List studyList = this.frame.getViewerSession().getEntryList();
        List<StudyOrderId> studyIdList = CollectionUtilities.collectIgnoreNull(studyList, transformer);
        relevantPriorManager.setExistsOnPacs(new HashSet<OrderId>(studyIdList));
    }

    /**
     * Used by loadStudies when the session already holds series. It starts a confirmed load for
     * the primary layout of the given series, which resets the frame. If the confirmation is
     * declined it stops without changes; otherwise it lays out the studies under the new order id
     * and requests their data.
     */
    @Deprecated
    private void openStudies(List<Series> allSeries, boolean doConfirm, LoadContext ctx) {
        if (!this.startLoadFromLayout(ClosingOrderUtilities.getPrimaryLayout(allSeries), allSeries, ctx, doConfirm)) {
            return;
        }
        this.getLayoutManager().layoutStudies(allSeries, this.getOrderId());
        this.updateLayoutStudies(allSeries);
    }

    /**
     * Compares by identity, so a layout built for an earlier context fails even if that context
     * holds equal data.
     */
    public void verifyLayoutContext(LoadContext generatingContext) {
        if (generatingContext != this.loadContext) {
            throw new IllegalStateException("Tried to layout with a different LoadContext.");
        }
    }

    public LoadContext getLoadContext() {
        return this.loadContext;
    }

    public RelevantPriorManager getRelevantPriorManager() {
        return this.relevantPriorManager;
    }

    /**
     * The manager comes from the relevant-prior provider for this order id. Each listener is
     * removed before it is added, so a manager the provider hands back again keeps only one
     * registration of each listener.
     */
    private void attachRelevantPriorManager(OrderId orderId) {
        this.relevantPriorManager = this.frame.createDataFilterSupplier().getRelevantPriorProvider().getRelevantPriorManager(orderId);
        this.getRelevantPriorManager().removeListener(this.relevantPriorListener);
        this.getRelevantPriorManager().addListener(this.relevantPriorListener);
        this.getRelevantPriorManager().getCandidatePatientIdManager().removeListener(this.candidatePatientListener);
        this.getRelevantPriorManager().getCandidatePatientIdManager().addListener(this.candidatePatientListener);
    }

    /**
     * Must run on the event dispatch thread, which is checked here before the manager is looked up
     * for the item.
     */
    private void attachImageAvailabilityManager(UniversalWorkflowItemId workflowItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        this.imageAvailabilityManager = this.frame.createDataFilterSupplier().getImageAvailabilityProvider().getImageAvailabilityStatusManager(workflowItemId);
    }

    public ImageAvailabilityStatusManager getImageAvailabilityManager() {
        return this.imageAvailabilityManager;
    }

    /**
     * On any order status change, the frame is told through an ObjectEvent and the current study
     * is laid out again to reflect the new relevancy.
     */
    private RelevantPriorManagerListener createRelevantPriorListener() {
        return new RelevantPriorManagerListener() {
            @Override
            public void orderStatusChanged() {
                DebugManager.getDefault().printTrace("LoadLifetimeManager: Prior relevancy data changed -> " + LoadLifetimeManager.this.workflowItemId);
                LoadLifetimeManager.this.frame.fireEvent(new ObjectEvent(LoadLifetimeManager.this.frame));
                LoadLifetimeManager.this.getLayoutManager().relayoutCurrentStudy();
            }
        };
    }

    /**
     * Reacts to any candidate patient relevancy change the same way as the relevant-prior
     * listener, whatever patient or flag is reported.
     */
    private CandidatePatientRelevancyListener createCandidatePatientListener() {
        return new CandidatePatientRelevancyListener() {
            @Override
            public void candidatePatientRelevancyChanged(String patientId, boolean isRelevant) {
                DebugManager.getDefault().printTrace("LoadLifetimeManager: candidate patient relevancy changed -> " + LoadLifetimeManager.this.workflowItemId);
                LoadLifetimeManager.this.frame.fireEvent(new ObjectEvent(LoadLifetimeManager.this.frame));
                LoadLifetimeManager.this.getLayoutManager().relayoutCurrentStudy();
            }
        };
    }

    /**
     * Swaps in a new context for the item already loaded, without closing confirmation or reset,
     * so layout and series tracking are kept. It requires a context different from the current one
     * and a valid associated item. It cancels the old context and then re-activates, which
     * re-attaches the managers and fires the load events again.
     */
    public void replaceLoadContext(LoadContext loadContext) {
        if (loadContext == this.loadContext) {
            throw new IllegalStateException("Can't associate this new load because it's the same as the current load.");
        }
        if (!ClosingOrderUtilities.isOrderItemValid(this.getWorkflowItemId())) {
            throw new IllegalStateException("Can't replace a load context if the frameis not associated.");
        }
        if (this.loadContext != null) {
            this.loadContext.cancelLoad();
        }
        this.activateLoad(this.getWorkflowItemId(), loadContext);
    }

    /**
     * Builds the workflow item id from the order's accession number, patient id and study instance
     * UID, in that order.
     */
    @Deprecated
    private boolean startLoadFromLayout(StudyOrderId orderId, List<Series> sources, LoadContext loadContext, boolean doConfirm) {
        return this.startLoadWithChecks(new UniversalWorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId(), orderId.getStudyInstanceUid()), sources, loadContext, doConfirm);
    }

    /**
     * Runs on the event dispatch thread. If confirmation is declined it returns false and leaves
     * the current load untouched. Otherwise the reset has already run when activateLoad is called.
     */
    private boolean startLoadWithChecks(UniversalWorkflowItemId workflowItemId, List<Series> newSeries, LoadContext loadContext, boolean doConfirm) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (!this.confirmAndClose(newSeries, doConfirm)) {
            return false;
        }
        this.activateLoad(workflowItemId, loadContext);
        return true;
    }

    /**
     * Passes no new series and asks for full confirmation, so the reset removes every study from
     * the session study info except those of an empty keep list.
     */
    public boolean startLoad(UniversalWorkflowItemId workflowItemId, LoadContext loadContext) {
        return this.startLoadWithChecks(workflowItemId, Collections.EMPTY_LIST, loadContext, true);
    }

    /**
     * The item id must be set first because getOrderId derives the order id from it. The managers
     * and context are in place before the events fire, so handlers of those events can reach them
     * through the getters.
     */
    private void activateLoad(UniversalWorkflowItemId workflowItemId, LoadContext loadContext) {
        this.setWorkflowItemId(workflowItemId);
        this.attachRelevantPriorManager(this.getOrderId());
        this.attachImageAvailabilityManager(workflowItemId);
        this.loadContext = loadContext;
        this.frame.fireEvent(new WorkflowItemClosedEvent(this.frame));
        LoadRequestEvent.fireLoadRequest(this.frame, loadContext);
    }

    private void setWorkflowItemId(UniversalWorkflowItemId workflowItemId) {
        this.workflowItemId = workflowItemId;
    }

    /**
     * Returns an empty string when no context is active; loadPatientName treats that as blank.
     */
    public String getLoadName() {
        if (this.getLoadContext() == null) {
            return "";
        }
        return this.getLoadContext().getPatientName();
    }

    private void clearSeriesTracking() {
        this.pendingSeriesIds.clear();
        this.failedSeriesIds.clear();
    }

    public void addFailedSeries(String seriesInstanceUID) {
        this.failedSeriesIds.add(seriesInstanceUID);
    }

    public void removeFailedSeries(String seriesInstanceUID) {
        this.failedSeriesIds.remove(seriesInstanceUID);
    }

    public void addPendingSeries(String seriesInstanceUID) {
        this.pendingSeriesIds.add(seriesInstanceUID);
    }

    public void removePendingSeries(String seriesInstanceUID) {
        this.pendingSeriesIds.remove(seriesInstanceUID);
    }

    public Set<String> getFailedSeriesIds() {
        return CollectionUtilities.finalSet(this.failedSeriesIds);
    }

    public Set<String> getPendingSeriesIds() {
        return CollectionUtilities.finalSet(this.pendingSeriesIds);
    }

    /**
     * Gathers closing metadata for this frame with an empty list of incoming series.
     */
    public List<ClosingMetadata> getClosingMetadata(boolean requireFullClose, ClosingIntention intention) {
        return ClosingOrderUtilities.gatherClosingMetadata(this.frame, Collections.emptyList(), requireFullClose, intention);
    }

    public EventListener getUpdateListener() {
        return this.updateListener;
    }

    public EventListener getOrderEventListener() {
        return this.orderEventListener;
    }

    /**
     * Brings the frame to front, then takes one of two paths. If the session already has series,
     * it goes through openStudies, which confirms, resets and lays out again. For an empty frame
     * it refreshes the exists-on-PACS flags, marks every series as a relevant prior, sorts the
     * series and adds them to the layout before requesting their data.
     */
    public void loadStudies(List<Series> allSeries, LoadContext loadContext) {
        this.frame.bringToFront();
        if (!this.frame.getViewerSession().getSeriesList().isEmpty()) {
            this.openStudies(allSeries, true, loadContext);
            return;
        }
        this.updateExistsOnPacs();
        this.markRelevantPriors(allSeries);
        // The supplier reads the session's requested-procedure sorting flag when the comparator
        // asks, not when the comparator is built.
        Collections.sort(allSeries, new ConfigurableSeriesComparator(() -> this.frame.getSession().isRequestedProcedureSortingEnabled()));
        this.getLayoutManager().addSeries(allSeries);
        this.updateLayoutStudies(allSeries);
    }

    /**
     * Puts each series' layout order id into a map with the value TRUE; series of the same order
     * collapse to one key. For example, three series from two orders give two entries. A
     * relevant-prior manager must be attached, since it is dereferenced without a check.
     */
    private void markRelevantPriors(List<Series> allSeries) {
        RelevantPriorManager relevantCache = this.getRelevantPriorManager();
        HashMap<OrderId, Boolean> relevantPriorMap = new HashMap<OrderId, Boolean>();
        for (Series series : allSeries) {
            relevantPriorMap.put(series.createLayout(), Boolean.TRUE);
        }
        relevantCache.setRelevant(relevantPriorMap);
    }

    private void refreshFrame() {
        this.frame.showLoadingStatus();
    }

    /**
     * Uses the standard closing intention. A declined confirmation returns false with nothing
     * reset. Otherwise it resets with the workflow-item-close flag set and keeps the studies of
     * the incoming series.
     */
    private boolean confirmAndClose(List<Series> newSeries, boolean doFullConfirm) {
        if (!this.frame.checkClosingConfirmation(newSeries, doFullConfirm, ClosingIntention.STANDARD_CLOSING_INTENTION)) {
            return false;
        }
        this.performReset(newSeries, true);
        return true;
    }

    /**
     * Resets without keeping any study and with the workflow-item-close flag false.
     */
    public void resetLayout() {
        this.performReset(Collections.EMPTY_LIST, false);
    }

    /**
     * The steps run in order. Tracking and retrieval are cleared first. While the item id is still
     * valid the managers are detached, since getOrderId and getWorkflowItemId are needed to remove
     * them. Then the flag event fires and the context is cancelled before the id is cleared.
     * Layout, frame and session study info are reset last.
     */
    private void performReset(List<Series> keepSeries, boolean workflowItemClose) {
        this.clearSeriesTracking();
        this.loadManager.cancelAll();
        this.studyStore.reset();
        if (ClosingOrderUtilities.isOrderItemValid(this.getWorkflowItemId())) {
            DebugManager.getDefault().printTrace("====[ Closing Order: " + this.getWorkflowItemId() + " ]====");
            if (this.getRelevantPriorManager() != null) {
                this.getRelevantPriorManager().removeListener(this.relevantPriorListener);
            }
            this.frame.createDataFilterSupplier().getRelevantPriorProvider().removeRelevantPriorManager(this.getOrderId());
            this.relevantPriorManager = null;
            this.frame.createDataFilterSupplier().getImageAvailabilityProvider().removeImageAvailabilityStatusManager(this.getWorkflowItemId());
            this.imageAvailabilityManager = null;
        }
        this.frame.fireEvent(new WorkflowFlagEvent(this.frame, workflowItemClose));
        // The identifiers are taken before layout and frame are reset and used at the end to
        // decide which studies remain in the session study info.
        List studyIds = ClosingOrderUtilities.getStudyIdentifiers(keepSeries);
        if (this.loadContext != null) {
            this.loadContext.cancelLoad();
            this.loadContext = null;
        }
        this.setWorkflowItemId(ClosingOrderUtilities.nullItemId);
        this.getLayoutManager().reset();
        this.frame.resetFrame();
        // Shared mainframe state is reset only when no other viewer frame still holds an order.
        if (this.isLastActiveViewer()) {
            this.frame.getSession().getMainframeState().reset();
        }
        this.frame.getViewerSession().getStudyInfo().removeAllExcept(studyIds);
        MemoryDiagnostics.dumpAll("RESET LAYOUT MANAGER");
    }

    // True when no other viewer frame in the session still has an associated order.
    private boolean isLastActiveViewer() {
        for (ViewingFrame viewer : this.frame.getSession().getMainframeWindows()) {
            // Frames that are not of type VIEWER, have no valid item, or are this frame are
            // skipped; the first other viewer with a valid item makes the result false.
            if (!viewer.getFrameType().equals(FrameType.VIEWER) || !ClosingOrderUtilities.isOrderItemValid(viewer.getFrameState().getWorkflowItemId()) || viewer == this.frame) continue;
            return false;
        }
        return true;
    }

    /**
     * Does nothing for an empty list. Otherwise it shows the loading status and asks the frame's
     * load manager for the data sources of the series.
     */
    private void updateLayoutStudies(List<Series> allSeries) {
        if (allSeries.isEmpty()) {
            return;
        }
        this.refreshFrame();
        this.frame.getLoadManager().requestSeriesList(ClosingOrderUtilities.getDataSources(allSeries));
    }

    /**
     * Ignores every event that is not a StringListEvent, and any UID the viewer session cannot
     * find. A found series gets its own studies refreshed in the layout as a one-element list.
     */
    private EventListener createUpdateListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                if (!(event instanceof StringListEvent)) {
                    return;
                }
                StringListEvent stringEvent = (StringListEvent) event;
                Series series = LoadLifetimeManager.this.frame.getViewerSession().findSeries(stringEvent.getSeriesInstanceUid());
                if (series == null) {
                    return;
                }
                List<Series> singleSeries = CollectionUtilities.finalList(series);
                LoadLifetimeManager.this.getLayoutManager().refreshStudies(singleSeries);
            }
        };
    }

    /**
     * Expects only TextFieldsEvent, since the event is cast without a check. Relevant series are
     * added to the viewer session, and are loaded only when their order belongs to the current
     * workflow item.
     */
    private EventListener createOrderEventListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                TextFieldsEvent fieldsEvent = (TextFieldsEvent) event;
                if (!this.isRelevantEvent(fieldsEvent)) {
                    return;
                }
                Series series = LoadLifetimeManager.this.frame.getSession().getSeriesSet().getSeries(fieldsEvent.getSeriesInstanceUid());
                if (series == null) {
                    return;
                }
                // The finally releases a view reference on the series whether adding it or loading
                // it throws.
                try {
                    LoadLifetimeManager.this.frame.getViewerSession().addSeries(series);
                    if (this.isOrderForLoad(fieldsEvent.getOrderId())) {
                        LoadLifetimeManager.this.loadUnloadedStudies(ImmutableList.of(series));
                    }
                }
                finally {
                    series.releaseViewReference();
                }
            }

            // False while no item is associated. Otherwise the event's patient id must match a
            // patient in the session study list or one of the candidate patient ids.
            private boolean isRelevantEvent(TextFieldsEvent fieldsEvent) {
                if (!ClosingOrderUtilities.isOrderItemValid(LoadLifetimeManager.this.getWorkflowItemId())) {
                    return false;
                }
                String patientId = fieldsEvent.getPatientId();
                return this.getPatientIds().contains(patientId) || this.getCandidatePatientIds().contains(patientId);
            }

            private ImmutableSet<String> getPatientIds() {
                ImmutableSet.Builder builder = ImmutableSet.builder();
                for (Patient patient : LoadLifetimeManager.this.frame.getViewerSession().getStudyList()) {
                    builder.add(patient.getPatientId());
                }
                return builder.build();
            }

            // A null candidate set from the manager is treated as empty.
            private ImmutableSet<String> getCandidatePatientIds() {
                Set<String> candidatePatientIds = LoadLifetimeManager.this.relevantPriorManager.getCandidatePatientIdManager().getCandidatePatientIds();
                return candidatePatientIds != null ? ImmutableSet.copyOf(candidatePatientIds) : ImmutableSet.of();
            }

            // Membership is tested against the order ids StudyListBuilder derives from the current
            // workflow item.
            private boolean isOrderForLoad(OrderId orderId) {
                Set<OrderId> myOrderIds = StudyListBuilder.orderIdsFor(LoadLifetimeManager.this.getWorkflowItemId());
                return myOrderIds.contains(orderId);
            }
        };
    }

    public LoadEventListener getLoadListener() {
        return this.loadListener;
    }

    /**
     * Callbacks may arrive off the event dispatch thread. Layout work is posted to it through
     * runWithReference, which keeps the series referenced until the posted work finishes.
     */
    private LoadEventListener createLoadListener() {
        return new LoadEventListener(){

            @Override
            public void seriesOpen(final Series series) {
                this.runWithReference(series, new Runnable(){

                    @Override
                    public void run() {
                        String seriesUID = series.getSeriesInstanceUid();
                        // A series removed from the session after the callback was queued, for
                        // example by a reset, is ignored.
                        if (!LoadLifetimeManager.this.frame.getViewerSession().hasSeries(seriesUID)) {
                            return;
                        }
                        LoadLifetimeManager.logSeriesHeader(series);
                        // An opened series is no longer failed or pending. After its studies are
                        // refreshed, the context's patient name is filled in if it is still blank.
                        LoadLifetimeManager.this.removeFailedSeries(seriesUID);
                        LoadLifetimeManager.this.removePendingSeries(seriesUID);
                        List<Series> singleSeries = CollectionUtilities.finalList(series);
                        LoadLifetimeManager.this.getLayoutManager().refreshStudies(singleSeries);
                        LoadLifetimeManager.this.loadPatientName();
                    }
                });
            }

            @Override
            public void seriesOpenFailure(LocalizedMessage errorMessage, SeriesSource ds) {
                // A failure with no data source or an unknown series is ignored. A series already
                // in the failed set returns early, so repeated failures refresh the layout only
                // once.
                if (ds == null) {
                    return;
                }
                Series series = LoadLifetimeManager.this.frame.getViewerSession().findSeries(ds.getSeriesInstanceUid());
                if (series == null) {
                    return;
                }
                String seriesUid = series.getSeriesInstanceUid();
                if (LoadLifetimeManager.this.getFailedSeriesIds().contains(seriesUid)) {
                    return;
                }
                // Recorded before the refresh is posted, so a second failure arriving before the
                // posted work runs already finds the UID in the set.
                LoadLifetimeManager.this.addFailedSeries(seriesUid);
                this.runWithReference(series, new Runnable(){

                    @Override
                    public void run() {
                        List<Series> singleSeries = CollectionUtilities.finalList(series);
                        LoadLifetimeManager.this.getLayoutManager().refreshStudies(singleSeries);
                    }
                });
            }

            @Override
            public void loaderHasShutdown() {
            }

            // The reference is added on the calling thread before invokeLater, so the series stays
            // referenced until the runnable has run. The finally releases it even if the runnable
            // throws.
            public void runWithReference(final Series series, final Runnable runnable) {
                series.addViewReference();
                SwingUtilities.invokeLater(new Runnable(){

                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        }
                        finally {
                            series.releaseViewReference();
                        }
                    }
                });
            }

            // Builds the dialog text from a fixed first part and one of two second parts. Without
            // an accession number, the format gets modality and series number. With one, it also
            // gets the accession number as a third argument.
            @Override
            public void seriesReloadFailure(LocalizedMessage errorMessage, Series series) {
                String accessionNumber = series.getStudy().getAccessionNumber();
                String loadLifetimeMessage = Messages.getString("LoadLifetimeManager.CannotReloadSeries.Dialog.Message.Part1");
                if (accessionNumber == null) {
                    loadLifetimeMessage = loadLifetimeMessage + MessageFormat.format(Messages.getString("LoadLifetimeManager.CannotReloadSeries.Dialog.NoAccessionNumber.Message.Part2"), series.getModality(), series.getSeriesNumber());
                } else {
                    loadLifetimeMessage = loadLifetimeMessage + MessageFormat.format(Messages.getString("LoadLifetimeManager.CannotReloadSeries.Dialog.WithAccessionNumber.Message.Part2"), series.getModality(), series.getSeriesNumber(), accessionNumber);
                }
                LoadLifetimeManager.this.frame.showMessage(loadLifetimeMessage, Messages.getString("LoadLifetimeManager.CannotReloadSeries.Dialog.Title"));
            }
        };
    }

    /**
     * Series of modality PR are labelled "PR Series Loader" in the trace prefix, and all others
     * "Series Loader".
     */
    private static void logSeriesHeader(Series series) {
        boolean isPresentationState = series.getModality() == Modality.PR;
        LogDebugInfo logDebugInfo = new LogDebugInfo(series.getSeriesInstanceUid(), series.getStudy().getAccessionNumber(), String.valueOf(series.getSeriesNumber()), isPresentationState ? "PR Series Loader" : "Series Loader");
        DebugManager.getDefault().printTrace(logDebugInfo.getPrefix() + " Header information received.");
    }

    /**
     * Acts only while the load name is blank. It copies the patient name of the layout's current
     * study into the context, and prints a warning when the study or its patient is missing.
     */
    final void loadPatientName() {
        if (!StringCheck.isStringBlank(this.getLoadName())) {
            return;
        }
        Study layoutStudy = this.getLayoutManager().getCurrentStudy();
        if (layoutStudy != null) {
            if (layoutStudy.getPatient() != null) {
                this.loadContext.setPatientName(layoutStudy.getPatient().getPatientName());
            } else {
                DebugManager.getDefault().printWarning("Could not find Patient in layout Study. Unable to load patient name in current LoadContext.");
            }
        } else {
            DebugManager.getDefault().printWarning("Could not find layout Study in LayoutManager. Unable to load patient name in current LoadContext.");
        }
    }

    private OrderId getOrderId() {
        return ClosingOrderUtilities.toOrderId(this.getWorkflowItemId());
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return this.workflowItemId;
    }

    /**
     * Keeps only series without a series reader and loads them in one call. For example, given
     * three series of which one already has a reader, two are passed on. Nothing is loaded when
     * all have readers or the list is empty.
     */
    public void loadUnloadedStudies(List<Series> studies) {
        List<Series> unloadedSeries = new ArrayList<Series>();
        for (Series series : studies) {
            if (series.hasSeriesReader()) continue;
            unloadedSeries.add(series);
        }
        if (unloadedSeries.isEmpty()) {
            return;
        }
        ViewerSeriesLoader.loadViewerSeries(this.frame, unloadedSeries);
    }

    final StudyLayoutManager getLayoutManager() {
        return this.frame.getLayoutManager();
    }

    public ArchiveStudyRetrievalManager getLoadManager() {
        return this.loadManager;
    }

    public ImageAvailabilityTracker getStudyStore() {
        return this.studyStore;
    }

    public StudyRegistry getLocalStudyCache() {
        return this.studyStore.getLocalStudyCache();
    }

    /**
     * Adds the study to the tracker, then marks its layout order id as existing on PACS. A
     * relevant-prior manager must be attached, since it is used without a null check.
     */
    public void registerStudy(StudyRecord study) {
        this.studyStore.addStudy(study);
        ImmutableSet<OrderId> priorUids = ImmutableSet.of(study.toLayoutInfo());
        this.relevantPriorManager.setExistsOnPacs(priorUids);
    }

    /**
     * False while no item is associated. Otherwise true only if the order is among the ids
     * StudyListBuilder derives from the current item.
     */
    public boolean isOrderInLoad(OrderId orderId) {
        UniversalWorkflowItemId workflowItemId = this.getWorkflowItemId();
        if (!ClosingOrderUtilities.isOrderItemValid(workflowItemId)) {
            return false;
        }
        Set<OrderId> myOrderIds = StudyListBuilder.orderIdsFor(workflowItemId);
        return myOrderIds.contains(orderId);
    }

    /**
     * An order counts as relevant if it belongs to the load or if any provider supplies additional
     * images for it.
     */
    public boolean isOrderRelevant(OrderId orderId) {
        return this.isOrderInLoad(orderId) || this.hasAdditionalImages(orderId);
    }

    /**
     * False while no item is associated. Otherwise it passes every accession number in the current
     * item to each provider, and returns true as soon as one provider reports additional images.
     * With no providers the result is false.
     */
    public boolean hasAdditionalImages(OrderId orderId) {
        if (!ClosingOrderUtilities.isOrderItemValid(this.getWorkflowItemId())) {
            return false;
        }
        ImmutableSet accessionNumbers = UniversalWorkflowItemIdUtils.extractAllAccessionNumbers(this.workflowItemId);
        return this.frame.getAdditionalImagesProviders().stream().anyMatch(provider -> provider.providesAdditionalImages(orderId, accessionNumbers));
    }
}
