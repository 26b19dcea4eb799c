/*
 * Builds a left/right view: a table of a patient's orders on the left and a scrolling stack of
 * boxes describing one order on the right. displayOrder makes an order active by clearing the
 * view, recording its OrderId and starting a search for the patient's prior orders. That search's
 * results go to a PatientOrderQueryTaskListener built with the table, the relevancy controller and
 * this panel. Selecting a table row redraws the right side, then searches by accession number for
 * the full order and redraws with the result. The active OrderId decides which
 * RelevantPriorManager holds the candidate-patient listener, and DeIdentificationManager changes
 * are pushed to both the table and the drawn boxes until close.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.filtering.ResetFiltersButtonBuilder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.lib.guiutilities.SplitPaneUtilities;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSelectionListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.automatedcandidatepatientselection.AutomatedCandidatePatientSelectionFeature.AutomatedRelevancyProvider;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.relevancy.PriorRelevancyChangeListener;
import com.syrobex.rwl.relevancy.PriorRelevancyController;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CoalescingExecutor;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.CandidatePatientIdManager.CandidatePatientRelevancyListener;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.PriorRelevancy;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import rx.Subscription;

/**
 * This panel contains two parts:
 *      1. prior orders
 *      2. selected prior order's info
 */
public class PreviewPanel {
    /**
     * Inset passed to the BoxContainer that stacks the order display boxes.
     */
    public static final int BOX_INSET = 5;
    /**
     * Delay in milliseconds given to the executor that runs the deferred part of
     * displayOrder(WorklistOrder).
     */
    private static final long COALESCING_EXECUTOR_DELAY_MILLIS = 250;

    /**
     * Editing mode adds the reset-filters row, and the optional external search button, above the
     * table. It also makes prior-order searches ignore the term date.
     */
    private final boolean mIsEditing;

    /**
     * Passed on to the table and to every query listener created by fetchPatientOrders.
     */
    private final PreviewPanelListener mPreviewPanelListener;
    /**
     * Stack of boxes for the displayed order; every redraw empties it and refills it through the
     * extenders.
     */
    private final BoxContainer mOrderDisplayPanel;
    /**
     * Its row selection drives refreshOrderDisplayPanel through the listener set in the
     * constructor.
     */
    final MultiPatientOrderTable mMultiPatientOrderTable;
    // OrderId of the datamodel to display in mOrderDisplayPanel
    OrderId mActiveOrderId;
    // OrderId of the last selected order by user in mMultiPatientOrderTable
    OrderId mLastSelectedOrderId;

    /**
     * Decides whether an OrderId is linked; the short constructor uses NEVER_LINKED. Shared with
     * the table model, relevancy computation, display redraws and query listeners.
     */
    final LinkedOrderPredicate mLinkedOrderPredicate;

    /**
     * Maps an OrderId to its RelevantPriorManager; getRelevantPriorManager always queries it with
     * mActiveOrderId.
     */
    private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
    /**
     * Owns the prior relevancy controls; fetchPatientOrders and candidate-patient fetching disable
     * them.
     */
    final PriorRelevancyController mRelevancyController;
    private final PreviewPanelExtender mPreviewPanelExtender;
    private final PatientRecordPanelExtender mPatientRecordPanelExtender;
    /**
     * One instance, moved by setActiveOrderId from the old active order's
     * CandidatePatientIdManager to the new one's.
     */
    private final CandidatePatientRelevancyListener mCandidatePatientRelevancyListener;

    /**
     * Runs both the prior-order search and the per-accession search; setActiveOrderId resets it on
     * every call.
     */
    private final SearchStrategy mPatientOrdersSearchStrategy;
    /**
     * Last accession search started by refreshOrderDisplayPanel, kept so a later selection or
     * redraw can cancel it.
     */
    private TaskController<WorklistOrder> mSearchForAccessionNumberTask;

    /**
     * Runs the deferred part of displayOrder(WorklistOrder); stopped by shutdown, not by close.
     */
    private final CoalescingExecutor mDisplayOrderExecutor;

