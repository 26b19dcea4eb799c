/*
 * Adds a peer-review panel, a flag column in the order table and closing checks to a patient
 * record view. The constructor registers a listener on the shared retrospective review model and a
 * report visibility provider. init then supplies the record closer, the strategy's load type and
 * the order table, which updateTable, reviewNow and confirmClosing use afterwards.
 * patientOrdersUpdated passes the order list and the leading order to the strategy. When the model
 * changes, its listener attaches the review listener and shows or hides the flag column. One panel
 * per order is cached and reused for display, refresh and closing confirmation.
 */
package com.syrobex.rwl.workflowquality;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.OrderReportVisibilityProvider;
import com.syrobex.rwl.feature.PatientRecordPanelContext;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.report.ReportTextModifier;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.workflow.patientrecord.PatientRecordCloser;
import com.syrobex.rwl.workflowquality.RetrospectivePeerReview.RetrospectivePeerReviewListener;
import com.syrobex.rwl.workflowquality.RetrospectivePeerReviewModel.RetrospectivePeerReviewModelListener;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class PeerReviewPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

    private static final String TITLE = PeerReviewLocalization
        .getString("PeerReviewPatientRecordPanelExtender.PeerReview.Panel.Title");

    /**
     * One column identity serves two uses: creating the column in extendPatientOrderTableStructure
     * and toggling its visibility in updateTable.
     */
    private static final GenericTableColumn PEER_REVIEW_COLUMN = PatientOrderColumn.create("PEER_REVIEW_COLUMN");

    /**
     * Panels are cached by workflow item id. getComponent creates each entry lazily, and nothing
     * in this class removes entries, so refresh and confirmClosing see every panel built so far.
     */
    private final Map<WorkflowItemId, PeerReviewPanel> mReviewPanelsByOrder = new HashMap<>();
    private final Predicate<WorklistOrder> mCandidateToPeerReviewPredicate;
    private final PatientRecordPanelSharedState mPanelSharedState;
    final RetrospectivePeerReviewListener mRetrospectivePeerReviewListener;
    private final PeerReviewTaskExecutor mPeerReviewTaskExecutor;
    final RetrospectivePeerReviewModel mRetrospectivePeerReviewModel;
    private final ReportTextModifier mReportTextModifier;
    private final PeerReviewStrategy mPeerReviewStrategy;
    private final DateTimeFormatter mDateTimeFormatter;
    /**
     * Starts as the null closer, so a panel created before init still receives a non-null closer.
     * Because the reference is passed at construction, a panel built before init keeps the null
     * closer.
     */
    private PatientRecordCloser mPatientRecordCloser = PatientRecordCloser.NULL_PATIENT_RECORD_CLOSER;
    /**
     * Assigned in init. updateTable, reviewNow and confirmClosing dereference it, so they depend
     * on init having run.
     */
    PatientOrderTableInterface mPatientOrderTableInterface;

    public PeerReviewPatientRecordPanelExtender(final PeerReviewTaskExecutor peerReviewTaskExecutor,
        final RetrospectivePeerReviewModel retrospectivePeerReviewModel,
        final PeerReviewStrategy PeerReviewStrategy,
        final Predicate<WorklistOrder> candidateToPeerReviewPredicate,
        final PatientRecordPanelSharedState panelSharedState, final ReportTextModifier reportTextModifier,
        final DateTimeFormatter dateTimeFormatter) {
        mPeerReviewTaskExecutor = peerReviewTaskExecutor;
        mPeerReviewStrategy = PeerReviewStrategy;
        mReportTextModifier = reportTextModifier;
        // This single listener instance is the one attached to each retrospective review whenever
        // the model changes.
        mRetrospectivePeerReviewListener = createRetrospectivePeerReviewListener();
        mRetrospectivePeerReviewModel = retrospectivePeerReviewModel;
        // Registering in the constructor means model changes are observed from construction
        // onward, not only after init.
        mRetrospectivePeerReviewModel.addListener(createRetrospectivePeerReviewModelListener());
        mCandidateToPeerReviewPredicate = candidateToPeerReviewPredicate;
        mDateTimeFormatter = dateTimeFormatter;
        mPanelSharedState = panelSharedState;
        // The provider registered here hides the report of any order currently under retrospective
        // review. It always keeps the report panel itself visible.
        mPanelSharedState.getOrderReportVisibilityProviders()
            .addReportVisibilityProvider(createOrderReportVisibilityProvider());
    }

    @Override
    public void extendPatientOrderDisplay(final WorklistOrder order, final boolean isLeadingOrder,
        final boolean isLeadingOrderEditable, final OrderDisplayContainer container, final boolean hasSeveralOrders) {
        // Only orders accepted by the candidate predicate get a peer-review panel; other orders
        // are displayed without one.
        if (mCandidateToPeerReviewPredicate.apply(order)) {
            // For an order displayed repeatedly, getComponent returns the same cached panel's
            // container each time.
            final JComponent component = getComponent(order);
            container.addComponent(component, TITLE);
        }
    }

    @Override
    public void init(final PatientRecordPanelContext panelContext) {
        // The closer captured here is handed to every panel created after this point.
        mPatientRecordCloser = panelContext.getPatientRecordCloser();
        mPeerReviewStrategy.init(panelContext.getWorklistLoadType());
        mPatientOrderTableInterface = panelContext.getPatientOrderTableInterface();
    }

    @Override
    public void patientOrdersUpdated(final List<WorklistOrder> orders, final Optional<WorklistOrder> leadingOrder) {
        EventQueueUtilities.ensureEventDispatcherThread();
        DebugUtilities.printTrace(
            "RetrospectivePeerReviewPatientRecordPanelExtender patientOrdersUpdated, leadingOrder = "
                + leadingOrder);
        // Without a leading order the strategy is not called, so whatever setup it already had is
        // left in place.
        if (!leadingOrder.isPresent()) {
            return;
        }
        mPeerReviewStrategy.setupPeerReview(orders, leadingOrder.get());
    }

    @Override
    public void extendPatientOrderTableStructure(final PatientOrderTableStructure patientOrderTableStructure) {
        EventQueueUtilities.ensureEventDispatcherThread();
        final PeerReviewFlagExtractor extractor = new PeerReviewFlagExtractor();
        // The column type is Boolean, which matches both the extractor's value and the renderer's
        // cast. By default the column is hidden and sorts descending first; updateTable makes it
        // visible only while the model is in retrospective review.
        patientOrderTableStructure.createColumn(
            PEER_REVIEW_COLUMN,
            PeerReviewLocalization.getString("PeerReviewPatientRecordPanelExtender.PeerReview.Column.Name"),
            Boolean.class,
            IdentityExtractorFactory.createFactory(extractor),
            null,
            new PeerReviewRequiredCellRenderer(),
            null,
            new ColumnDefault(DefaultColumnVisibility.NOT_VISIBLE,
                TernarySortOrder.FIRST_DESCENDING, 70),
            PeerReviewLocalization
                .getString("PeerReviewPatientRecordPanelExtender.PeerReview.Tooltip"));
    }

    @Override
    public void close() {
        mRetrospectivePeerReviewModel.close();
        mPeerReviewStrategy.close();
    }

    @Override
    public void refresh() {
        DebugUtilities.printTrace("RetrospectivePeerReviewPatientRecordPanelExtender refresh called ");
        // Refresh closes the strategy, but the model is cleared rather than closed. Cached panels
        // are invalidated instead of discarded, so later displays reuse the same instances.
        mPeerReviewStrategy.close();
        mRetrospectivePeerReviewModel.clear();
        for (final PeerReviewPanel reviewComponent : mReviewPanelsByOrder.values()) {
            reviewComponent.invalidate();
        }
    }

    @Override
    public ImmutableList<ClosingMetadata> confirmClosing() {
        final ImmutableList.Builder<ClosingMetadata> builder = ImmutableList.builder();
        // When the model requires a review, a not-ready entry for the order under review goes
        // first. Each cached panel then adds its own entry, and panels returning null add nothing.
        // An empty list means no entries were contributed.
        if (mRetrospectivePeerReviewModel.isRequiredPeerReview()) {
            builder.add(PeerReviewUtils.createNonReadyToCloseMedatadata(mRetrospectivePeerReviewModel
                .getRetrospectivePeerReview().getOrderToReview(), mPeerReviewTaskExecutor, mRetrospectivePeerReviewModel,
                mDateTimeFormatter));
        }

        for (final PeerReviewPanel reviewPanels : mReviewPanelsByOrder.values()) {
            final ClosingMetadata metadata = reviewPanels.getClosingMetadata(mPatientOrderTableInterface);
            if (metadata != null) {
                builder.add(metadata);
            }
        }
        return builder.build();
    }

    private RetrospectivePeerReviewListener createRetrospectivePeerReviewListener() {
        return new RetrospectivePeerReviewListener() {

            @Override
            public void reviewNow() {
                // Asking to review now selects the order under review in the patient order table,
                // found by its accession number.
                final String accessionNumber = mRetrospectivePeerReviewModel.getRetrospectivePeerReview()
                    .getOrderToReview().getAccessionNumber();
                mPatientOrderTableInterface.selectWorklistOrder(accessionNumber);
            }
        };
    }

    private RetrospectivePeerReviewModelListener createRetrospectivePeerReviewModelListener() {
        return new RetrospectivePeerReviewModelListener() {

            @Override
            public void modelChanged() {
                // The review listener is attached only while the model is in retrospective review,
                // but the table is updated on every change.
                if (mRetrospectivePeerReviewModel.isRetrospectiveReview()) {
                    mRetrospectivePeerReviewModel.getRetrospectivePeerReview()
                        .addListener(mRetrospectivePeerReviewListener);
                }
                updateTable();
            }
        };
    }

    /**
     * Column visibility follows the model's retrospective flag. The repaint is needed because the
     * flag extractor reads the model live, so cell values can change without any table data
     * changing.
     */
    final void updateTable() {
        mPatientOrderTableInterface.setColumnVisible(PEER_REVIEW_COLUMN, mRetrospectivePeerReviewModel
            .isRetrospectiveReview());
        mPatientOrderTableInterface.repaintTable();
    }

    private JComponent getComponent(final WorklistOrder order) {
        // Keying by the extracted id means a different WorklistOrder instance for the same item
        // still finds the cached panel.
        final WorkflowItemId orderId = WorklistOrderUtils.extractWorkflowItemId(order);
        PeerReviewPanel component = mReviewPanelsByOrder.get(orderId);
        if (component == null) {
            component = createComponent(order);
            mReviewPanelsByOrder.put(orderId, component);
        }
        return component.getContainer();
    }

    private PeerReviewPanel createComponent(final WorklistOrder order) {
        final PeerReviewPanel component = new PeerReviewPanel(mPeerReviewTaskExecutor, order,
            mRetrospectivePeerReviewModel, mPatientRecordCloser, mReportTextModifier);
        // Checking for an existing review at creation lets a new panel reflect stored review state
        // before it is first shown.
        component.checkForExistingReview();
        return component;
    }

    private OrderReportVisibilityProvider createOrderReportVisibilityProvider() {
        return new OrderReportVisibilityProvider() {

            @Override
            public boolean shouldShowReport(final WorkflowItemId orderId) {
                return !isRetrospectivePeerReview(orderId.getAccessionNumber());
            }

            @Override
            public boolean shouldShowReportPanel(final WorkflowItemId orderId) {
                return true;
            }
        };
    }

    final boolean isRetrospectivePeerReview(final String accessionNumber) {
        // The model is read from both the table extractor and the visibility provider, so both
        // paths must call from the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        return mRetrospectivePeerReviewModel.isRetrospectiveReview(accessionNumber);
    }

    /**
     * Two static labels are shared by every cell of every table using this renderer. Colours are
     * therefore reset on each call, so one cell's selection state does not carry over to the next.
     */
    private static class PeerReviewRequiredCellRenderer implements TableCellRenderer {
        private static final JLabel mPeerReviewFlag = createLabel(PeerReviewLocalization
            .getString("PeerReviewPatientRecordPanelExtender.FlaggedForPeerReview.Tooltip"),
            GuiCache.loadImage("signal_flag_yellow.png"));
        private static final JLabel mEmptyLabel = createLabel("", null);

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            JLabel label = mEmptyLabel;
            // The value is unboxed directly, so the extractor must supply a non-null Boolean; true
            // selects the flag label and false selects the empty one.
            if ((Boolean) value) {
                label = mPeerReviewFlag;
            }

            if (isSelected) {
                label.setForeground(table.getSelectionForeground());
                label.setBackground(table.getSelectionBackground());
            } else {
                label.setForeground(table.getForeground());
                label.setBackground(table.getBackground());
            }
            return label;
        }

        private static JLabel createLabel(final String toolTip, final Icon icon) {
            final JLabel label = new JLabel(icon, SwingConstants.CENTER);
            // Opacity is required for the background colours set in the renderer to be painted.
            label.setOpaque(true);
            label.setToolTipText(toolTip);
            return label;
        }
    }

    /**
     * Each row's value is computed from the live model by accession number, so it shows the
     * current retrospective state at render or sort time.
     */
    class PeerReviewFlagExtractor implements ComparableExtractor<WorklistOrder> {

        @Override
        public Comparable<Boolean> extractValue(final WorklistOrder order) {
            return isRetrospectivePeerReview(order.getAccessionNumber());
        }
    }
}
