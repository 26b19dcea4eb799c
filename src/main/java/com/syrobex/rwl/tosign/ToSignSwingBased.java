/*
 * Drives the "to sign" tab of the worklist: it builds the Swing layout (table, order details,
 * report editor), loads whichever signing item the table selects, and signs or reassigns it
 * through the signing service. The table controller reaches back into this object through the
 * ToSignTab adapter, so selections, refreshes, resets and sign requests all pass through
 * handleSelectedItem, handleRefreshedItem, reset and doSign. Opening an item's images goes through
 * the workflow mediator: viewOrder records the expected item id, and the mediator listener
 * promotes it to mViewingItemId only when the mediator reports that same id as current. Callers
 * build the object with create, then supply the mediator control and closing-tab listener, start
 * the refresh, and call handleSessionClosed once at the end to cancel pending work and dispose
 * every owned part.
 */
package com.syrobex.rwl.tosign;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.rwl.tosign.SigningRequirementUtils.getMissingRequirementsErrorMessage;
import static com.syrobex.rwl.tosign.SigningRequirementUtils.hasRequiredInformationToSign;
import static com.syrobex.rwl.tosign.ToSignSwingBasedUtils.createUwii;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.SpacerIcon;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.SignatureType;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.DefaultButtonCloseCommand;
import com.syrobex.lib.desktoputilities.workflow.DefaultClosingConfirmationHandler;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.SplitPaneUtilities;
import com.syrobex.lib.guiutilities.View;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModelWithIndicator;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderWithIndicator;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.dataservice.SigningService;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.tosign.SigningOperationManager.LoadedSigningItem;
import com.syrobex.rwl.tosign.ToSignTablePeriodicRefreshController.SearchResultUpdateListener;
import com.syrobex.rwl.tosign.comments.CommentServiceException;
import com.syrobex.rwl.tosign.comments.CommentsEditor;
import com.syrobex.rwl.tosign.comments.CommentsUtils;
import com.syrobex.rwl.tosign.diagnosticcoding.ToSignDiagnosticCodingController;
import com.syrobex.rwl.tosign.diagnosticcoding.ToSignDiagnosticCodingControllerImpl;
import com.syrobex.rwl.tosign.residentworkflow.ToSignResidentWorkflowModel;
import com.syrobex.rwl.tosign.residentworkflow.ToSignWorkflowModule;
import com.syrobex.rwl.tosign.residentworkflow.ToSignWorkflowModuleFactory;
import com.syrobex.rwl.tosign.residentworkflow.filter.ToSignFilterDropDownBuilder;
import com.syrobex.rwl.tosign.residentworkflow.filter.ToSignFilterDropDownBuilder.ToSignFilterDropDown;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Owns every collaborator it builds or receives, and releases them only through
 * handleSessionClosed, which destroys mDestroyer.
 */
public class ToSignSwingBased {

    /**
     * Preference keys under which setupPreferenceSupport stores the two split-pane divider
     * positions. Renaming a key means positions saved under the old name are no longer read back.
     */
    private static final String SIGNING_WORKLIST_ROOT_CONTAINER_DIVIDER_KEY = "RootContainerDivider";
    private static final String SIGNING_WORKLIST_LEFT_CONTAINER_DIVIDER_KEY = "LeftContainerDivider";

    /**
     * PRELIMINARY_REPORTS_TITLE heads the table panel. CANNOT_OPEN_THE_REPORT is the caption for
     * error dialogs shown when a load fails or the lock comes back with an error.
     */
    private static final String PRELIMINARY_REPORTS_TITLE = "Preliminary Reports";
    private static final String CANNOT_OPEN_THE_REPORT = "Cannot open the report";

    final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    /**
     * Starts as the null instance so that viewOrder and closeViewingItem can call it before
     * setWorkflowMediatorControl has supplied the real control.
     */
    WorkflowMediatorControl mWorkflowMediatorControl = WorkflowMediatorControl.NULL_INSTANCE;

    /**
     * mViewingItemId is set only when the mediator reports mExpectedUwii as current. It is cleared
     * by flagOrderAsClosed or resetViewingItemId, and null means closeViewingItem has nothing to
     * close. mExpectedUwii is written by viewOrder just before it asks the mediator to open the
     * order.
     */
    UniversalWorkflowItemId mViewingItemId = null;
    UniversalWorkflowItemId mExpectedUwii = null;

    final ToSignReportEditor mToSignReportEditor;
    private final Optional<CommentsEditor> mCommentsEditor;
    private final OrderInfo mDetailedOrderInfo;
    private final OrderInfo mQuickOrderInfo;
    private final ToSignTablePeriodicRefreshController mTablePeriodicRefreshController;
    private final ToSignTableController mTableController;
    private final CounterTabHeaderWithIndicator mTabHeaderIndicator;
    private final JComponent mRootComponent;

    private final SigningServicesOperation mSigningServicesOperation;

    /**
     * The latest leading-order lookup started by fireViewOrder. It is cancelled before a new
     * lookup starts, and also on reset and on session close, so an older lookup cannot open an
     * order after the selection has moved on.
     */
    private TaskController<WorklistOrder> mLaunchViewOrderTask = null;
    private final WorkflowMediatorListener mWorkflowMediatorListener;
    private final OrderLinkingService mOrderLinkingService;
    private final ResidentWorkflowManager mResidentWorkflowManager;
    private final ToSignWorkflowModule mResidentWorkflowModule;
    private final WorklistDataServiceUser mCurrentUser;
    /**
     * The report editor's sign action. Its enabled state is the last gate in doSign before the
     * service call.
     */
    private final Action mSignAction;
    /**
     * Collects the dispose callbacks of the user selector, report editor, refresh controller and
     * comments editor. handleSessionClosed runs them all through destroy.
     */
    private final CompositeDestroyable mDestroyer;
    private final ProxySigningPolicy mProxySigningPolicy;

