/*
 * A Swing panel that shows one order's title, study date, priority, accession numbers, lock owner
 * and status. The constructor stores its collaborators, builds the grid through guiInit, and
 * subscribes to de-identification changes so the accession list can mask or reveal numbers. Each
 * displayOrder call replaces the content of fixed placeholder panels and passes a priority map and
 * an ActionListener to a PriorityComponentProvider, which is either an editable combo box or a
 * read-only label. Choosing a priority in the combo box runs the change off the event thread on a
 * shared BoundedExecutor, logs per-item failures and refreshes the items that were changed.
 * close() releases the de-identification subscription.
 */
package com.syrobex.rwl.workflow.patientrecord;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.color.HighlightColor;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.orderlinking.ui.AccessionNumbersScrollPane;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

import rx.Subscription;

public class OrderDescriptionPanel extends JPanel{

    /**
     * The fields are assigned before guiInit because guiInit reads mPriorityColorStrategy and adds
     * mAccessionNumberScrollPane's scroll pane, so neither may still be null when it runs.
     */
    public OrderDescriptionPanel(UniversalWorkflowItemId workflowItem,
                                 PriorityColorStrategy priorityColorStrategy,
                                 boolean usePriorityComboBox,
                                 LocalOrderStateTracker localOrderStateTracker,
                                 Hl7OrderStatusConfig hl7OrderStatusConfig,
                                 WorklistDataService dataService,
                                 DeIdentificationManager deIdentificationManager,
                                 DateTimeFormatter dateTimeFormatter) {

        mDataService = dataService;
        mUniversalItemId = workflowItem;
        mPriorityColorStrategy = priorityColorStrategy;
        mLocalStateTracker = localOrderStateTracker;
        mHl7OrderStatusConfig = hl7OrderStatusConfig;
        mDateTimeFormatter = dateTimeFormatter;
        this.setLayout(new GridBagLayout());
        setOpaque(false);

        // The pane gets a method reference rather than a fixed flag, so it can ask for the current
        // de-identification state whenever it needs it.
        mAccessionNumberScrollPane = new AccessionNumbersScrollPane(deIdentificationManager::isDeIdentified);

        guiInit(usePriorityComboBox);
        // The subscription is created only after the layout exists, because its callback touches
        // the scroll pane; it is kept so that close() can unsubscribe.
        mDeIdentificationSubscription = deIdentificationManager.onChange(isDeIdentified -> mAccessionNumberScrollPane.setDeIdentify(isDeIdentified));
    }

    /**
     * Grid rows: row 0 holds the title across two columns; row 1 holds the priority component in
     * column 0 and the date in column 1; row 2 holds the accession label; row 3 holds the scroll
     * pane in column 0 and the lock/status block in column 1. The builder keeps earlier settings
     * between calls, so each add resets the anchor, fill, insets and size it depends on.
     */
    public void guiInit(boolean usePriorityComboBox)
    {
        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.LINE_START);
        int currentRow = 0;

        // The combo box lets the user change the priority, while the label only shows it; both
        // share BasePriorityComponent's accumulation of priorities.
        mPriorityComponent = usePriorityComboBox ? new ComboboxController(mPriorityColorStrategy) : new StatusLabelController(mPriorityColorStrategy);
        mTitleLabel = new JPanel(new BorderLayout());
        // currentRow++ is a post-increment: the title takes row 0 and the next add sees row 1.
        this.add(mTitleLabel, builder.setLocation(0, currentRow++).setInsets(0, 0, 0, 0).setSize(2, 1).getConstraints());//$NON-NLS-1$
        // A weightx of 0.1 with horizontal fill lets the priority component absorb some extra
        // width, while the date column next to it keeps its preferred size.
        this.add(mPriorityComponent.getComponent(), builder.setLocation(0, currentRow).setFill(GridBagConstraints.HORIZONTAL, 0.1, 0.0).setInsets(2, 0, 2, 2).setSize(1, 1).getConstraints());
        //Set up the order date component.
        mOrderDate = new JPanel(new BorderLayout());
        this.add(mOrderDate, builder.setLocation(1, currentRow++).setInsets(0, 5, 0, 0).setSize(1, 1).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());//$NON-NLS-1$