    private DeIdentificationManager mDeIdentificationManager;
    /**
     * Subscription whose callback redraws the order display; null after it is dropped.
     */
    private Subscription mOrderDisplayDeIdentificationSubscription;
    /**
     * Lets the extenders add their boxes to mOrderDisplayPanel.
     */
    private final OrderDisplayContainer mOrderDisplayContainer;
    /**
     * Pushes each de-identification change to the table for the panel's lifetime; released only by
     * close.
     */
    private final Subscription mMultiPatientOrderTableSubscription;
    private final AutomatedRelevancyProvider mAutoRelevancyProvider;
    /**
     * When present in editing mode, this becomes a search button to the left of the reset-filters
     * button.
     */
    private final Optional<Action> mLaunchExternalSearchAction;

    /**
     * Root component built once by guiInit.
     */
    private JPanel mContainer;
    private JScrollPane mOrderDisplayScrollPane;

    /**
     * Uses a no-op listener, no patient record extension, no linked orders and no external search
     * action, so no search button is shown.
     */
    public PreviewPanel(PatientOrderTableStructure pots,
                        SearchStrategy searchStrategy,
                        PreferenceNodeInterface tableCustomizationPane,
                        PreferenceNodeInterface pane,
                        PriorRelevencyOptionProvider optionProvider,
                        boolean isEditing,
                        RelevantPriorManagerProvider relevantPriorManagerProvider,
                        PreviewPanelExtender previewPanelExtender,
                        DeIdentificationManager deIdentificationManager,
                        AutomatedRelevancyProvider autoRelevancyProvider,
                        DateTimeFormatter dateTimeFormatter) {
        this(pots,
                searchStrategy,
                tableCustomizationPane,
                pane,
                optionProvider,
                isEditing,
                PreviewPanelListener.NULL_PREVIEWPANEL_LISTENER,
                relevantPriorManagerProvider,
                previewPanelExtender,
                PatientRecordPanelExtender.NULL_INSTANCE,
                LinkedOrderPredicate.NEVER_LINKED,
                deIdentificationManager,
                autoRelevancyProvider,
                Optional.empty(),
                dateTimeFormatter);
    }

    /**
     * Creates the display executor on the event queue executor with the 250 ms delay. The
     * package-private constructor below takes the executor as an argument instead.
     */
    public PreviewPanel(PatientOrderTableStructure pots,
                        SearchStrategy searchStrategy,
                        PreferenceNodeInterface tableCustomizationPane,
                        PreferenceNodeInterface pane,
                        PriorRelevencyOptionProvider optionProvider,
                        boolean isEditing,
                        PreviewPanelListener listener,
                        RelevantPriorManagerProvider relevantPriorManagerProvider,
                        PreviewPanelExtender previewPanelExtender,
                        PatientRecordPanelExtender patientRecordPanelExtender,
                        LinkedOrderPredicate orderPredicate,
                        DeIdentificationManager deIdentificationManager,
                        AutomatedRelevancyProvider autoRelevancyProvider,
                        Optional<Action> launchExternalSearchAction,
                        DateTimeFormatter dateTimeFormatter) {
        this(pots, searchStrategy, tableCustomizationPane, pane, optionProvider, isEditing,
                listener, relevantPriorManagerProvider, previewPanelExtender, patientRecordPanelExtender,
                orderPredicate,
                new CoalescingExecutor(CoalescingExecutor.EVENT_QUEUE_EXECUTOR, COALESCING_EXECUTOR_DELAY_MILLIS,
                        "PreviewPanel-CoalescingExecutor"), deIdentificationManager,
                autoRelevancyProvider, launchExternalSearchAction, dateTimeFormatter);
    }