    /**
     * Resolves a PACS username to a display name from the signing users given at construction. The
     * error dialogs from ToSignSwingBasedUtils.handleException use it.
     */
    private final Function<String, java.util.Optional<WorklistPersonName>> mPersonNameLookup;

    private DialogProvider mDialogProvider;
    /**
     * Chosen per loaded item in handleSigningItemLoaded and stays null until the first load
     * succeeds. doSign sends it to the service, and createClosingMetadata uses it to pick the save
     * button label.
     */
    private SignatureType mCurrentSignatureType;

    /**
     * Handed to the mediator on every viewOrder call. It stays the null instance until
     * setClosingTabListener is called.
     */
    private OrderClosingTabListener mClosingTabListener;
    /**
     * Builds the real collaborators in dependency order and passes them to the package-private
     * constructor, along with the default dialog provider and a no-op search-result listener. The
     * quick order info component is handed to both the comments editor and the signing operation
     * manager as an Optional component.
     */
    public static ToSignSwingBased create(PreferenceNodeInterface preferenceNode, SigningService signingService,
        OrderLinkingService orderLinkingService, SiteConfiguration siteConfig, InteleWorklistFeatureExtenderFactory featureExtenderFactory,
        SessionIdTracker sessionIdTracker, ResidentWorkflowManager residentWorkflowManager,
        DiagnosticCodingManager diagnosticCodingManager, String title, WorklistDataServiceUser currentUser,
        DictionaryProvider dictionaryProvider, ImmutableList<SigningUser> signingUsers, ProxySigningPolicy proxySigningPolicy,
        DateTimeFormatter dateTimeFormatter) {
        QuickOrderInfo quickOrderInfo = new QuickOrderInfo(dateTimeFormatter);
        CounterTabHeaderWithIndicator tabHeaderIndicator = new CounterTabHeaderWithIndicator(new CounterTabHeaderModelWithIndicator(title),
            new SpacerIcon(10, GuiCache.loadImage("contract.png")), DesktopUtilitiesGuiCache.loadImage("statIndicatorRed.png"));

        Optional<CommentsEditor> commentsEditor = CommentsUtils.createCommentsEditor(currentUser, preferenceNode,
            Optional.of(quickOrderInfo.getComponent()), residentWorkflowManager, signingService, dictionaryProvider);

        SigningServicesOperation signingServicesOperation = new SigningOperationManager(signingService,
            Optional.of(quickOrderInfo.getComponent()), currentUser, orderLinkingService);

        // The workflow module needs canReassign from the signing operation, so it is built after
        // signingServicesOperation. The report editor below embeds the module's panel and reviewer
        // validator, so the module must also come before the editor.
        ToSignWorkflowModule residentWorkflowModule = ToSignWorkflowModuleFactory.create(
            residentWorkflowManager.getResidentWorkflowParameters(), signingServicesOperation.canReassign(),
            currentUser, DialogProvider.DEFAULT);

        ToSignReportEditorImpl toSignReportEditor = ToSignReportEditorImpl.create(preferenceNode, residentWorkflowModule.getResidentWorkflowPanel(),
            residentWorkflowModule.getReviewerSelectionValidator(),
            createDiagnosticCodingController(diagnosticCodingManager), commentsEditor,
            siteConfig.getUserCanEditReportSectionTitles(), dictionaryProvider);

        // The signing item provider is built here but used only by the periodic refresh controller
        // that the constructor creates.
        SigningItemProvider signingItemProvider = SigningItemProvider.createSigningItemProvider(signingService, proxySigningPolicy,
            currentUser);
        return new ToSignSwingBased(preferenceNode, orderLinkingService, siteConfig, featureExtenderFactory,
            sessionIdTracker, residentWorkflowManager, currentUser, quickOrderInfo, signingServicesOperation,
            signingItemProvider, tabHeaderIndicator, new DetailedOrderInfo(featureExtenderFactory),
            commentsEditor, residentWorkflowModule, toSignReportEditor, DialogProvider.DEFAULT,
            ToSignTablePeriodicRefreshController.SearchResultUpdateListener.NULL, signingUsers, proxySigningPolicy, dateTimeFormatter);
    }