        // The accession label is built with an empty value; the numbers themselves appear in the
        // scroll pane on the row below.
        this.add(KeyValuePanelFactory.buildKeyValuePanel(LABEL_ACCESSION_NUMBER, "", false), builder.setLocation(0, currentRow++).setAnchor(GridBagConstraints.WEST).setInsets(5, 0, 2, 0).setFill(GridBagConstraints.NONE, 0, 0).setSize(1, 1).getConstraints());//$NON-NLS-1$

        JScrollPane accessionNumberScrollPane = mAccessionNumberScrollPane.getScrollPane();
        // A weighty of 1.0 with vertical fill makes the accession list take all the spare height,
        // so long lists of linked numbers can scroll.
        this.add(accessionNumberScrollPane, builder.setLocation(0, currentRow).setSize(1, 1).setInsets(2, 0, 0, 0).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        this.add(getOrderStatusPanel(), builder.setLocation(1, currentRow).setInsets(0, 5, 0, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
    }
    

    /**
     * Besides building the block, this assigns mLockedByPanel and mOrderStatusPanel, which
     * displayOrderStatus later refills; the lock owner sits above the status line.
     */
    private JPanel getOrderStatusPanel() {
        mLockedByPanel = new JPanel(new BorderLayout());
        mOrderStatusPanel =  new JPanel(new BorderLayout());
        JPanel orderStatusPanel = new JPanel(new GridBagLayout());
        GridBagBuilder orderStatusBuilder = new GridBagBuilder()
                .setSize(1, 1)
                .setAnchor(GridBagConstraints.LINE_START)
                .setFill(GridBagConstraints.NONE, 0, 0);
        int currentRow = 0;
        orderStatusPanel.add(mLockedByPanel,
                orderStatusBuilder.setLocation(0, currentRow++)
                        .setInsets(0, 0, 0, 0)
                        .getConstraints());
        orderStatusPanel.add(mOrderStatusPanel,
                orderStatusBuilder.setLocation(0, currentRow++)
                        .setFill(GridBagConstraints.NONE, 0, 0)
                        .getConstraints());

        return orderStatusPanel;
    }

    /**
     * Used when there is no WorklistOrder: the empty map adds no priorities, and the no-op
     * listener means combo box selections change nothing. Accession numbers are still refreshed.
     */
    public void displayOrder(String displayTitle, String orderDate){
        displayOrder(ImmutableMap.of(), displayTitle, orderDate, NULL_ACTION_LISTENER);
    }

    /**
     * With a null order the title and date stay as they were and no status is shown. The listener
     * targets every workflow item id extracted from mUniversalItemId, not only the ids of the
     * orders passed in.
     */
    public void displayOrder(WorklistOrder order, Collection<WorklistOrder> allOrders) {
        displayOrder(buildItemIdToPriorityStatusMap(order, allOrders),
                order == null ? null : getOrderDescription(order),
                        order == null ? null : getOrderStudyDate(order),
                new CustomComboboxActionListener(mDataService, WorklistOrderUtils.extractAllWorkflowItemIds(mUniversalItemId)));
        if (order != null) {
            displayOrderStatus(order);
        }
    }

    /**
     * The selected order is appended to a copy of allOrders, so its priority counts even when it
     * is not in that collection; allOrders itself is left unchanged.
     */
    private static ImmutableMap<WorkflowItemId, WorklistPropertyKey> buildItemIdToPriorityStatusMap(WorklistOrder order, Collection<WorklistOrder> allOrders) {
        Collection<WorklistOrder> allOrdersPlusSelectedOrder = Lists.newArrayList(allOrders);
        if (order != null) {
            allOrdersPlusSelectedOrder.add(order);
        }
        return CollectionUtilities.createImmutableMap(allOrdersPlusSelectedOrder,
                worklistOrder -> com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(worklistOrder),
                worklistOrder -> WorklistOrderUtils.getOrderHighestPriorityKey(worklistOrder));
    }

    /**
     * Null title or date leaves the previous content in place, while the accession numbers and
     * priority are always reapplied. revalidate and repaint follow because the set* helpers swap
     * child components and only invalidate.
     */
    private void displayOrder(ImmutableMap<WorkflowItemId, WorklistPropertyKey> itemIdToPriorityMap, String displayTitle, String orderDate, ActionListener customActionListener) {
        if(displayTitle != null) {
            setTitle(displayTitle);
        }
        mAccessionNumberScrollPane.setAccessionNumbers(mUniversalItemId.getAccessionNumber(), mUniversalItemId.getLinkedAcccessionNumbers());
        if(orderDate != null) {
            setOrderDate(orderDate);
        }
        mPriorityComponent.setPriority(itemIdToPriorityMap, customActionListener);
        this.revalidate();
        this.repaint();
    }

    /**
     * The old child is removed before the new title panel is added, so repeated calls never stack
     * titles in the BorderLayout centre.
     */
    private void setTitle(String title){
        mTitleLabel.removeAll();
        mTitleLabel.add(KeyValuePanelFactory.buildTitlePanel(title), BorderLayout.CENTER);
        mTitleLabel.invalidate();
    }

    /**
     * A null key makes the date panel show only the formatted value, with no label.
     */
    private void setOrderDate(String orderDate){
        mOrderDate.removeAll();
        mOrderDate.add(KeyValuePanelFactory.buildKeyValuePanel(null, orderDate, false));
        mOrderDate.invalidate();
    }

    /**
     * to decide order status based on the locked status of a worklist order.
     */
    private void displayOrderStatus(WorklistOrder order) {
        // The local state is checked first so that what this client is doing overrides whatever
        // lock the server reports for the order.
        LocalState localState = WorklistOrderUtils.extractLocalState(order, mLocalStateTracker);
        LocalState.checkExpectedStates(13);
        // Orders being dictated or parked locally are shown as being dictated and locked by the current user.
        if (localState == LocalState.DICTATING || localState == LocalState.PARKED) {
            // For example, a locally parked order is shown as being dictated, followed by its
            // computed status, and as locked by the current user, even though LONG_TERM_PARKED
            // exists for server-side parking.
            setOrderStatus(BEING_DICTATED + " - " + (String) order.getProperty(WorklistOrder.ComputedOrderStatus));
            setLockedBy(LABEL_LOCKED, PatientRecordLocalization.getString("OrderDescriptionPanel.You.Label"));
        }
        else {
            setOrderStatus(getPrtOrderStatus(order));
            setLockedBy(getLockLabel(order), LockOwnerPropertyExtractor.extractOwner(order));
        }
    }

    /**
     * The checks run in order and the first match wins: isBeforeCm overrides any lock type;
     * "transcribed" and "transcribe-locked" count only when isAfterCm holds; "dictate-locked" and
     * "dictate-parked" apply regardless. For example, a "transcribed" order that is neither before
     * nor after the stage falls through to the HL7 description. Every result has the form "label -
     * computed status".
     */
    private String getPrtOrderStatus(WorklistOrder order) {
        String lockType = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.getLockType(order);
        String orderStatus = (String) order.getProperty(WorklistOrder.ComputedOrderStatus);
        if (WorklistOrderUtils.isBeforeCm(order)) {
            return LABEL_IN_PROGRESS + " - " + orderStatus;
        }
        else if (WorklistOrderUtils.isAfterCm(order) && "transcribed".equals(lockType)) {
            return TRANSCRIBED + " - " + orderStatus;
        }
        else if (WorklistOrderUtils.isAfterCm(order) && "transcribe-locked".equals(lockType)) {
            return BEING_TRANSCRIBED + " - " + orderStatus;
        }
        else if ("dictate-locked".equals(lockType)) {
            return BEING_DICTATED + " - " + orderStatus;
        }
        else if ("dictate-parked".equals(lockType)) {
            return LONG_TERM_PARKED + " - " + orderStatus;
        }
        else {//Default status
            return mHl7OrderStatusConfig.getDescription(orderStatus) + " - " + orderStatus; //$NON-NLS-1$
        }
    }

    /**
     * Comparing the literal against lockType means a null lock type simply falls to the empty
     * label. A "transcribed" order also gets an empty label, although getPrtOrderStatus gives it a
     * status.
     */
    private static String getLockLabel(WorklistOrder order) {
        String lockType = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.getLockType(order);
        if ("dictate-reserved".equals(lockType)) {
            return LABEL_RESERVED;
        }
        else if (("dictate-locked".equals(lockType) || ("transcribe-locked".equals(lockType)) || ("dictate-parked".equals(lockType)))) {
            return LABEL_LOCKED;
        }
        else {
            return "";
        }
    }

    /**
     * The status panel is refilled with a single key/value pair each time, so the old status never
     * stays next to the new one.
     */
    private void setOrderStatus(String orderStatus) {
        mOrderStatusPanel.removeAll();
        mOrderStatusPanel.add(KeyValuePanelFactory.buildKeyValuePanel(LABEL_ORDER_STATUS, orderStatus, false), BorderLayout.CENTER);
        mOrderStatusPanel.invalidate();
    }

    /**
     * The label and owner come from the caller, so a reserved order reads as reserved by its owner
     * and a locked one as locked by its owner.
     */
    private void setLockedBy(String label, String owner) {
        mLockedByPanel.removeAll();
        mLockedByPanel.add(KeyValuePanelFactory.buildKeyValuePanel(label, owner, false), BorderLayout.CENTER);
        mLockedByPanel.invalidate();
    }

    /**
     * setPriority calls this before adding the listener for the current display, so listeners from
     * earlier displays never pile up or fire for stale item ids.
     */
    static void removeAllActionListeners(JComboBox comboBox) {
        for(ActionListener actionListener : comboBox.getActionListeners()){
            comboBox.removeActionListener(actionListener);
        }
    }

    // callable for Asynch call.
    static Callable<Pair<Set<WorkflowItemId>, Map<WorkflowItemId, ServiceException>>>  buildPriorityModifier(
                final ImmutableSet<WorkflowItemId> itemIdsToModify,
                final WorklistPropertyKey priority,
                final WorklistDataService dataService) {

        // Each item is modified in its own call. A ServiceException is recorded against that id
        // and the loop goes on, so one failure does not stop the rest. Any other exception escapes
        // call(). An empty id set returns two empty collections.
        return new Callable<Pair<Set<WorkflowItemId>, Map<WorkflowItemId, ServiceException>>>() {

            @Override
            public Pair<Set<WorkflowItemId>, Map<WorkflowItemId, ServiceException>> call() {
                Set<WorkflowItemId> modifiedItemIds = Sets.newHashSet();
                Map<WorkflowItemId, ServiceException> failuresPerItemId = Maps.newHashMap();

                for(WorkflowItemId workflowItemId : itemIdsToModify) {
                    try {
                        dataService.getWorkflowServices().modifyPriority(workflowItemId, priority.getCode());
                        modifiedItemIds.add(workflowItemId);
                    }
                    catch(ServiceException e) {
                        failuresPerItemId.put(workflowItemId, e);
                    }
                }
                return new Pair<>(modifiedItemIds, failuresPerItemId);
            }
        };
    }

    /**
     * Refreshes run on the executor returned by ThreadCache.getUnderlyingThreadCache().
     */
    static CallListener<Pair<Set<WorkflowItemId>, Map<WorkflowItemId, ServiceException>>> buildCallListener(final WorklistPropertyKey priority, final WorklistDataService dataService) {
        return buildCallListener( priority, dataService, ThreadCache.getUnderlyingThreadCache());
    }
    // Failures are logged; the successfully modified items are then refreshed.
    static CallListener<Pair<Set<WorkflowItemId>, Map<WorkflowItemId, ServiceException>>> buildCallListener(final WorklistPropertyKey priority, final WorklistDataService dataService, final Executor executor) {

        // Only handleSuccess is overridden; the call itself succeeds even when individual items
        // failed, because those failures travel inside the returned pair.
        return new CallAdapter<Pair<Set<WorkflowItemId>, Map<WorkflowItemId, ServiceException>>>() {
            @Override
            public void handleSuccess(Pair<Set<WorkflowItemId>, Map<WorkflowItemId, ServiceException>> response) {
                Map<WorkflowItemId, ServiceException> failuresPerItemId = response.getSecond();
                for (WorkflowItemId itemId : failuresPerItemId.keySet()) {
                    DebugManager.getDefault().printException("Failed to set the priority to [" + priority + "] for " + itemId, failuresPerItemId.get(itemId));//$NON-NLS-1$//$NON-NLS-2$
                }
                // Only the ids in the first set, the ones whose modification went through, are
                // re-fetched.
                WorklistOrderUtils.retrieveFreshVersion(dataService, response.getFirst(), executor);

            }
        };
    }
    
    //Renderer that colors each priority according to the priority color strategy,
    //wrapping the given base renderer
    @SuppressWarnings("unchecked")
    static ListCellRenderer createCustomRenderer(final ListCellRenderer baseRenderer, final PriorityColorStrategy priorityColorStrategy) {
        // Every value is rendered by the base renderer first; only WorklistPropertyKey values are
        // then recoloured, so any other value keeps the base look.
        return new ListCellRenderer() {
            
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

                Component component = baseRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);                

                if(value instanceof WorklistPropertyKey) {                    
                    WorklistPropertyKey priority = (WorklistPropertyKey)value;                
                    HighlightColor highlightColor = priorityColorStrategy.getPriorityColor(priority);
                    
                    // Selected items get inverted colors
                    if(isSelected) {
                        // The strategy's foreground and background swap for the selected row, so
                        // the selection stays visible in the priority's own colours.
                        component.setForeground(highlightColor.getBackgroundColor());
                        component.setBackground(highlightColor.getForegroundColor());                       
                    }
                    else {
                        component.setForeground(highlightColor.getForegroundColor()); 
                        component.setBackground(highlightColor.getBackgroundColor());                         
                    }
                }
                return component;
            }
        };
    }   
    