    @VisibleForTesting
    PreviewPanel(PatientOrderTableStructure mPatientOrderTableStructure,
                 SearchStrategy mPatientOrdersSearchStrategy,
                 PreferenceNodeInterface tableCustomizationPane, PreferenceNodeInterface pane,
                 PriorRelevencyOptionProvider optionProvider, boolean isEditing,
                 PreviewPanelListener mPreviewPanelListener,
                 RelevantPriorManagerProvider mRelevantPriorManagerProvider,
                 PreviewPanelExtender mPreviewPanelExtender,
                 PatientRecordPanelExtender mPatientRecordPanelExtender,
                 LinkedOrderPredicate mLinkedOrderPredicate,
                 CoalescingExecutor mDisplayOrderExecutor,
                 DeIdentificationManager mDeIdentificationManager,
                 AutomatedRelevancyProvider mAutoRelevancyProvider,
                 Optional<Action> mLaunchExternalSearchAction,
                 DateTimeFormatter dateTimeFormatter) {
        // Fields are assigned before the table and guiInit because guiInit reads mIsEditing,
        // mLaunchExternalSearchAction and mOrderDisplayPanel. The listeners created here read
        // other fields only when they fire.
        this.mLaunchExternalSearchAction = mLaunchExternalSearchAction;
        this.mIsEditing = isEditing;
        this.mPreviewPanelListener = mPreviewPanelListener;
        this.mPatientOrdersSearchStrategy = mPatientOrdersSearchStrategy;
        this.mRelevantPriorManagerProvider = mRelevantPriorManagerProvider;
        this.mLinkedOrderPredicate = mLinkedOrderPredicate;
        this.mDeIdentificationManager = mDeIdentificationManager;

        mOrderDisplayPanel = new BoxContainer(ColorSchemeUtils.DEFAULT_BOX_SCHEME, BOX_INSET);

        mMultiPatientOrderTable =
                new MultiPatientOrderTable(
                new MultiPatientOrderTableModel(mPatientOrderTableStructure,
                        mRelevantPriorManagerProvider, mLinkedOrderPredicate),
                tableCustomizationPane,
                isEditing,
                mPreviewPanelListener, dateTimeFormatter);
        mMultiPatientOrderTable.setSelectionListener(createMultiPatientOrderTableListener());

        mOrderDisplayContainer = createOrderDisplayContainer(mOrderDisplayPanel);

        // Relevancy changes made through the controller are applied to the table by
        // createRelevancyChangeListener.
        mRelevancyController = new PriorRelevancyController(optionProvider, createRelevancyChangeListener());
        mCandidatePatientRelevancyListener = createCandidatePatientRelevancyListener();
        this.mPreviewPanelExtender = mPreviewPanelExtender;
        this.mPatientRecordPanelExtender = mPatientRecordPanelExtender;
        this.mDisplayOrderExecutor = mDisplayOrderExecutor;
        this.mAutoRelevancyProvider = mAutoRelevancyProvider;
        // Must run after the table and display panel exist, since it lays both out.
        guiInit(pane);
        // Subscribed last; from here on, every de-identification change updates the table.
        mMultiPatientOrderTableSubscription = mDeIdentificationManager.onChange(
                deIdentify -> mMultiPatientOrderTable.setDeIdentify(deIdentify));
    }

    /**
     * mContainer does not include these controls, so the caller must place this component
     * separately.
     */
    public JComponent getPriorRelevancyComponent() {
        return this.mRelevancyController.getComponent();
    }

    public JComponent getComponent() {
        return mContainer;
    }

    private MultiTableSelectionListener<WorklistOrder> createMultiPatientOrderTableListener() {
        return new MultiTableSelectionListener<WorklistOrder>() {
            @Override
            public void selectionChanged(WorklistOrder selectedRow) {
                refreshOrderDisplayPanel(selectedRow);
            }
        };
    }

    private static OrderDisplayContainer createOrderDisplayContainer(BoxContainer mOrderDisplayPanel) {
        return new OrderDisplayContainer() {
            @Override
            public void addComponent(JComponent component) {
                mOrderDisplayPanel.addBox(component);
            }
        };
    }

    private PriorRelevancyChangeListener createRelevancyChangeListener() {
        return new PriorRelevancyChangeListener() {
            @Override
            public void priorRelevanceChanged(Set<OrderId> ids, PriorRelevancy relevancy, boolean isCandidate) {
                mMultiPatientOrderTable.changePriorRelevance(ids, relevancy, isCandidate);
            }
        };
    }