    /**
     * Wiring order matters here. The sign action comes from the editor before the reviewer
     * listener is connected to it. The table controller must exist before the refresh controller,
     * which takes it as an argument and then gets linked back to it. The root component is built
     * only after both controllers exist, because its title panel embeds the refresh controller's
     * component.
     */
    @VisibleForTesting
    ToSignSwingBased(PreferenceNodeInterface preferenceNode, OrderLinkingService orderLinkingService, SiteConfiguration siteConfig,
        InteleWorklistFeatureExtenderFactory featureExtenderFactory, SessionIdTracker sessionIdTracker,
        ResidentWorkflowManager residentWorkflowManager, WorklistDataServiceUser currentUser, QuickOrderInfo quickOrderInfo,
        SigningServicesOperation signingServicesOperation, SigningItemProvider signingItemProvider,
        CounterTabHeaderWithIndicator tabHeaderIndicator, DetailedOrderInfo detailedOrderInfo,
        Optional<CommentsEditor> commentsEditor, ToSignWorkflowModule residentWorkflowModule,
        ToSignReportEditorImpl toSignReportEditorImpl, DialogProvider dialogProvider,
        SearchResultUpdateListener searchResultUpdateListener, ImmutableList<SigningUser> signingUsers,
        ProxySigningPolicy proxySigningPolicy, DateTimeFormatter dateTimeFormatter) {
        mDialogProvider = checkNotNull(dialogProvider);
        // preferenceNode is checked here because the table controller and the root component's
        // divider preferences both read from it further down.
        checkNotNull(preferenceNode);
        checkNotNull(featureExtenderFactory);

        mCurrentUser = checkNotNull(currentUser);
        mResidentWorkflowManager = checkNotNull(residentWorkflowManager);
        mResidentWorkflowModule = checkNotNull(residentWorkflowModule);

        mOrderLinkingService = checkNotNull(orderLinkingService);

        mSigningServicesOperation = checkNotNull(signingServicesOperation);

        mQuickOrderInfo = checkNotNull(quickOrderInfo);
        mDetailedOrderInfo = checkNotNull(detailedOrderInfo);
        mTabHeaderIndicator = checkNotNull(tabHeaderIndicator);
        mCommentsEditor = checkNotNull(commentsEditor);
        mToSignReportEditor = checkNotNull(toSignReportEditorImpl);
        mSignAction = checkNotNull(toSignReportEditorImpl.getSignAction());
        // The lookup keeps a reference to the signingUsers list passed in and scans it each time
        // it is called.
        mPersonNameLookup = createPersonNameLookup(signingUsers);
        mWorkflowMediatorListener = createWorkflowMediatorListener();

        mResidentWorkflowModule.connectReviewerSelectionListener(mSignAction);
        mResidentWorkflowModule.connectReassignmentListener(createReassignmentListener());
        // buildToSignTabAdapter is the only channel through which the table controller calls back
        // into this object.
        mTableController = new ToSignTableController(buildToSignTabAdapter(), preferenceNode, siteConfig,
            mResidentWorkflowManager.getResidentWorkflowParameters(), currentUser, dateTimeFormatter);
        mTablePeriodicRefreshController = new ToSignTablePeriodicRefreshController(sessionIdTracker, signingItemProvider,
            mTableController, searchResultUpdateListener, currentUser);
        // Closes the two-way link. The refresh controller was built with the table controller, and
        // the table controller now gets the refresh controller back.
        mTableController.setTablePeriodicRefreshController(mTablePeriodicRefreshController);
        // The selector may be absent, which create returns as an empty Optional. When it is
        // present, each user it emits runs switchSelectedUser, and it is handed the table's
        // attemptDeselection.
        java.util.Optional<ToSignUserSelectorComponent> userSelector = ToSignUserSelectorComponent.create(currentUser, signingUsers,
            mTableController::attemptDeselection, proxySigningPolicy);
        if (userSelector.isPresent()) {
            userSelector.get().getSelectedUser().subscribe(this::switchSelectedUser);
        }
        mRootComponent = createRootComponent(WorklistPreferenceUtils.getLocalToSignPreferences(preferenceNode),
            userSelector.map(View::getComponent));
        mToSignReportEditor.addEventListener(createToSignReportEditorEventListener());
        // Binds the refresh action's accelerator in the table's WHEN_IN_FOCUSED_WINDOW input map.
        // The key therefore works whenever the window holding the table has focus, not only when
        // the table itself does.
        GuiUtilities.installAccelerator(mTablePeriodicRefreshController.getRefreshAction(),
            mTableController.getToSignTable().getActionMap(),
            mTableController.getToSignTable().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));

        mClosingTabListener = OrderClosingTabListener.NULL_INSTANCE;