    private static String getOrderDescription(WorklistOrder order){
        String description = new WorklistOrderDescriptionExtractor().extractValue(order);
        // A single space instead of null makes displayOrder still replace the title, because it
        // skips only null.
        return description == null ? " " : description; //$NON-NLS-1$
    }
    
    private String getOrderStudyDate(WorklistOrder order){
        Date studyDate = WorklistOrderUtils.getOrderStudyDate(order);
        // A single space replaces a missing study date for the same reason, so an old date is
        // cleared rather than left showing.
        return studyDate == null ? " " : mDateTimeFormatter.formatDate(studyDate); //$NON-NLS-1$
    }
    
    private void unsubscribeFromDeIdentification() {
        // The null check and reset make close() safe to call more than once; later calls do
        // nothing.
        if(mDeIdentificationSubscription != null) {
            mDeIdentificationSubscription.unsubscribe();
        }
        mDeIdentificationSubscription = null;                                  
    }
    
    public void close() {
        unsubscribeFromDeIdentification();
    }
    
    /**
     * The labels are resolved once when the class loads, so a locale change afterwards does not
     * alter them.
     */
    private static final String
        LABEL_ACCESSION_NUMBER = PatientRecordLocalization.getString("OrderDescriptionPanel.AccessionNumber.Label"), //$NON-NLS-1$
        LABEL_LOCKED = PatientRecordLocalization.getString("OrderDescriptionPanel.LockedBy.Label"), //$NON-NLS-1$
        LABEL_RESERVED = PatientRecordLocalization.getString("OrderDescriptionPanel.ReservedBy.Label"), //$NON-NLS-1$
        LABEL_ORDER_STATUS = PatientRecordLocalization.getString("OrderDescriptionPanel.Status.Label"),//$NON-NLS-1$
        LABEL_IN_PROGRESS = PatientRecordLocalization.getString("OrderDescriptionPanel.InProgress.Label"),//$NON-NLS-1$
        BEING_TRANSCRIBED = PatientRecordLocalization.getString("OrderDescriptionPanel.CurrentlyBeingTranscribed.Label"),//$NON-NLS-1$
        TRANSCRIBED = PatientRecordLocalization.getString("OrderDescriptionPanel.Transcribed.Label"),//$NON-NLS-1$
        BEING_DICTATED = PatientRecordLocalization.getString("OrderDescriptionPanel.CurrentlyBeingDictated.Label"),//$NON-NLS-1$
        LONG_TERM_PARKED = PatientRecordLocalization.getString("OrderDescriptionPanel.LongTermParked.Label"); //$NON-NLS-1$    
        