    /**
     * Toggles the relevancy controls around candidate-patient fetching and marks or unmarks the
     * patient's rows in the table.
     */
    private CandidatePatientRelevancyListener createCandidatePatientRelevancyListener() {
        return new CandidatePatientRelevancyListener() {
            @Override
            public void candidatePatientFetchingStarted() {
                mRelevancyController.setEnabled(false);
            }

            @Override
            public void patientMarkedAsCandidatePatient(String patientId) {
                mRelevancyController.setEnabled(true);
                mMultiPatientOrderTable.markPatientAsCandidatePatient(patientId, true);
                // Every unfiltered order of the patient gets the relevancy that the prior relevancy
                // option gives it. This path needs a non-null mActiveOrderId.
                List<WorklistOrder> patientOrders =
                        mMultiPatientOrderTable.getAllUnfilteredWorklistOrdersForPatient(patientId);
                // The computed relevancy is stored in the table model's active
                // RelevantPriorManager.
                mMultiPatientOrderTable.getModel().getActiveRelevantPriorManager().setRelevant(
                        mRelevancyController.computeOrderRelevancy(patientOrders, getActiveWorklistOrder(), false,
                                mLinkedOrderPredicate));
            }

            @Override
            public void patientUnmarkedAsCandidatePatient(String patientId, boolean isFetchingSuccessful) {
                // A successful fetch leaves the relevancy controls disabled; a failed one
                // re-enables them.
                mRelevancyController.setEnabled(!isFetchingSuccessful);
                mMultiPatientOrderTable.markPatientAsCandidatePatient(patientId, false);
            }
        };
    }

    /**
     * Looks for the active order's accession number among the table's unfiltered exact-patient
     * orders. mActiveOrderId must be non-null, because its accession number is read first. The
     * result when nothing matches is whatever findWorklistOrderByAccession returns.
     */
    final WorklistOrder getActiveWorklistOrder() {
        List<WorklistOrder> priorOrders = mMultiPatientOrderTable.getUnfilteredExactPatientOrders();
        return WorklistOrderUtils.findWorklistOrderByAccession(mActiveOrderId.getAccessionNumber(), priorOrders);
    }

    /**
     * Reads the current mActiveOrderId, which is why setActiveOrderId calls it once before and
     * once after changing the id.
     */
    final RelevantPriorManager getRelevantPriorManager() {
        return mRelevantPriorManagerProvider.getRelevantPriorManager(mActiveOrderId);
    }

    private void guiInit(PreferenceNodeInterface pane) {
        // Transparent scroll pane with autoscroll off and 20 pixels per vertical scroll unit; the
        // display redraw resets it to the top.
        mOrderDisplayScrollPane = new JScrollPane(mOrderDisplayPanel);
        mOrderDisplayScrollPane.setAutoscrolls(false);
        mOrderDisplayScrollPane.setOpaque(false);
        mOrderDisplayScrollPane.getVerticalScrollBar().setUnitIncrement(20);
        mOrderDisplayScrollPane.getViewport().setOpaque(false);

        JPanel mMultiPatientOrderTablePanel = new JPanel();
        mMultiPatientOrderTablePanel.setLayout(new BorderLayout());
        // The filter row goes at NORTH before the table at CENTER; outside editing mode nothing is
        // added.
        addClearFiltersPanel(mMultiPatientOrderTablePanel);
        mMultiPatientOrderTablePanel.add(mMultiPatientOrderTable.getMultiTableComponent(), BorderLayout.CENTER);

        JSplitPane splitPane = createVerticalSplitPane(pane, mMultiPatientOrderTablePanel, mOrderDisplayScrollPane);

        mContainer = new JPanel(new BorderLayout());
        mContainer.setOpaque(true);
        mContainer.add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Splits left/right: the table panel goes left and the order display right. Extra space is
     * shared equally, and the divider position is kept in pane under "Preview Panel Divider 1",
     * defaulting to 0.5.
     */
    private static JSplitPane createVerticalSplitPane(PreferenceNodeInterface pane, JPanel topBilledComponent,
            JComponent bottomBilledComponent) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setContinuousLayout(true);
        splitPane.setOpaque(false);
        splitPane.setRightComponent(bottomBilledComponent);
        splitPane.setLeftComponent(topBilledComponent);
        splitPane.setResizeWeight(0.5);
        SplitPaneUtilities.setupPreferenceSupport(
            splitPane, new SplitPaneUtilities.DefaultSplitPanePreferenceAccessor(pane, "Preview Panel Divider 1", 0.5));
        return splitPane;
    }

    /**
     * Clearing the id detaches the candidate listener and resets the search strategy and extender.
     * Dropping the de-identification subscription before emptying the boxes stops a later change
     * from redrawing the old order.
     */
    public void clearActiveWorklistOrder() {
        setActiveOrderId(null);
        unsubscribeOrderDisplayFromDeIdentification();
        mOrderDisplayPanel.removeAll();
        mMultiPatientOrderTable.clear();
        mContainer.revalidate();
    }