        mProxySigningPolicy = checkNotNull(proxySigningPolicy);
        mDestroyer = CompositeDestroyable.create();
        // The comments editor is optional, so it is pushed separately and only when present. The
        // other disposers are always registered.
        userSelector.ifPresent(mDestroyer::push);
        mDestroyer.pushAll(mToSignReportEditor::dispose, mTablePeriodicRefreshController::dispose);
        if (mCommentsEditor.isPresent()) {
            mDestroyer.push(mCommentsEditor.get()::dispose);
        }
    }

    /**
     * Empties the table for the newly chosen user first, then hands that selection to the refresh
     * controller, which queries items.
     */
    private void switchSelectedUser(WorklistUserSelection selectedUser) {
        mTableController.updateTable(Lists.newArrayList(), selectedUser);
        mTablePeriodicRefreshController.setWorklistSelection(selectedUser);
    }

    /**
     * Reassignment chosen in the workflow module is forwarded straight to doReassign.
     */
    private ToSignResidentWorkflowModel.ToSignReassigmentListener createReassignmentListener() {
        return new ToSignResidentWorkflowModel.ToSignReassigmentListener() {

            @Override
            public void reassign(WorklistUser worklistUser) {
                doReassign(worklistUser);
            }
        };
    }

    public void startPeriodicRefresh() {
        mTablePeriodicRefreshController.refresh();
    }

    /**
     * Falls back to the null controller when the manager has no diagnostic coding data, so the
     * report editor always receives a non-null controller.
     */
    private static ToSignDiagnosticCodingController createDiagnosticCodingController(DiagnosticCodingManager diagnosticCodingManager) {
        if (diagnosticCodingManager.getDiagnosticCodingData().isPresent()) {
            return new ToSignDiagnosticCodingControllerImpl(diagnosticCodingManager.getDiagnosticCodingData());
        } else {
            return ToSignDiagnosticCodingController.NULL_CONTROLLER;
        }
    }

    /**
     * The count is shown as text, so for example 3 unread updates with hasUnread true shows "3"
     * with the red indicator turned on.
     */
    final void updateCounterAndIndicator(int updatesCount, boolean hasUnread) {
        getTabHeaderIndicator().getModel().updateCounterAndIndicator(Integer.toString(updatesCount), hasUnread);
    }

    public WorkflowMediatorListener getWorkflowMediatorListener() {
        return mWorkflowMediatorListener;
    }

    /**
     * Returns an empty list when neither the report nor the comments need attention. Otherwise it
     * returns one entry describing what would be lost.
     */
    public List<ClosingMetadata> confirmSessionClosing() {
        return createClosingMetadata();
    }

    /**
     * Returns the component to be used to represent the 'To Sign' tab header in the tab.
     */
    public JComponent getTabHeaderComponent() {
        return getTabHeaderIndicator().getComponent();
    }

    /**
     * Returns the root component to use as the overall view of this type of tab.
     */
    public JComponent getComponent() {
        return mRootComponent;
    }

    /**
     * The steps run in order: stop any pending view lookup, wait up to three seconds for the
     * signature locks to be cancelled, then dispose everything in mDestroyer.
     */
    public void handleSessionClosed() {
        stopViewOrderTask();
        cancelSignatureLocks();
        mDestroyer.destroy();
    }

    private void cancelSignatureLocks() {
        try {
            // The wait is bounded, so closing the session never blocks longer than three seconds.
            // A timeout or an interruption is only logged, and shutdown carries on.
            if (!mSigningServicesOperation.requestCancel().await(3, TimeUnit.SECONDS)) {
                mLogger.printError("Error cancelling signature locks within 3 seconds.");
            }
        } catch (InterruptedException e) {
            mLogger.printException("Error cancelling signature locks", e);
        }
    }

    public void setWorkflowMediatorControl(WorkflowMediatorControl workflowMediatorControl) {
        checkNotNull(workflowMediatorControl);
        mWorkflowMediatorControl = workflowMediatorControl;
    }

    @VisibleForTesting
    Optional<ToSignFilterDropDownBuilder.ToSignFilterDropDown> getFilteringDropdown() {
        return mTableController.getFilteringDropdown();
    }

    @VisibleForTesting
    ToSignTableController getTableController() {
        return mTableController;
    }

    @VisibleForTesting
    ToSignTablePeriodicRefreshController getPeriodicRefresher() {
        return mTablePeriodicRefreshController;
    }

    private ToSignReportEditor getReportEditor() {
        return mToSignReportEditor;
    }

    private CounterTabHeaderWithIndicator getTabHeaderIndicator() {
        return mTabHeaderIndicator;
    }

    /**
     * The left side is a vertical split with the table above the detailed order info. That split
     * sits beside the right-hand editor panel in a horizontal split, and each split remembers its
     * divider under its own key.
     */
    private JSplitPane createRootComponent(PreferenceNodeInterface signingWorklistPreferenceNode, java.util.Optional<JComponent> userSelectorComponent) {
        JPanel worklistContainer = buildWorklistContainer(userSelectorComponent);
        JSplitPane leftContainer = new JSplitPane(JSplitPane.VERTICAL_SPLIT, worklistContainer,
            mDetailedOrderInfo.getComponent());
        setupPreferenceSupport(leftContainer, signingWorklistPreferenceNode, SIGNING_WORKLIST_LEFT_CONTAINER_DIVIDER_KEY);

        JPanel rightComponent = buildRightComponent();
        JSplitPane rootContainer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftContainer, rightComponent);
        rootContainer.setName("InteleWorklist-ToSignTab");

        setupPreferenceSupport(rootContainer, signingWorklistPreferenceNode, SIGNING_WORKLIST_ROOT_CONTAINER_DIVIDER_KEY);
        return rootContainer;
    }

    private static void setupPreferenceSupport(JSplitPane splitPane, PreferenceNodeInterface preferenceNode, String dividerKey) {
        // A weight of 0.5 shares any extra space equally between the two sides of the split when
        // the pane is resized.
        splitPane.setResizeWeight(0.5);
        SplitPaneUtilities.setupPreferenceSupport(splitPane, new SplitPaneUtilities.DefaultSplitPanePreferenceAccessor(preferenceNode,
            dividerKey));
    }

    private JPanel buildRightComponent() {
        JPanel rightComponent = new JPanel(new BorderLayout());
        rightComponent.add(mQuickOrderInfo.getComponent(), BorderLayout.NORTH);
        rightComponent.add(mToSignReportEditor.getComponent(), BorderLayout.CENTER);
        // The reviewer warning panel is added below the editor only when the workflow module
        // provides one.
        if (mResidentWorkflowModule.getReviewerWarningPanel().isPresent()) {
            rightComponent.add(mResidentWorkflowModule.getReviewerWarningPanel().get(), BorderLayout.SOUTH);
        }

        return rightComponent;
    }

    private JPanel buildWorklistContainer(java.util.Optional<JComponent> userSelectorComponent) {
        JPanel worklistContainer = new JPanel(new BorderLayout());

        worklistContainer.add(buildTableTitlePanel(userSelectorComponent), BorderLayout.NORTH);
        worklistContainer.add(new JScrollPane(mTableController.getToSignTable()), BorderLayout.CENTER);

        // The filter row is added under the table only when the table controller offers a
        // filtering dropdown.
        if (mTableController.getFilteringDropdown().isPresent()) {
            worklistContainer.add(buildFilteringPanel(mTableController.getFilteringDropdown().get()), BorderLayout.SOUTH);
        }
        return worklistContainer;
    }

    private static JPanel buildFilteringPanel(ToSignFilterDropDown toSignFilterDropDown) {
        JPanel filteringPanel = new JPanel(new GridBagLayout());
        GridBagBuilder constraintCalculator = new GridBagBuilder();

        // RELATIVE places each component just after the previous one in row 0. The glue with
        // x-weight 1 takes up the spare width, which keeps the label and dropdown pinned to the
        // left.
        filteringPanel.add(new JLabel("Show: "),
            constraintCalculator.setLocation(GridBagConstraints.RELATIVE, 0).setInsets(3, 5, 3, 3)
                .setAnchor(GridBagConstraints.WEST).getConstraints());
        filteringPanel.add(toSignFilterDropDown.getComponent(),
            constraintCalculator.setLocation(GridBagConstraints.RELATIVE, 0).setInsets(3, 0, 3, 3)
                .setAnchor(GridBagConstraints.WEST).getConstraints());

        filteringPanel.add(Box.createHorizontalGlue(),
            constraintCalculator.setLocation(GridBagConstraints.RELATIVE, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        return filteringPanel;
    }

    private JPanel buildTableTitlePanel(java.util.Optional<JComponent> userSelectorComponent) {
        JPanel tableTitlePanel = new JPanel(new GridBagLayout());
        GridBagBuilder constraintCalculator = new GridBagBuilder();

        tableTitlePanel.setOpaque(true);
        tableTitlePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 2));
        // Row 0 holds the title at column 0, glue at column 1 and the refresh controller's
        // component at column 2, so the refresh control sits on the right edge.
        tableTitlePanel.add(KeyValuePanelFactory.buildTitlePanel(PRELIMINARY_REPORTS_TITLE),
            constraintCalculator.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).getConstraints());

        tableTitlePanel.add(Box.createHorizontalGlue(),
            constraintCalculator.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

        tableTitlePanel.add(mTablePeriodicRefreshController.getComponent(),
            constraintCalculator.setLocation(2, 0).setAnchor(GridBagConstraints.EAST).getConstraints());

        if (userSelectorComponent.isPresent()) {
            // The user selector takes row 1 and spans all three columns of the row above.
            tableTitlePanel.add(userSelectorComponent.get(),
                constraintCalculator.setLocation(0, 1).setInsets(5, 0, 0, 0).setSize(3, 1).setAnchor(GridBagConstraints.WEST)
                    .getConstraints());
        }

        return tableTitlePanel;
    }

    /**
     * Returns true right away when nothing is dirty. Otherwise it shows the closing dialog over
     * the root component and returns the choice made there.
     */
    final boolean confirmDiscardChanges() {
        List<ClosingMetadata> closingMetaDatas = createClosingMetadata();
        if (closingMetaDatas.isEmpty()) {
            return true;
        }

        String title = "Switching Signing Item";
        return mDialogProvider.displayClosingDialog(closingMetaDatas, mRootComponent, title, true, ClosingIntention.STANDARD_CLOSING_INTENTION);
    }

    final void handleRefreshedItem(com.google.common.base.Optional<SigningItem> guavaToBeDisplayedItem) {
        // An absent item means the refresh no longer finds the current item, so the user is warned
        // and the whole view is reset.
        if (!guavaToBeDisplayedItem.isPresent()) {
            mDialogProvider.showWarningDialog("The current signing item is no longer available", "Signing item unavailable.");
            reset();
            return;
        }

        mLogger.printTrace("Refreshing signing item: " + guavaToBeDisplayedItem.get().toDetailedString());
        // Reloads with isRefresh true. In that mode the loaded handler leaves the comments
        // untouched and skips the lock-error dialog.
        mSigningServicesOperation.loadSigningItem(guavaToBeDisplayedItem.get(),
            createLoadSigningItemCallListener(guavaToBeDisplayedItem.get(), true));
    }

    final void handleSelectedItem(SigningItem signingItem) {
        // Resets first so that pending lookups, loads and views from the previous item are
        // cancelled before the new load starts.
        reset();
        mLogger.printTrace("Loading signing item: " + signingItem.toDetailedString());
        mQuickOrderInfo.handleLoadStarted();
        mSigningServicesOperation.loadSigningItem(signingItem, createLoadSigningItemCallListener(signingItem, false));
        // reset has already called closeViewingItem once. This second call goes through the same
        // no-op check on mViewingItemId.
        closeViewingItem(ClosingIntention.STANDARD_CLOSING_INTENTION);
    }

    /**
     * Routes the outcome of the load to handleSigningItemLoaded or handleSigningItemLoadFailed,
     * keeping the original item for the failure log and the isRefresh flag for the success path.
     */
    private CallListener<SigningOperationManager.LoadedSigningItem> createLoadSigningItemCallListener(SigningItem signingItem, boolean isRefresh) {
        return new CallAdapter<SigningOperationManager.LoadedSigningItem>() {
            @Override
            public void handleSuccess(SigningOperationManager.LoadedSigningItem result) {
                ToSignSwingBased.this.handleSigningItemLoaded(result, isRefresh);
            }

            @Override
            public void handleException(Exception taskException) {
                ToSignSwingBased.this.handleSigningItemLoadFailed(taskException, signingItem);
            }
        };
    }

    final void handleSigningItemLoaded(SigningOperationManager.LoadedSigningItem loadedItem, boolean isRefresh) {
        // The signature type is chosen from the proxy policy, the item and the current username
        // before the report is set. The editor receives it as its default sign type.
        mCurrentSignatureType = ProxySigningPolicy.determineSignatureType(mProxySigningPolicy, loadedItem.getSigningItem(),
            mCurrentUser.getUsername());
        // If the editor rejects the report, the quick info is marked failed and the workflow
        // module is reset. Nothing else in the views is updated.
        if (!setReportToSign(loadedItem, mCurrentSignatureType)) {
            mQuickOrderInfo.handleLoadFailed();
            mResidentWorkflowModule.reset();
            return;
        }

        LinkedOrders<WorklistOrder> linkedOrders = loadedItem.getLinkedOrders();
        mDetailedOrderInfo.handleLoadSuccessful(linkedOrders);
        mQuickOrderInfo.handleLoadSuccessful(linkedOrders);
        mResidentWorkflowModule.updateSigningItem(loadedItem.getSigningItem());

        // Comments are loaded only on a fresh selection, so a refresh does not overwrite feedback
        // the user is typing.
        if (mCommentsEditor.isPresent() && !isRefresh) {
            mCommentsEditor.get().updateComments(loadedItem.getSigningItem(), linkedOrders.getLeadingOrder());
        }
        // The editor becomes read-only when the item could not be locked or the lock came back
        // with an error. Otherwise the earlier editable state is kept.
        if (!loadedItem.isLocked() || loadedItem.getLockError().isPresent()) {
            mToSignReportEditor.setReadOnly(true);
        }

        if (loadedItem.userMissingInformationToSign()) {

            // Calls get() on the Optional message, relying on it being present whenever
            // userMissingInformationToSign is true.
            String errorMessage = getMissingRequirementsErrorMessage(mCurrentUser, "Sign").get();
            mDialogProvider.showWarningDialog(errorMessage, "Sign");
        }

        // The lock error dialog appears only on the first load of an item, so periodic refreshes
        // do not repeat it.
        if (loadedItem.getLockError().isPresent() && !isRefresh) {
            ToSignSwingBasedUtils.handleException(CANNOT_OPEN_THE_REPORT, (ServiceException)loadedItem.getLockError().get(),
                mResidentWorkflowManager.getResidentWorkflowParameters(), mDialogProvider, mPersonNameLookup);
        }
    }

    private boolean setReportToSign(LoadedSigningItem loadedItem, SignatureType defaultSignType) {
        return mToSignReportEditor.setReportToSign(loadedItem.getSigningItem(), loadedItem.getReport(), defaultSignType);
    }

    /**
     * Clears the editor and makes it read-only before reporting, so a failed load never leaves an
     * editable report on screen.
     */
    final void handleSigningItemLoadFailed(Exception exception, SigningItem signingItem) {
        mToSignReportEditor.reset();
        mQuickOrderInfo.handleLoadFailed();
        mToSignReportEditor.setReadOnly(true);

        // Non-service exceptions are wrapped so that handleException always receives a
        // ServiceException.
        ServiceException lockException = wrapException(exception);

        mLogger.printException("Exception occured on getting the report to sign[" + signingItem.getItemId() + "]",
            exception);
        ToSignSwingBasedUtils.handleException(CANNOT_OPEN_THE_REPORT, lockException,
            mResidentWorkflowManager.getResidentWorkflowParameters(), mDialogProvider, mPersonNameLookup);
    }

    private void stopViewOrderTask() {
        if (mLaunchViewOrderTask != null) {
            mLaunchViewOrderTask.cancel();
        }
    }

    /**
     * Cancels the pending view lookup and any signing-service request, clears every view, and
     * hides the comments feature until a later load turns it back on. It then closes any order
     * open in the mediator.
     */
    final void reset() {
        stopViewOrderTask();
        mSigningServicesOperation.requestCancel();
        mDetailedOrderInfo.reset();
        mQuickOrderInfo.reset();
        mToSignReportEditor.reset();
        if (mCommentsEditor.isPresent()) {
            mCommentsEditor.get().setShowCommentsFeature(false);
            mCommentsEditor.get().reset();
        }
        mResidentWorkflowModule.reset();
        closeViewingItem(ClosingIntention.STANDARD_CLOSING_INTENTION);
    }

    private ToSignReportEditorEventListener createToSignReportEditorEventListener() {
        return new ToSignReportEditorEventListener() {

            @Override
            public void viewImages(SigningItemId signingItemId) {
                doViewImages(signingItemId);
            }

            // Signing from the editor passes false, so a failure to send feedback stops the
            // signature.
            @Override
            public void signReport(SigningItemId signingItemId) {
                doSign(false);
            }

            @Override
            public void saveReport(SigningItemId signingItemId, String content) {

            }
        };
    }

    /**
     * The item is looked up through the table controller by id. If it is no longer there, any
     * order already being viewed is closed and nothing new is opened.
     */
    final void doViewImages(SigningItemId signingItemId) {
        SigningItem signingItem = mTableController.getSigningItem(signingItemId);
        if (signingItem == null) {
            closeViewingItem(ClosingIntention.STANDARD_CLOSING_INTENTION);
            return;
        }

        fireViewOrder(signingItem);
    }

    private void viewOrder(SigningItem signingItem, WorklistOrder leadingOrder) {
        // The expected id is stored before viewOrder is sent. flagOrderAsCurrent compares incoming
        // events against it, so this order lets the viewed item be recognised when the mediator
        // reports it as current.
        mExpectedUwii = createUwii(leadingOrder, signingItem.getWorklistOrders());
        mLogger.printTrace("Set mExpectedUwii to: " + mExpectedUwii);

        mWorkflowMediatorControl.viewOrder(mExpectedUwii, leadingOrder.getPatient().getFullName(), mClosingTabListener);
    }

    private void fireViewOrder(SigningItem signingItem) {
        if (mLaunchViewOrderTask != null) {
            mLaunchViewOrderTask.cancel();
        }
        // The leading order is found off the event thread, and viewOrder then runs on the event
        // thread through the invoker. Failures are only logged, and the previous task is cancelled
        // first so that only the latest request opens an order.
        mLaunchViewOrderTask = CallableUtilities.executeAsync(() -> ToSignSwingBasedUtils.findLeadingOrder(signingItem, mOrderLinkingService))
            .onSuccess(leadingOrder -> viewOrder(signingItem, leadingOrder)).logException()
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);

    }

    private void closeViewingItem(ClosingIntention intentionToCloseViewingItem) {
        mLogger.printTrace("Trying to close viewing item");
        // Returns early when no order is being viewed, so the mediator is not asked to close
        // anything.
        if (mViewingItemId == null) {
            mLogger.printTrace("Viewing item was null, will not close anything");
            return;
        }
        // ALWAYS_READY skips any readiness check, and resetViewingItemId is passed as the callback
        // that clears mViewingItemId. The prompt does not show a dialog. It closes the order only
        // when the mediator supplies no closing metadata, and it answers true either way.
        DefaultClosingConfirmationHandler closingConfirmationHandler = new DefaultClosingConfirmationHandler(
            ClosingConfirmationHandler.ReadyToCloseVerifier.ALWAYS_READY, this::resetViewingItemId, java.util.Optional.empty(),
            new ClosingConfirmationHandler.ClosingPromptInterface() {
                @Override
                public boolean confirmClosing(List<ClosingMetadata> closingMetadata, ClosingIntention intention) {
                    if (!closingMetadata.isEmpty()) {
                        mLogger.printTrace("There was closing metadata will not close viewing item");
                        return true;
                    }
                    mLogger.printTrace("Triggering closeOrder on the mediator control");
                    mWorkflowMediatorControl.closeOrder(mViewingItemId);
                    return true;
                }
            });

        ClosingMetadataRequest closingMetadataRequest =
            new ClosingMetadataRequest(mViewingItemId, intentionToCloseViewingItem, java.util.Optional.empty(), java.util.Optional.empty(),
                closingConfirmationHandler);
        // The request carries the viewing item id and the caller's intention. The handler built
        // above decides whether closeOrder is actually sent.
        mWorkflowMediatorControl.triggerClosing(closingMetadataRequest);
    }

    private void resetViewingItemId() {
        mViewingItemId = null;
    }

    /**
     * Return if the report editor or comment editor is dirty.
     *
     * @return true if the report editor or the comments editor is dirty.
     */
    final boolean isReportOrCommentsDirty() {
        return getReportEditor().isDirty() || isCommentsEditorDirty();
    }

    private boolean isCommentsEditorDirty() {
        // An absent comments editor counts as clean.
        return mCommentsEditor.isPresent() ? mCommentsEditor.get().isDirty() : false;
    }

    private boolean commentsEditorHasUnsentComments() {
        // An absent comments editor counts as having no unsent feedback.
        return mCommentsEditor.isPresent() ? mCommentsEditor.get().hasUnsendValidComments() : false;
    }

    /**
     * Runs in this order: check the user's signing information, send pending feedback, check that
     * the sign action is enabled, sign through the service, and compare report versions.
     * isCloseCommand is true only from the closing dialog's save path.
     */
    final void doSign(boolean isCloseCommand) {

        // Intercept our sign if we're missing info
        if (!hasRequiredInformationToSign(mCurrentUser)) {
            String errorMessage = getMissingRequirementsErrorMessage(mCurrentUser, "Sign").get();
            mDialogProvider.showWarningDialog(errorMessage, "Sign");
            return;
        }
        // if we have sendable comments and sending fails, don't try to sign unless this is a close command.
        if (commentsEditorHasUnsentComments()) {
            try {
                mCommentsEditor.get().sendComments();
            } catch (CommentServiceException e) {
                mLogger.printException("Error submitting feedback.", e);
                String excCaption = "Send Feedback";
                ToSignSwingBasedUtils.handleException(excCaption, e, mResidentWorkflowManager.getResidentWorkflowParameters(),
                    mDialogProvider, mPersonNameLookup);
                // From the closing dialog, signing goes ahead even if feedback could not be sent.
                // From the editor or the table, the failure stops the signature.
                if (!isCloseCommand) {
                    return;
                }
            }
        }
        // Shouldn't even be able to attempt eSign if Sign button disabled.
        if (!mSignAction.isEnabled()) {
            mLogger.printWarning("sign attempted when ToSignTab should be read-only. Not signing.");
            return;
        }

        // The version, content, item id and diagnostic codes are all read from the editor before
        // the call, so the version compared below is the one the user was editing.
        String localVersion = getReportEditor().getReportVersion();
        String content = getReportEditor().getContent();
        SigningItemId getSigningItemId = getReportEditor().getSigningItemId();
        SelectedDiagnosticCodes diagnosticCodes = getReportEditor().getDiagnosticCodes();
        mLogger.printTrace("Try to sign signature item[" + getSigningItemId + "] localVersion[" + localVersion + "]");
        String remoteVersion;
        try {
            remoteVersion = mSigningServicesOperation.doSign(getSigningItemId, localVersion, content,
                mResidentWorkflowModule.extractReviewers(), diagnosticCodes, mCurrentSignatureType);
        } catch (ServiceException e) {
            mLogger.printException("Signature item[" + getSigningItemId + "] failed to be signed.", e);
            String excCaption = "Sign";
            ToSignSwingBasedUtils.handleException(excCaption, e, mResidentWorkflowManager.getResidentWorkflowParameters(),
                mDialogProvider, mPersonNameLookup);
            return;
        }
        // The service returns its report version. A match, for example local "7" and remote "7",
        // counts as a successful signature: the viewed order is closed and the row is removed. A
        // mismatch, such as local "7" and remote "8", leaves everything in place and warns the
        // user.
        if (remoteVersion.equals(localVersion)) {
            mLogger.printTrace("Signature item[" + getSigningItemId + "] was signed successfully.");
            closeViewingItem(ClosingIntention.STANDARD_CLOSING_INTENTION);
            mTableController.removeItemfromWorklist();
            return;
        }
        mLogger.printTrace("Different report version detected for signature item[" + getSigningItemId + "] localVersion[" + localVersion
            + "] remoteVersion[" + remoteVersion + "]\nLocal report=[\n" + content + "\n]");
        StringBuilder message = new StringBuilder("A newer version is detected for this report.\n");
        message.append("Refresh the worklist and sign again.");
        // The extra warning line appears only when the editor holds unsaved edits that a refresh
        // would discard.
        if (getReportEditor().isDirty()) {

            message.append("\nAny changes you have made to the report will be lost when you refresh.");
        }
        mDialogProvider.showWarningDialog(message.toString(), "Report version mismatch");
    }

    /**
     * Reassigns the item currently in the editor to the chosen user. On success it closes the
     * viewed order and removes the row, just as a successful signature does. On failure it shows
     * an error and leaves both in place.
     */
    final void doReassign(WorklistUser worklistUser) {
        SigningItemId getSigningItemId = getReportEditor().getSigningItemId();
        try {
            mSigningServicesOperation.doReassign(getSigningItemId, worklistUser.getUsername());
        } catch (ServiceException e) {
            mLogger.printException("Signature item[" + getSigningItemId + "] failed to be reassigned.", e);
            String excCaption = "Reassign";
            ToSignSwingBasedUtils.handleException(excCaption, e, mResidentWorkflowManager.getResidentWorkflowParameters(),
                mDialogProvider, mPersonNameLookup);
            return;
        }
        mLogger.printTrace("Signature item[" + getSigningItemId + "] was reassigned successfully.");
        closeViewingItem(ClosingIntention.STANDARD_CLOSING_INTENTION);
        mTableController.removeItemfromWorklist();
    }

    /**
     * Returns the name of the first signing user whose PACS username equals the argument, or an
     * empty Optional when none matches.
     */
    private static Function<String, java.util.Optional<WorklistPersonName>> createPersonNameLookup(List<SigningUser> signingUsers) {
        return (pacsUsername) -> {
            return signingUsers.stream().filter((user) -> pacsUsername.equals(user.getPacsUsername())).findFirst()
                .map(user -> user.getPersonName());
        };
    }

    /**
     * Maps each table-controller callback onto this object's package-private handlers.
     * updateSigningItem becomes a full selection, while refreshSigningItem reloads in refresh
     * mode.
     */
    @VisibleForTesting
    ToSignTableController.ToSignTab buildToSignTabAdapter() {
        return new ToSignTableController.ToSignTab() {

            @Override
            public void updateSigningItem(SigningItem signingItem) {
                handleSelectedItem(signingItem);
            }

            @Override
            public void refreshSigningItem(com.google.common.base.Optional<SigningItem> guavaSigningItem) {
                handleRefreshedItem(guavaSigningItem);
            }

            @Override
            public void setReadOnly(boolean readOnly) {
                mToSignReportEditor.setReadOnly(readOnly);
            }

            @Override
            public void updateCounterAndIndicator(int updatesCount, boolean hasUnread) {
                ToSignSwingBased.this.updateCounterAndIndicator(updatesCount, hasUnread);
            }

            @Override
            public void reset() {
                ToSignSwingBased.this.reset();
            }

            @Override
            public boolean isDirty() {
                return isReportOrCommentsDirty();
            }

            @Override
            public void doSign() {
                ToSignSwingBased.this.doSign(false);
            }

            @Override
            public boolean confirmDiscardChanges() {
                return ToSignSwingBased.this.confirmDiscardChanges();
            }
        };
    }

    private WorkflowMediatorListener createWorkflowMediatorListener() {
        return new WorkflowMediatorListener() {

            @Override
            public void flagOrderAsClosed(OrderEvent event) {
                // equals is called on the event's id, so a null mViewingItemId simply does not
                // match. Closing an unrelated order leaves the tracked id unchanged.
                if (event.getLoadedItemId().equals(mViewingItemId)) {
                    mViewingItemId = null;
                }
            }

            @Override
            public void flagOrderAsParked(OrderEvent event) {
            }

            @Override
            public void flagOrderAsCurrent(OrderEvent event) {
                mLogger.printTrace("Received flagOrderAsCurrent for orderEvent: " + event);
                // Only the order that viewOrder asked for becomes the viewing item. Other orders
                // turning current are ignored.
                if (event.getLoadedItemId().equals(mExpectedUwii)) {
                    mViewingItemId = event.getLoadedItemId();
                }
            }

            @Override
            public void putAsideStateChanged(UniversalWorkflowItemId workflowItemId, boolean isPutAside) {

            }

            @Override
            public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId uwii, ClosingIntention intention) {
                // Returns an empty list, so this listener never holds up the closing of an order.
                return Lists.newArrayList();
            }
        };
    }

    /**
     * Returns an empty list when all is clean. For example, an edited report with dirty but
     * unsent-free comments produces the messages "The report has been edited." and "Feedback text
     * entered.", with the button "Sign + Discard Feedback".
     */
    private List<ClosingMetadata> createClosingMetadata() {
        boolean isReportDirty = getReportEditor().isDirty();
        boolean commentsEditorHasUnsentComments = commentsEditorHasUnsentComments();
        boolean commentDirty = isCommentsEditorDirty();

        if (!isReportDirty && !commentsEditorHasUnsentComments && !commentDirty) {
            return Lists.newArrayList();
        }

        List<String> messages = Lists.newArrayList();
        if (isReportDirty) {
            messages.add("The report has been edited.");
        }
        // The default save label comes from the current signature type. Unsent feedback replaces
        // it with a send label, or failing that, dirty feedback replaces it with a discard label.
        String buttonTitle = ToSignReportEditor.SIGNATURE_TYPE_LABEL_MAP.get(mCurrentSignatureType);

        if (commentsEditorHasUnsentComments) {
            messages.add("There is unsent feedback.");
            buttonTitle = "Sign + Send Feedback";
        } else if (commentDirty) {
            messages.add("Feedback text entered.");
            buttonTitle = "Sign + Discard Feedback";
        }
        ClosingMetadata closingMetadata = new ClosingMetadata(ClosingMetadata.ClosingContext.SIGNING_WORKLIST,
            Joiner.on("\n").join(messages), createCloseCommand(),
            new DefaultButtonCloseCommand(buttonTitle, "Discard Edits", "Continue Editing"));

        return Lists.newArrayList(closingMetadata);
    }

    /**
     * Saving from the closing dialog signs with isCloseCommand true, so a failure to send feedback
     * does not stop the signature. Cancel and discard do nothing here.
     */
    private CloseCommand createCloseCommand() {
        return new CloseCommand() {

            @Override
            public void save() {
                doSign(true);
            }

            @Override
            public void cancel() {

            }

            @Override
            public void discard() {

            }
        };
    }

    public void setClosingTabListener(OrderClosingTabListener closingTabListener) {
        mClosingTabListener = checkNotNull(closingTabListener);
    }

    private static ServiceException wrapException(Exception exception) {
        // Existing ServiceExceptions are returned as they are, and any other exception is wrapped
        // in a new one.
        return exception instanceof ServiceException ? (ServiceException)exception : new ServiceException(exception);
    }

    /**
     * Every dialog this class shows goes through this interface, so a substitute can be passed to
     * the package-private constructor. DEFAULT hands each call to the shared dialog utilities.
     */
    public interface DialogProvider {
        void showWarningDialog(String message, String titleBar);

        boolean displayClosingDialog(List<ClosingMetadata> closingMetadata, Component component, String noticeBoxTitle,
            boolean showCloseOrder, ClosingIntention intention);

        int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options,
            Object initialValue);

        DialogProvider DEFAULT = new DialogProvider() {

            @Override
            public void showWarningDialog(String message, String titleBar) {
                ToSignSwingBasedUtils.showWarningDialog(message, titleBar);
            }

            @Override
            public boolean displayClosingDialog(List<ClosingMetadata> closingMetadata, Component component, String noticeBoxTitle,
                boolean showCloseOrder, ClosingIntention intention) {
                return OrderConfirmationUtilities.displayClosingDialog(closingMetadata, component, noticeBoxTitle, showCloseOrder, intention);
            }

            @Override
            public int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon,
                Object[] options, Object initialValue) {
                return MultiMonitorOptionDialog.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
            }
        };
    }
}