    private static final int ICON_SIZE = 16;
    /**
     * Passed when a display should not react to combo box selections at all.
     */
    static final ActionListener NULL_ACTION_LISTENER = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) { }        
    };

    /**
     * The executor is static, so priority modifications from every panel instance share it.
     */
    static final Executor BOUNDED_EXECUTOR = new BoundedExecutor(1);
    
    /**
     * These placeholder panels are created once and only their children are replaced on each
     * display.
     */
    private JPanel mTitleLabel, mOrderDate, mLockedByPanel, mOrderStatusPanel;
    private final AccessionNumbersScrollPane mAccessionNumberScrollPane;

    private PriorityComponentProvider mPriorityComponent;
    private final LocalOrderStateTracker mLocalStateTracker;
    private final WorklistDataService mDataService;
    private final PriorityColorStrategy mPriorityColorStrategy;
    private final UniversalWorkflowItemId mUniversalItemId;
    private final Hl7OrderStatusConfig mHl7OrderStatusConfig;
    private final DateTimeFormatter mDateTimeFormatter;
    private Subscription mDeIdentificationSubscription;
    static final String COMBO_BOX_CHANGED_ACTION_COMMAND = "comboBoxChanged";

    /**
     * Common behavior needed by subclasses for managing the proper rendering of priority
     */
    static class BasePriorityComponent {

        /**
         * Entries are only added or overwritten, never removed, so the highest priority covers
         * every item shown so far. For example, A set to high and then B set to low still yields
         * high.
         */
        private final Map<WorkflowItemId, WorklistPropertyKey> mItemIdPriorityAssociations = Maps.newHashMap();

        protected void update(ImmutableMap<WorkflowItemId, WorklistPropertyKey> itemIdToPriorityMap){
            for(WorkflowItemId itemId : itemIdToPriorityMap.keySet()){
                mItemIdPriorityAssociations.put(itemId, itemIdToPriorityMap.get(itemId));
            }
        }

        /**
         * Returns null when nothing has been recorded, which callers use to hide the combo box or
         * blank the label; otherwise it returns the first element after sorting with
         * SORT_HIGH_FIRST.
         */
        protected WorklistPropertyKey getHighestPropertyKey(){
            Collection<WorklistPropertyKey> worklistPriorities = mItemIdPriorityAssociations.values();
            if(worklistPriorities.isEmpty()){
                return null;
            }
            return CollectionUtilities.sort(worklistPriorities, WorklistPropertyKey.SORT_HIGH_FIRST).get(0);
        }
    }

    static class ComboboxController extends BasePriorityComponent implements PriorityComponentProvider{
        
        public ComboboxController(PriorityColorStrategy priorityColorStrategy) {
            // The choices come from the colour strategy, with UNKNOWN_PROPERTY_KEY appended last,
            // and the box stays hidden until a priority is known.
            mComboBox = new JComboBox<>(priorityColorStrategy.getListOfPriorities().toArray(new Object[0]));
            mComboBox.addItem(WorklistPropertyKey.UNKNOWN_PROPERTY_KEY);
            mComboBox.setRenderer(createCustomRenderer(mComboBox.getRenderer(), priorityColorStrategy));
            mComboBox.setEditable(false);
            mComboBox.setOpaque(true);
            mComboBox.setBorder(new EmptyBorder(mComboBox.getInsets()));
            mComboBox.setVisible(false);
        }

        @Override
        public void setPriority(ImmutableMap<WorkflowItemId, WorklistPropertyKey> itemIdToPriorityMap, ActionListener customActionentListener) {

            // Listeners are removed before setSelectedItem so that this programmatic selection
            // does not send a priority change to the server; the new listener is attached only
            // afterwards.
            update(itemIdToPriorityMap);
            removeAllActionListeners(mComboBox);

            WorklistPropertyKey highestPriority = getHighestPropertyKey();

            // With no known priority the box is hidden rather than showing a stale selection.
            mComboBox.setVisible(highestPriority != null);
            if(highestPriority != null){
                mComboBox.setSelectedItem(highestPriority);
            }

            mComboBox.addActionListener(customActionentListener);
        }

        @Override
        public JComponent getComponent() {
            return mComboBox;
        }

        private final JComboBox mComboBox;
    }

    /**
     * The item ids are fixed when the listener is built, so a selection always applies to the ids
     * of the display that created it.
     */
    static class CustomComboboxActionListener implements ActionListener {

        private final WorklistDataService mService;
        private final ImmutableSet<WorkflowItemId> mItemIdsToModify;

        public CustomComboboxActionListener(WorklistDataService dataService, ImmutableSet<WorkflowItemId> itemIdsToModify) {
            mService = dataService;
            mItemIdsToModify = itemIdsToModify;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // A null result means the event was not a selection change, and nothing is sent.
            WorklistPropertyKey priority = canChangePriority(event);
            if(priority == null) {
                return;
            }

            // The modifier runs on BOUNDED_EXECUTOR; the call listener is invoked through
            // EVENT_THREAD_INVOKER, so logging and refreshing start on the Swing thread.
            CallableUtilities.executeAsync(buildPriorityModifier(mItemIdsToModify, priority, mService),BOUNDED_EXECUTOR)
                    .addCallListener(buildCallListener(priority, mService))
                    .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        }

        WorklistPropertyKey canChangePriority(ActionEvent event) {
            JComboBox comboBox = (JComboBox)event.getSource();

            // Only the "comboBoxChanged" command, ignoring case, counts as a selection; any other
            // command from the box is ignored.
            if(!"comboBoxChanged".equalsIgnoreCase(event.getActionCommand())) {
                return null;
            }
            // Any selected key is returned, including UNKNOWN_PROPERTY_KEY, whose code is then
            // sent like any other priority.
            return (WorklistPropertyKey) comboBox.getSelectedItem();
        }
    }

    /**
     * This interface is to decouple OrderDescriptionPanel from the particular UI component it uses to display priorities.
     * It might be a combobox or a simpler label.
     */
    interface PriorityComponentProvider {
        /**
         * Implementations receive the full map each time and decide for themselves whether to use
         * the listener.
         */
        void setPriority(ImmutableMap<WorkflowItemId, WorklistPropertyKey> itemIdToPriorityMap, ActionListener customActionlistener);
        JComponent getComponent();
    }

    static class StatusLabelController extends BasePriorityComponent implements PriorityComponentProvider{

        /**
         * The label is opaque, with colours set in setPriority, so it looks like a coloured badge.
         */
        public StatusLabelController(PriorityColorStrategy priorityColorStrategy) {
            mPriorityColorStrategy = priorityColorStrategy;
            mLabel = new JLabel();
        }

        @Override
        public JComponent getComponent() {
            return mLabel;
        }

        @Override
        public void setPriority(ImmutableMap<WorkflowItemId, WorklistPropertyKey> itemIdToPriorityMap, ActionListener customActionListener) {
            update(itemIdToPriorityMap);
            WorklistPropertyKey highestPriority = getHighestPropertyKey();
      
            // When no priority is known only the text is cleared; the colours from the last
            // priority stay, although an empty label shows little of them.
            if(highestPriority == null){
                mLabel.setText("");
            }else{
                HighlightColor highlightColor = mPriorityColorStrategy.getPriorityColor(highestPriority);

                mLabel.setBackground(highlightColor.getBackgroundColor());
                mLabel.setForeground(highlightColor.getForegroundColor());
                mLabel.setText(highestPriority.getHumanReadableCode());
            }

            mLabel.invalidate();
            // Opacity is set so that the background colour from the strategy is actually painted.
            mLabel.setOpaque(true);
            mLabel.setBorder(new EmptyBorder(2, 5, 2, 5));
        }

        private final PriorityColorStrategy mPriorityColorStrategy;
        private final JLabel mLabel;
    }
}