    void setPatientOrderSelectionListenerEnabled(boolean enabled) {
        mMultiPatientOrderTable.setListSelectionEnabled(enabled);
    }

    /**
     * False whenever nothing is active; otherwise orderId must be non-null, since equals is called
     * on it.
     */
    private boolean isActiveOrder(OrderId orderId) {
        if (mActiveOrderId == null) {
            return false;
        } else {
            return orderId.equals(mActiveOrderId);
        }
    }

    private void addClearFiltersPanel(JPanel tablePanel) {
        // Only editing mode gets this row.
        if (!mIsEditing) {
            return;
        }
        JPanel clearFiltersPanel = new JPanel(new BorderLayout());
        clearFiltersPanel.setBorder(new EmptyBorder(2, 5, 0, 5));
        JButton clearFiltersButton = ResetFiltersButtonBuilder.buildResetPatientOrderFiltersButton(mMultiPatientOrderTable, 16);
        clearFiltersButton.setText(RadWorklistToDoLocalization.getString("PreviewPanel.ResetFilters.Button.Name"));
        JPanel rightAlignPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        rightAlignPanel.add(clearFiltersButton);
        // The external search button sits at WEST and the reset-filters button at EAST of the same
        // row.
        if (mLaunchExternalSearchAction.isPresent()) {
            JButton searchButton = new JButton(mLaunchExternalSearchAction.get());
            JPanel leftAlignSearchPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            searchButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
            searchButton.setMargin(new Insets(5, 5, 5, 5));
            leftAlignSearchPanel.add(searchButton);
            clearFiltersPanel.add(leftAlignSearchPanel, BorderLayout.WEST);
        }
        clearFiltersPanel.add(rightAlignPanel, BorderLayout.EAST);
        tablePanel.add(clearFiltersPanel, BorderLayout.NORTH);
    }

    /**
     * Null is rejected, and an order already active is ignored. Otherwise the view is cleared now
     * and the rest runs later on mDisplayOrderExecutor.
     */
    public void displayOrder(WorklistOrder worklistOrder) {
        if (worklistOrder == null) {
            throw new IllegalArgumentException("The specified worklist order cannot be null");
        }

        OrderId orderId = com.syrobex.rwl.util.WorklistOrderUtils.extractOrderId(worklistOrder);
        if (isActiveOrder(orderId)) {
            return;
        }

        // Clearing sets mActiveOrderId to null until the runnable runs. During that window
        // isActiveOrder returns false, so repeated calls each clear again and queue another
        // runnable.
        clearActiveWorklistOrder();
        mDisplayOrderExecutor.execute(createDisplayOrderRunnable(worklistOrder, orderId));
    }

    /**
     * Runs on mDisplayOrderExecutor. It sets the active id, draws the passed order at once, then
     * starts the prior-order search with isRefreshing false.
     */
    private Runnable createDisplayOrderRunnable(WorklistOrder worklistOrder, OrderId orderId) {
        return new Runnable() {

            @Override
            public void run() {
                DebugUtilities.printTrace("Displaying preview panel  for Acc#" + worklistOrder.getAccessionNumber()
                        + " - Patient " + worklistOrder.getPatient().getProperty(WorklistPatient.PatientName));
                setActiveOrderId(orderId);
                // Nulled before the fetch, because the query listener copies mLastSelectedOrderId
                // when it is created; no old selection is carried over.
                mLastSelectedOrderId = null;
                refreshOrderDisplayPanelInternal(worklistOrder);
                fetchPatientOrders(mActiveOrderId, false);
            }
        };
    }

    /**
     * Unlike the WorklistOrder overload, this runs at once without the executor, and it neither
     * clears nor draws the display boxes. orderId must be non-null, because fetchPatientOrders
     * reads its patient id.
     */
    public void displayOrder(OrderId orderId) {
        if (isActiveOrder(orderId)) {
            return;
        } else {
            setActiveOrderId(orderId);
            mLastSelectedOrderId = null;
            fetchPatientOrders(orderId, false);
        }
    }

