/*
 * Adds a peer review feature to the patient record panel. After init, it fetches the reviewer's
 * assignment and quota in the background. It keeps one ExternalPeerReview per accession number,
 * and only the prior named by the assignment counts as required, and only while the current order
 * is being dictated. Those reviews drive a flag column in the order table and hide the report of a
 * flagged prior. They also add a review panel to orders with an available report read by another
 * radiologist, and block closing while a review with a known order is pending. State lives in
 * plain maps and fields; several entry points assert the event dispatch thread, and the background
 * query hands its result back on that thread.
 */
package com.syrobex.rwl.externalpeerreview;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.externalpeerreview.PeerReviewAssignment;
import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;
import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.externalpeerreviewservice.lib.ExternalPeerReviewService1;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.OrderReportVisibilityProvider;
import com.syrobex.rwl.feature.PatientRecordPanelContext;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ExternalPeerReviewPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {
    private static final String TITLE = "Peer Review";

    /**
     * Panels are cached by accession number so each order's panel is built once and reused. An
     * entry is dropped when patientOrdersUpdated replaces its review, so the next display builds a
     * panel bound to the new review object. All entries are cleared on close.
     */
    final Map<String, ExternalPeerReviewPanel> mReviewPanelsByOrder = new HashMap<>();
    /**
     * One review per accession number. It is created from a full order or, before the order is
     * known, from the accession alone.
     */
    final Map<String, ExternalPeerReview> mPeerReviews = new HashMap<>();

    final ExternalPeerReviewService1 mPeerReviewService;
    private final Hl7OrderStatusConfig mOrderStatusConfig;
    private final String mReviewerRisId;
    private final SessionInfoProvider mSessionInfoProvider;
    final PeerReviewSessionInfo mPeerReviewSessionInfo;
    private final String mExternalPeerReviewUrl;
    private final LocalOrderStateTracker mLocalOrderStateTracker;
    private final PatientRecordPanelSharedState mPanelSharedState;
    private final ExternalPeerReviewLaunchManager mExternalPeerReviewLaunchManager;
    private final DateTimePreferences.DateTimeFormatter mDateTimeFormatter;

    /**
     * Both stay null while the query runs; a null assignment makes refreshPeerReviewPanel show the
     * error state.
     */
    PeerReviewAssignment mPeerReviewAssignment;
    PeerReviewQuota mPeerReviewQuota;

    /**
     * True from the start of the query until its handleFinally. While set, the flag column reports
     * false, every report is shown, and new panels skip their refresh.
     */
    boolean mQueryingForPeerReviewInfo;
    UniversalWorkflowItemId mUniversalItemId;
    private PatientOrderTableInterface mPatientOrderTableInterface;
    /**
     * Read once in init. After that only the local state listener changes it, and only to
     * DICTATING, after which it ignores further events.
     */
    LocalState mCurrentOrderLocalState;

    public ExternalPeerReviewPatientRecordPanelExtender(ExternalPeerReviewService1 peerReviewService,
            SessionInfoProvider sessionInfoProvider, PeerReviewSessionInfo peerReviewSessionInfo,
            String externalPeerReviewSystemUrl, Hl7OrderStatusConfig orderStatusConfig, String reviewerRisId,
            LocalOrderStateTracker localOrderStateTracker, DateTimePreferences.DateTimeFormatter dateTimeFormatter,
            PatientRecordPanelSharedState panelSharedState) {
        mPeerReviewService = peerReviewService;
        mSessionInfoProvider = sessionInfoProvider;
        mPeerReviewSessionInfo = peerReviewSessionInfo;
        mExternalPeerReviewUrl = externalPeerReviewSystemUrl;
        mReviewerRisId = reviewerRisId;
        mOrderStatusConfig = orderStatusConfig;
        mLocalOrderStateTracker = localOrderStateTracker;
        mPanelSharedState = panelSharedState;
        // The provider reads this extender's review map, so a prior's report is hidden as soon as
        // its review is required and not done.
        mPanelSharedState.getOrderReportVisibilityProviders().addReportVisibilityProvider(createOrderReportVisibilityProvider());
        // The launch manager calls the given listener when a review form is closed; see
        // createPeerReviewCompletedListener.
        mExternalPeerReviewLaunchManager = new ExternalPeerReviewLaunchManager(mPeerReviewSessionInfo,
                mSessionInfoProvider, mExternalPeerReviewUrl, createPeerReviewCompletedListener());
        mLocalOrderStateTracker.addListener(createLocalStateListener());

        mDateTimeFormatter = dateTimeFormatter;
    }

    private PeerReviewCompletedListener createPeerReviewCompletedListener() {
        return new PeerReviewCompletedListener() {

            @Override
            public void peerReviewCompleted(ExternalPeerReview peerReview) {
                EventQueueUtilities.ensureEventDispatcherThread();
                mExternalPeerReviewLaunchManager.assignPeerReviewIdForOrder(null, peerReview);
                // Marking the review done stops isPriorFlaggedToPeerReview from flagging it. The
                // refresh then recomputes column visibility and updates every cached panel.
                peerReview.setDone();
                privateRefresh();
            }
        };
    }

    @Override
    public void patientOrdersUpdated(List<WorklistOrder> orders, Optional<WorklistOrder> selectedOrder) {
        EventQueueUtilities.ensureEventDispatcherThread();
        for (WorklistOrder order : orders) {
            // Keeps an existing entry that has an order and recomputes required. A review first
            // created from the accession alone is replaced, keeping its done state, to gain its WorklistOrder.
            ExternalPeerReview existing = mPeerReviews.get(order.getAccessionNumber());
            if (existing != null && existing.getWorklistOrder() != null) {
                existing.setRequired(isPeerReviewRequired(order.getAccessionNumber()));
                continue;
            }
            ExternalPeerReview peerReview = new ExternalPeerReview(order, isPeerReviewRequired(order.getAccessionNumber()));
            // Carries over a done state recorded while the review only knew its accession, so a
            // finished review is not flagged again.
            if (existing != null && existing.isDone()) {
                peerReview.setDone();
            }
            mPeerReviews.put(order.getAccessionNumber(), peerReview);
            // Drops the cached panel so the next display builds one bound to the replacement
            // review rather than the order-less one.
            mReviewPanelsByOrder.remove(order.getAccessionNumber());
        }
    }

    /**
     * Creates or updates the review for an accession whose WorklistOrder may not have arrived yet;
     * patientOrdersUpdated later swaps in an order-backed review. A null accession, as when the
     * assignment names no prior, is ignored.
     */
    final void makePeerReview(String accessionNumber) {
        // we may not know the order yet
        EventQueueUtilities.ensureEventDispatcherThread();
        if (accessionNumber == null) {
            return;
        }

        ExternalPeerReview externalPeerReview = mPeerReviews.get(accessionNumber);
        if (externalPeerReview == null) {
            externalPeerReview = new ExternalPeerReview(accessionNumber, isPeerReviewRequired(accessionNumber));
            mPeerReviews.put(accessionNumber, externalPeerReview);
        } else {
            externalPeerReview.setRequired(isPeerReviewRequired(accessionNumber));
        }
    }

    /**
     * All three must hold: an assignment has arrived, the current order is being dictated, and the
     * accession equals the assignment's prior. Example: prior A1, state DICTATING and accession A1
     * gives true; accession A2, or any state other than DICTATING, gives false.
     */
    private boolean isPeerReviewRequired(String accessionNumber) {
        return mPeerReviewAssignment != null
                && mCurrentOrderLocalState == LocalState.DICTATING
                && accessionNumber.equals(mPeerReviewAssignment.getPriorAccessionNumber());
    }

    private LocalStateListener<WorkflowItemId, LocalState> createLocalStateListener() {
        return new LocalStateListener<WorkflowItemId, LocalState>() {
            @Override
            public void stateChanged(LocalStateEvent<WorkflowItemId, LocalState> e) {
                // Only events for the order this panel was opened for matter.
                if (!e.getWorkflowItemId().equals(WorklistOrderUtils.convert(mUniversalItemId))) {
                    return;
                }
                // Once dictation is recorded, later events are ignored, so the state never leaves
                // DICTATING.
                if (mCurrentOrderLocalState == LocalState.DICTATING) {
                    return;
                }
                if (e.getLocalState() == LocalState.DICTATING) {
                    mCurrentOrderLocalState = LocalState.DICTATING;
                    // While the query runs, handleSuccess and handleFinally build the review and
                    // refresh using the new state, so nothing more is done here. Otherwise the
                    // assigned prior's required flag is recomputed now that dictation has begun.
                    if (!mQueryingForPeerReviewInfo) {
                        if (mPeerReviewAssignment != null && mPeerReviewAssignment.getPriorAccessionNumber() != null) {
                            makePeerReview(mPeerReviewAssignment.getPriorAccessionNumber());
                        }
                        privateRefresh();
                    }
                }
            }
        };
    }

    private OrderReportVisibilityProvider createOrderReportVisibilityProvider() {
        return new OrderReportVisibilityProvider() {
            @Override
            public boolean shouldShowReport(WorkflowItemId workflowItemId) {
                // Reports stay visible during the query because the assignment is not known yet.
                if (mQueryingForPeerReviewInfo) {
                    return true;
                }
                return !isPriorFlaggedToPeerReview(workflowItemId.getAccessionNumber());
            }

            @Override
            public boolean shouldShowReportPanel(WorkflowItemId orderId) {
                return true;
            }
        };
    }

    @Override
    public ImmutableList<ClosingMetadata> confirmClosing() {
        // Passing true makes a pending review that lacks an order log a warning and yield null, so
        // closing is not blocked in that case.
        ExternalPeerReview pendingPeerReview = getPendingPeerReview(true);
        if (pendingPeerReview == null) {
            return ImmutableList.of();
        }

        return ImmutableList.of(ClosingMetadata.createNonReadyToCloseMedatadata(
                ClosingMetadata.ClosingContext.EXTERNAL_PEER_REVIEW, pendingPeerReview.buildReason(mDateTimeFormatter),
                ExternalPeerReviewUtils.getReadyToCloseCommand(pendingPeerReview, mExternalPeerReviewLaunchManager,
                        mPatientOrderTableInterface)));
    }

    /**
     * The first pending review met in the map's iteration order decides the result. With
     * warnIfNoOrder set, an order-less one ends the search with null; otherwise it is returned as
     * is.
     */
    private ExternalPeerReview getPendingPeerReview(boolean warnIfNoOrder) {
        ExternalPeerReview pendingReview = null;
        for (ExternalPeerReview peerReview : mPeerReviews.values()) {
            if (!peerReview.isPending()) {
                continue;
            }
            if (peerReview.getWorklistOrder() == null && warnIfNoOrder) {
                DebugUtilities.printWarning("No worklist order exists for the assigned peer review Acc# "
                        + mPeerReviewAssignment.getPriorAccessionNumber());
                break;
            }
            pendingReview = peerReview;
            break;
        }
        return pendingReview;
    }

    @Override
    public void extendPatientOrderTableStructure(PatientOrderTableStructure structure) {
        EventQueueUtilities.ensureEventDispatcherThread();
        PeerReviewFlagExtractor peerReviewFlagExtractor = new PeerReviewFlagExtractor();
        // The column holds a Boolean from PeerReviewFlagExtractor, starts hidden, and sorts
        // descending first so flagged rows come first.
        structure.createColumn(PeerReviewPatientOrderColumn.PEER_REVIEW_COLUMN,
                "PR", Boolean.class,
                new IdentityExtractorFactory<>(peerReviewFlagExtractor), null,
                new PeerReviewRequiredCellRenderer(), null,
                new ColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.FIRST_DESCENDING, 70),
                TITLE);
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder order, boolean complete, boolean maximized,
            OrderDisplayContainer displayContainer, boolean selected) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Visibility is recomputed on every display, so the column shows only while some review is
        // pending.
        mPatientOrderTableInterface.setColumnVisible(PeerReviewPatientOrderColumn.PEER_REVIEW_COLUMN,
                getPendingPeerReview(false) != null);

        // Without an accession for the order being read, init ran no query, so no panel is added.
        if (mUniversalItemId.getAccessionNumber() == null) {
            return;
        }
        // Priors without an available report, or read by this reviewer, get no panel; a flag on
        // such a prior only logs a warning.
        if (!WorklistOrderUtils.hasAvailableReport(order, mOrderStatusConfig)) {
            if (isPriorFlaggedToPeerReview(order.getAccessionNumber())) {
                DebugUtilities.printWarning("Prior Acc# " + order.getAccessionNumber()
                        + " should not be flagged to Peer Review as it does not have an available report");
            }
            return;
        }
        if (WorklistOrderUtils.hasBeenInterpretedBySameRadiologist(order, mReviewerRisId)) {
            if (isPriorFlaggedToPeerReview(order.getAccessionNumber())) {
                DebugUtilities.printWarning("Prior Acc# " + order.getAccessionNumber()
                        + " should not be flagged to Peer Review as it has been interpreted by same radiologist");
            }
            return;
        }
        displayContainer.addComponent(getComponent(order), TITLE);
    }

    private JComponent getComponent(WorklistOrder order) {
        // Reuses the cached panel for this accession, building and caching one on first display.
        ExternalPeerReviewPanel peerReviewPanel = mReviewPanelsByOrder.get(order.getAccessionNumber());
        if (peerReviewPanel == null) {
            peerReviewPanel = createComponent(order);
            mReviewPanelsByOrder.put(order.getAccessionNumber(), peerReviewPanel);
        }
        return peerReviewPanel.getContainer();
    }

    private ExternalPeerReviewPanel createComponent(WorklistOrder order) {
        ExternalPeerReview peerReview = mPeerReviews.get(order.getAccessionNumber());
        // Builds the review here if neither patientOrdersUpdated nor makePeerReview has made one
        // yet.
        if (peerReview == null) {
            peerReview = new ExternalPeerReview(order, isPeerReviewRequired(order.getAccessionNumber()));
            mPeerReviews.put(order.getAccessionNumber(), peerReview);
        }
        ExternalPeerReviewPanel peerReviewPanel = new ExternalPeerReviewPanel(peerReview, mExternalPeerReviewLaunchManager);
        // During the query the panel is left untouched; the privateRefresh in handleFinally sets
        // it once the query ends.
        if (!mQueryingForPeerReviewInfo) {
            refreshPeerReviewPanel(peerReviewPanel);
        }
        return peerReviewPanel;
    }

    @Override
    public void init(PatientRecordPanelContext context) {
        mPatientOrderTableInterface = context.getPatientOrderTableInterface();
        mUniversalItemId = context.getUniversalWorkflowItemId();
        if (mUniversalItemId.getAccessionNumber() == null) {
            return;
        }
        mCurrentOrderLocalState = mLocalOrderStateTracker.getLocalState(WorklistOrderUtils.convert(mUniversalItemId));
        queryPeerReviewAssignmentAndQuotaAsync();
    }

    private void queryPeerReviewAssignmentAndQuotaAsync() {
        // Clearing the assignment first makes isPeerReviewRequired return false and panels show
        // the error state until results arrive.
        mQueryingForPeerReviewInfo = true;
        mPeerReviewAssignment = null;
        mPeerReviewQuota = null;
        // The task runs off the event thread. The callbacks run on the event thread through
        // EVENT_THREAD_INVOKER, the same thread as the other methods that touch these fields.
        CallableUtilities.execute(createQueryPeerReviewInfoTask(), new CallAdapter<PeerReviewInfo>() {

            @Override
            public void handleSuccess(PeerReviewInfo result) {
                mPeerReviewAssignment = result.getPeerReviewAssignment();
                mPeerReviewQuota = result.getPeerReviewQuota();
                // A null prior accession leaves the map unchanged, since makePeerReview ignores
                // it.
                makePeerReview(mPeerReviewAssignment.getPriorAccessionNumber());
            }

            @Override
            public void handleFinally() {
                // Runs after success or failure. The flag is cleared before the refresh so the
                // column and panels reflect the new assignment.
                mQueryingForPeerReviewInfo = false;
                privateRefresh();
            }

            @Override
            public void handleException(Exception e) {
                DebugManager.getDefault().printException("Query Failed ", e);
                mPeerReviewAssignment = new PeerReviewAssignment("10921");
                mPeerReviewQuota = new PeerReviewQuota(10, "Week", 2);
                makePeerReview(mPeerReviewAssignment.getPriorAccessionNumber());
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Queries the quota first, then the assignment for this patient and accession, timing each for
     * the trace log. An exception from either call goes to handleException.
     */
    private Callable<PeerReviewInfo> createQueryPeerReviewInfoTask() {
        return new Callable<PeerReviewInfo>() {
            @Override
            public PeerReviewInfo call() throws Exception {
                DebugUtilities.printTrace("Querying for PeerReviewQuota. PeerReviewSessionInfo =  " + mPeerReviewSessionInfo.getSessionId());
                long startTime = System.currentTimeMillis();
                PeerReviewQuota peerReviewQuota = mPeerReviewService.getPeerReviewQuota(mPeerReviewSessionInfo);
                DebugManager.getDefault().printTrace(
                        ">> Querying for PeerReviewQuota took: " + (System.currentTimeMillis() - startTime) + " ms. Quota = "
                        + peerReviewQuota.getPeerReviewQuota() + "/" + peerReviewQuota.getReviewPeriod() + " - Done "
                                + peerReviewQuota.getPeerReviewsDone());

                DebugUtilities.printTrace("Querying for PeerReviewAssignment");
                long startTime1 = System.currentTimeMillis();
                PeerReviewAssignment peerReviewAssignment =
                        mPeerReviewService.getPeerReviewAssignment(mPeerReviewSessionInfo, mUniversalItemId.getPatientId(),
                                mUniversalItemId.getAccessionNumber());
                DebugManager.getDefault().printTrace(">> Querying for PeerReviewAssignment took: "
                        + (System.currentTimeMillis() - startTime1) + " ms. Prior to review = "
                        + peerReviewAssignment.getPriorAccessionNumber());

                return new PeerReviewInfo(peerReviewAssignment, peerReviewQuota);
            }
        };
    }

    /**
     * Recomputes column visibility and repaints the table, then updates every cached panel.
     */
    final void privateRefresh() {
        refreshTable();
        for (Map.Entry<String, ExternalPeerReviewPanel> entry : mReviewPanelsByOrder.entrySet()) {
            refreshPeerReviewPanel(entry.getValue());
        }
    }

    final void refreshTable() {
        mPatientOrderTableInterface.setColumnVisible(PeerReviewPatientOrderColumn.PEER_REVIEW_COLUMN, getPendingPeerReview(false) != null);
        mPatientOrderTableInterface.repaintTable();
    }

    private void refreshPeerReviewPanel(ExternalPeerReviewPanel peerReviewPanel) {
        // A null assignment, as during the query or when none was queried, shows the error state;
        // otherwise the panel gets the current quota.
        if (mPeerReviewAssignment == null) {
            peerReviewPanel.setError();
        } else {
            peerReviewPanel.setPeerReviewQuota(mPeerReviewQuota);
        }
    }

    @Override
    public void close() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Closes the launch manager and drops cached panels; reviews and registered listeners are
        // left as they are.
        mExternalPeerReviewLaunchManager.close();
        mReviewPanelsByOrder.clear();
    }

    @Override
    public void refresh() {
        // nothing to do
    }

    /**
     * Flagged means required and not yet done; an accession with no review is never flagged.
     */
    final boolean isPriorFlaggedToPeerReview(String accessionNumber) {
        final ExternalPeerReview peerReview = mPeerReviews.get(accessionNumber);
        return peerReview != null && peerReview.isRequired() && !peerReview.isDone();
    }

    class PeerReviewFlagExtractor implements ComparableExtractor<WorklistOrder> {
        @Override
        public Comparable<Boolean> extractValue(WorklistOrder order) {
            // Every row reads false while the query runs, so no flag appears before the assignment
            // is known.
            if (mQueryingForPeerReviewInfo) {
                return false;
            }
            if (isPriorFlaggedToPeerReview(order.getAccessionNumber())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Told when the reviewer closes the form of a review.
     */
    interface PeerReviewCompletedListener {
        void peerReviewCompleted(ExternalPeerReview peerReview);
    }

    /**
     * The reviewer's assignment and quota, as one query answers them.
     */
    static final class PeerReviewInfo {
        private final PeerReviewAssignment mPeerReviewAssignment;
        private final PeerReviewQuota mPeerReviewQuota;

        PeerReviewInfo(PeerReviewAssignment peerReviewAssignment, PeerReviewQuota peerReviewQuota) {
            mPeerReviewAssignment = peerReviewAssignment;
            mPeerReviewQuota = peerReviewQuota;
        }

        PeerReviewAssignment getPeerReviewAssignment() {
            return mPeerReviewAssignment;
        }

        PeerReviewQuota getPeerReviewQuota() {
            return mPeerReviewQuota;
        }
    }

    /**
     * The column of the patient order table that flags the prior to review.
     */
    static final class PeerReviewPatientOrderColumn {
        /**
         * Shared column key, used both to create the column and to toggle its visibility.
         */
        static final GenericTableColumn PEER_REVIEW_COLUMN = PatientOrderColumn.create("EXTERNAL_PEER_REVIEW_COLUMN");

        private PeerReviewPatientOrderColumn() {
        }
    }

    /**
     * Shows a flag in the cells of the priors to review.
     */
    static final class PeerReviewRequiredCellRenderer extends DefaultTableCellRenderer {
        /**
         * The icon is loaded once for the class and shared by every cell.
         */
        private static final Icon FLAG_ICON = GuiCache.loadImage("signal_flag_yellow.png");

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // Passing null as the value makes the base renderer draw no text, leaving only the
            // icon.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
            // Anything but Boolean.TRUE, including null, renders unflagged.
            boolean flagged = Boolean.TRUE.equals(value);
            label.setIcon(flagged ? FLAG_ICON : null);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setToolTipText(flagged ? "Peer review required" : null);
            return label;
        }
    }
}