    /**
     * The listener is removed before the id changes and added after, because
     * getRelevantPriorManager looks up by the current mActiveOrderId. Swapping the steps would
     * leave it on the wrong manager.
     */
    final void setActiveOrderId(OrderId orderId) {
        if (mActiveOrderId != null) {
            getRelevantPriorManager().getCandidatePatientIdManager().removeListener(mCandidatePatientRelevancyListener);
        }
        mActiveOrderId = orderId;
        // The search strategy and the extender are reset on every call, including when clearing to
        // null.
        mPatientOrdersSearchStrategy.reset();
        if (mActiveOrderId != null) {
            getRelevantPriorManager().getCandidatePatientIdManager().addListener(mCandidatePatientRelevancyListener);
        }
        mPreviewPanelExtender.reset();
    }

    /**
     * Reloads the table for orderId without changing the active order, and passes isRefreshing
     * true.
     */
    public void refreshOrder(OrderId orderId) {
        mOrderDisplayPanel.removeAll();
        mOrderDisplayPanel.revalidate();
        WorklistOrder previousSelection = mMultiPatientOrderTable.getSelectedRow();
        // Captured before fetching, because fetchPatientOrders hands the current
        // mLastSelectedOrderId to the new query listener.
        mLastSelectedOrderId =
                (previousSelection == null) ? null
                        : com.syrobex.rwl.util.WorklistOrderUtils.extractOrderId(previousSelection);
        fetchPatientOrders(orderId, true);
    }

    // Called by the table listener whenever the user makes a new patient order selection
    void refreshOrderDisplayPanel(WorklistOrder selectedWorklistOrder) {
        // Any search still running for the previous selection is cancelled before a new one
        // starts.
        cancelSearchForAccessionNumberTask();
        if (selectedWorklistOrder == null) {
            refreshOrderDisplayPanelInternal(null);
            return;
        }

        // For an uncached accession, the table row is drawn now and redrawn when the search
        // succeeds. For a cached one, only the search callback draws.
        if (!mPatientOrdersSearchStrategy.isCached(selectedWorklistOrder.getAccessionNumber())) {
            refreshOrderDisplayPanelInternal(selectedWorklistOrder);
        }

        mSearchForAccessionNumberTask = mPatientOrdersSearchStrategy.searchForAccessionNumber(selectedWorklistOrder
                .getAccessionNumber(), createListener());
    }

    /**
     * Overrides only the success callback, which redraws the display with the order the search
     * returned.
     */
    private CallAdapter<WorklistOrder> createListener() {
        return new CallAdapter<WorklistOrder>() {
            @Override
            public void handleSuccess(WorklistOrder worklistOrder) {
                refreshOrderDisplayPanelInternal(worklistOrder);
            }
        };
    }

    /**
     * The field keeps its reference after cancelling, so later calls cancel the same task again
     * until a new search replaces it.
     */
    private void cancelSearchForAccessionNumberTask() {
        if (mSearchForAccessionNumberTask != null) {
            mSearchForAccessionNumberTask.cancel();
        }
    }

    /**
     * Cancels any pending accession search before drawing, even when called from that search's own
     * success callback.
     */
    final void refreshOrderDisplayPanelInternal(WorklistOrder worklistOrder) {
        cancelSearchForAccessionNumberTask();
        if (worklistOrder == null) {
            unsubscribeOrderDisplayFromDeIdentification();
            mOrderDisplayPanel.removeAll();
            mOrderDisplayPanel.revalidate();
            return;
        }

        OrderId orderId = com.syrobex.rwl.util.WorklistOrderUtils.extractOrderId(worklistOrder);
        // Computed once outside the subscriber, so every redraw of this order uses these flags
        // even if the active order changes later.
        boolean isActiveOrder = isActiveOrder(orderId);
        boolean isLinkedOrder = mLinkedOrderPredicate.isLinkedOrder(orderId);
        // All drawing happens in the subscriber, so each de-identification change rebuilds the
        // boxes with the new flag. Only one such subscriber exists at a time.
        updateOderDisplaySubscriptionToDeIdentification(deIndentify -> {
            mOrderDisplayPanel.removeAll();
            // Scrolls back to the top so a new order is not shown partway down.
            mOrderDisplayScrollPane.getVerticalScrollBar().setValue(0);
            // The preview extender's boxes are added before the patient record extender's, which
            // fixes their order in the stack.
            mPreviewPanelExtender.extendPatientOrderDisplay(
                    new LinkedOrders<>(worklistOrder), isActiveOrder, mOrderDisplayContainer);
            mPatientRecordPanelExtender.extendPatientOrderDisplay(worklistOrder, isActiveOrder,
                    isLinkedOrder, mOrderDisplayContainer, deIndentify);
            mOrderDisplayPanel.revalidate();
        });
    }

    /**
     * Empties the table and shows the retrieving message while the search runs. The relevancy
     * controls are disabled here, and this method never re-enables them.
     */
    final void fetchPatientOrders(OrderId orderId, final boolean isRefreshing) {
        mMultiPatientOrderTable.clear();
        mMultiPatientOrderTable.displayRetievingMessage();
        mRelevancyController.setEnabled(false);

        boolean ignoreTermDate = mIsEditing;
        CompositeCallListener<Object, PriorOrdersSearcherContext> searchListener =
                createPatientOrderQueryTaskListener(orderId, isRefreshing);
        // Searches by patient id, so all of the patient's orders are requested, not only orderId.
        mPatientOrdersSearchStrategy.searchForPriorOrders(orderId.getPatientId(), ignoreTermDate, searchListener);
    }

    private CompositeCallListener<Object, PriorOrdersSearcherContext> createPatientOrderQueryTaskListener(
            OrderId orderId, boolean isRefreshingOrder) {
        // mLastSelectedOrderId is read at this moment, so callers must set it before calling
        // fetchPatientOrders.
        return new PatientOrderQueryTaskListener(orderId, isRefreshingOrder, mLastSelectedOrderId, this,
                mPreviewPanelListener, mMultiPatientOrderTable, mRelevantPriorManagerProvider, mRelevancyController,
                mLinkedOrderPredicate, mAutoRelevancyProvider);
    }

    /**
     * Selects the first visible order whose accession number equals accessionNumber; with no
     * match, nothing happens.
     */
    public void showReport(String accessionNumber) {
        for (WorklistOrder worklistOrder : mMultiPatientOrderTable.getAllVisibleWorklistOrders()) {
            if (!worklistOrder.getAccessionNumber().equals(accessionNumber)) {
                continue;
            }

            DebugManager.getDefault().printTrace(
                "Showing report for patientId " + worklistOrder.getPatient().getPatientId() + " acc#"
                    + accessionNumber);

            mMultiPatientOrderTable.setSelectedRow(worklistOrder);

            // Only a JFrame ancestor is brought to front and the row focused. With no window, or a
            // non-frame window, only the selection changes.
            Window window = SwingUtilities.getWindowAncestor(mContainer);
            if (window != null && window instanceof JFrame) {
                PlatformGuiUtilities.moveToFront((JFrame) window);
                mMultiPatientOrderTable.requestTableFocusForRow(worklistOrder);
            }
            break;
        }
    }

    /**
     * Returns a new adapter on each call, delegating to the table and, for selection, to
     * showReport.
     */
    public PatientOrderTableInterface getPatientOrderTableInterface() {
        return new PatientOrderTableInterface() {
            @Override
            public void repaintTable() {
                mMultiPatientOrderTable.getMultiTableComponent().repaint();
            }

            @Override
            public void selectWorklistOrder(String accessionNumber) {
                showReport(accessionNumber);
            }

            @Override
            public void setColumnVisible(GenericTableColumn column, boolean visible) {
                mMultiPatientOrderTable.setColumnVisible(column, visible);
            }
        };
    }

    /**
     * Only stops the display executor; the subscriptions are released separately by close.
     */
    public void shutdown() {
        mDisplayOrderExecutor.shutdown();
    }

    /**
     * The old subscription is dropped first so only one display subscriber exists.
     */
    private void updateOderDisplaySubscriptionToDeIdentification(Consumer<Boolean> onNext) {
        unsubscribeOrderDisplayFromDeIdentification();
        mOrderDisplayDeIdentificationSubscription = mDeIdentificationManager.onChange(onNext);
    }

    private void unsubscribeOrderDisplayFromDeIdentification() {
        if (mOrderDisplayDeIdentificationSubscription != null) {
            mOrderDisplayDeIdentificationSubscription.unsubscribe();
        }
        // Set to null so repeated calls, and clearActiveWorklistOrder followed by close, do not
        // unsubscribe twice.
        mOrderDisplayDeIdentificationSubscription = null;
    }

    /**
     * Releases both de-identification subscriptions; the executor keeps running until shutdown.
     */
    public void close() {
        unsubscribeOrderDisplayFromDeIdentification();
        mMultiPatientOrderTableSubscription.unsubscribe();
    }
}
