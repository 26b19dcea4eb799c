/*
 * Adapts the worklist and its pluggable features to the integration-side adapter interface.
 * Session closing, preference panes, utility menu entries and close confirmation are fanned out to
 * every feature in list order. Order-open requests are routed to the workflow viewer. Dictation
 * opens go through the open-info provider and fall back to a bare accession and patient id, while
 * view-only opens first resolve any existing order link. All collaborators are set once in the
 * constructors, and a static flag decides whether the viewer shows a dialog on locking errors.
 */
package com.syrobex.rwl.workflow.factories;

import GuiUtilities.Util.MinimalMenuInterface;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.core.InteleWorklist;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.DictationSystemManager;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.OrderLinkingManager;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.preferences.gui.PatientRecordPreferencesPane;
import com.syrobex.rwl.preferences.gui.WorklistTemplateEditorPanel;
import com.syrobex.rwl.todo.previewpanel.PreviewPanelPreferencePane;
import com.syrobex.rwl.util.WorklistOrderOpenUtils;
import com.syrobex.rwl.workflow.mediator.statemachine.WorkflowMediator.WorkflowMediatorCloser;
import com.syrobex.rwl.workflow.patientrecord.PatientRecordManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.SharedConstants;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowViewer;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

class WorklistFeatureAdapterImpl implements WorklistFeatureAdapter {

    /**
     * Passed as-is when the provider found open info, and negated on the fallback path. With its
     * value true, the viewer is asked to show a locking-error dialog only for orders opened with
     * provider info.
     */
    private static boolean SHOW_DIALOG_ON_LOCKING_ERROR = true;

    private final WorklistDataService mWorklistDataService;
    /**
     * Checked for presence before use in handleSessionClosed; when absent, no dictation shutdown
     * is attempted.
     */
    private final Optional<DictationSystemManager> mDictationSystemManager;
    /**
     * May be null; every use in this class is guarded by a null check.
     */
    private final InteleWorklist mInteleWorklist;
    private final UserPreferencePaneProvider mUserPreferencePaneProvider;
    private final WorkflowViewer mWorkflowViewer;
    private final List<PreferencePane> mWorklistPreferencePanes;
    /**
     * The order of this list sets the order in which features are closed and in which their panes,
     * menu entries and closing metadata appear.
     */
    private final ImmutableList<InteleWorklistFeature> mFeatures;
    private final ImmutableSet<Privilege> mUserPrivilegeSet;
    private final PatientRecordManager mPatientRecordManager;
    private final PreferenceNodeInterface mPreferences;

    private final OrderLinkingManager mOrderLinkingManager;
    private final OrderOpenInfoProvider mOrderOpenInfoProvider;
    private final WorkflowMediatorCloser mMediatorCloser;

    /**
     * Seam for the order lookup used on the dictation path. The public constructor supplies a
     * default backed by WorklistOrderOpenUtils, and tests can inject their own through the
     * package-private constructor. An absent result sends the open down the fallback path.
     */
    @VisibleForTesting
    interface OrderOpenInfoProvider {
        Optional<UniversalWorkflowItemId> getOrderOpenInfo(OrderId orderId);
    }

    public WorklistFeatureAdapterImpl(WorklistDataService worklistDataService, Optional<DictationSystemManager> dictationSystemManager,
                               InteleWorklist inteleWorklist, UserPreferencePaneProvider userPreferencePaneProvider,
                               WorkflowViewer workflowViewer, List<PreferencePane> worklistPreferencePanes,
                               ImmutableList<InteleWorklistFeature> features, ImmutableSet<Privilege> userPrivilegeSet,
                               PreferenceNodeInterface preferences, PatientRecordManager patientRecordManager,
                               LocalOrderStateTracker localOrderStateTracker, UserPromptInterface userPromptInterface,
                               OrderLinkingManager orderLinkingManager, WorkflowMediatorCloser mediatorCloser) {
        // The tracker, prompt interface and linking manager are captured by the default provider
        // rather than stored as fields; only the linking manager is also kept directly, for
        // view-only link lookups.
        this(worklistDataService, dictationSystemManager, inteleWorklist, userPreferencePaneProvider, workflowViewer,
                worklistPreferencePanes, features, userPrivilegeSet, preferences, patientRecordManager,
                createDefaultOrderOpenInfoProvider(worklistDataService, localOrderStateTracker, orderLinkingManager, userPromptInterface),
                orderLinkingManager, mediatorCloser);
    }

    @VisibleForTesting
    WorklistFeatureAdapterImpl(WorklistDataService worklistDataService, Optional<DictationSystemManager> dictationSystemManager,
                               InteleWorklist inteleWorklist, UserPreferencePaneProvider userPreferencePaneProvider,
                               WorkflowViewer workflowViewer, List<PreferencePane> worklistPreferencePanes,
                               ImmutableList<InteleWorklistFeature> features, ImmutableSet<Privilege> userPrivilegeSet,
                               PreferenceNodeInterface preferences, PatientRecordManager patientRecordManager,
                               OrderOpenInfoProvider openInfoProvider, OrderLinkingManager orderLinkingManager,
                               WorkflowMediatorCloser mediatorCloser) {
        mWorklistDataService = worklistDataService;
        mDictationSystemManager = dictationSystemManager;
        mInteleWorklist = inteleWorklist;
        mUserPreferencePaneProvider = userPreferencePaneProvider;
        mWorkflowViewer = workflowViewer;
        mWorklistPreferencePanes = worklistPreferencePanes;
        mFeatures = features;
        mPreferences = preferences;
        mPatientRecordManager = patientRecordManager;
        mUserPrivilegeSet = userPrivilegeSet;
        mOrderOpenInfoProvider = openInfoProvider;
        mOrderLinkingManager = orderLinkingManager;
        // Only the closer is null-checked, so a missing closer fails at construction instead of at
        // session close; the other arguments are stored unchecked.
        mMediatorCloser = Objects.requireNonNull(mediatorCloser);
    }

    @Override
    public void handleSessionClosed() {
        // Shutdown order is the mediator first, then each feature, then the worklist, and the
        // dictation system last.
        mMediatorCloser.close();
        mFeatures.forEach(InteleWorklistFeature::close);
        if (mInteleWorklist != null) {
            mInteleWorklist.handleSessionClosed();
        }

        if (mDictationSystemManager.isPresent()) {
            // Both the thread-safe close and the plain close are called on the same manager, in
            // that order.
            mDictationSystemManager.get().threadSafeCloseDictationSystem();
            mDictationSystemManager.get().closeDictationSystem();
        }
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        // Worklist panes always come first, followed by one pane per feature in feature order. A
        // feature returning null adds nothing, so two worklist panes and three features, one of
        // them returning null, yield four panes.
        var builder = ImmutableList.<PreferencePane>builder();
        // First add worklist preference panes
        for (var preferencePane : mWorklistPreferencePanes) {
            builder.add(preferencePane);
        }

        // Add preferences of all features in the specified order
        for (var feature : mFeatures) {
            PreferencePane paneForFeature = feature.getPreferencePane(mPreferences);
            if (paneForFeature != null) {
                builder.add(paneForFeature);
            }
        }

        return builder.build();
    }

    @Override
    public ImmutableList<PreferencePane> getTemplateEditorPanes(Category category, PreferenceNodeInterface preferences) {
        var builder = ImmutableList.<PreferencePane>builder();
        // Identity comparison: only the GENERAL_CATEGORY instance gets the built-in panes, added
        // in the order preview panel, template editor, optional worklist panel, then patient
        // record. Feature panes are appended after them for every category, including non-general
        // ones.
        if (category == SharedConstants.GENERAL_CATEGORY) {
            PreferenceNodeInterface dictationPreferences = WorklistPreferenceUtils.getDictationSystemPreferences(preferences);
            builder.add(new PreviewPanelPreferencePane(WorklistPreferenceUtils.getPreviewPanelPreferences(preferences)));
            // The template editor reads the dictation sub-node of the given preferences, while the
            // preview pane reads its own sub-node.
            builder.add(new WorklistTemplateEditorPanel(dictationPreferences, mUserPrivilegeSet, mWorklistDataService.getSiteConfiguration()));
            if (mInteleWorklist != null) {
                PreferencePane panel = mInteleWorklist.buildTemplateEditorGeneralPanel(preferences);
                if (panel != null) {
                    builder.add(panel);
                }
            }
            builder.add(new PatientRecordPreferencesPane(preferences));

        }

        for (var feature : mFeatures) {
            PreferencePane paneForFeature = feature.getTemplateEditorPane(category, preferences);
            if (paneForFeature != null) {
                builder.add(paneForFeature);
            }
        }

        return builder.build();
    }

    @Override
    public void showReport(UniversalWorkflowItemId orderId, String reportId) {
        mPatientRecordManager.showReport(orderId, reportId);
    }

    @Override
    public String getPatientId(String accessionNumber) {
        // Looks the order up by accession number without loading its reports. Null is returned
        // when no order matches; otherwise the result is the patient id of that order's patient.
        WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(mWorklistDataService.getWorklistService(), accessionNumber);
        if (order == null) {
            return null;
        }
        return order.getPatient().getPatientId();
    }

    @Override
    public void extendUtilityMenu(MinimalMenuInterface menu) {
        mFeatures.forEach(feature -> feature.extendUtilityMenu(menu));
    }

    @VisibleForTesting
    Optional<DictationSystemManager> getDictationSystemManager() {
        return mDictationSystemManager;
    }

    @VisibleForTesting
    InteleWorklist getWorklist() {
        return mInteleWorklist;
    }

    @Override
    public List<ClosingMetadata> confirmSessionClosing() {
        // Concatenates each feature's closing metadata into one list in feature order. If no
        // feature returns any metadata, the list is empty.
        return mFeatures.stream().flatMap(feature -> feature.confirmClosing().stream()).collect(Collectors.toList());
    }

    @Override
    public UserPreferencePaneProvider getUserPreferencePaneProvider() {
        return mUserPreferencePaneProvider;
    }

    @Override
    public void tryOpenForDictation(OrderId orderId, String patientNameFromOrder, OrderClosingTabListener listener) {
        // With the dictate privilege the order is opened in unknown mode. Without it, the request
        // degrades to a view-only open and only a trace message records the switch.
        if (mUserPrivilegeSet.contains(PrivilegeSet.DICTATE_REPORT)) {
            tryOpenDictationWithUnknownIntention(orderId, patientNameFromOrder, listener);
        } else {
            DebugUtilities.printTrace("Open for dictation[" + orderId + "]: user have no privilege to dictate[" +
                    PrivilegeSet.DICTATE_REPORT + "]. Try to open in view only.");
            tryOpenViewOnly(orderId, patientNameFromOrder, listener);
        }
    }

    @Override
    public void tryOpenForViewOnly(OrderId orderId, String patientNameFromOrder, OrderClosingTabListener listener) {
        tryOpenViewOnly(orderId, patientNameFromOrder, listener);
    }

    private static String getPatientName(String nameFromOrder, String mrnFromOrder) {
        // Uses the patient id as the display name when the name from the order is blank. For
        // example, a blank name with patient id "P1" yields "P1".
        return StringCheck.isStringBlank(nameFromOrder) ? mrnFromOrder : nameFromOrder;
    }

    private void tryOpenViewOnly(OrderId orderId, String patientNameFromOrder, OrderClosingTabListener listener) {
        // The link is resolved first so that, when this order belongs to a linked group, the
        // viewer receives an id built from the leading and linked orders.
        UniversalWorkflowItemId universalWorkflowItemId = queryExistingLink(orderId);
        String patientName = getPatientName(patientNameFromOrder, orderId.getPatientId());
        DebugUtilities.printTrace("Open for view only: uwii => " + universalWorkflowItemId + ", patientName[" + patientName + "]");
        mWorkflowViewer.viewOrder(universalWorkflowItemId, patientName, listener);
    }

    /**
     * If the linking manager reports an existing link, the id is built from the leading order and
     * the linked orders. Otherwise it is built from this order's accession number and patient id
     * alone.
     */
    private UniversalWorkflowItemId queryExistingLink(OrderId orderId) {
        Optional<LinkedOrders<OrderId>> linkedInfo = mOrderLinkingManager.getExistingLinkedOrders(orderId);
        if (linkedInfo.isPresent()) {
            OrderId leadingOrder = linkedInfo.get().getLeadingOrder();
            Collection<OrderId> linkedOrders = linkedInfo.get().getLinkedOrders();

            return OrderLinkingUtilities.createUniversalWorkflowItemId(leadingOrder, linkedOrders);
        }
        return new UniversalWorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId());
    }

    private void tryOpenDictationWithUnknownIntention(OrderId orderId, String patientNameFromOrder, OrderClosingTabListener listener) {
        String patientName = getPatientName(patientNameFromOrder, orderId.getPatientId());
        // An absent result from the provider means no open info was found, and the order is opened
        // from its own ids instead.
        Optional<UniversalWorkflowItemId> info = mOrderOpenInfoProvider.getOrderOpenInfo(orderId);
        if (!info.isPresent()) {
            openOrderWithoutHl7Info(orderId, patientName, listener);
        } else {
            UniversalWorkflowItemId universalWorkflowItemId = info.get();
            DebugUtilities.printTrace("Open: uwii => " + universalWorkflowItemId + " patientName[" + patientName + "]");
            // The flag is passed unchanged here, so with its value true a locking failure produces
            // a dialog.
            mWorkflowViewer.openOrderInUnknownMode(universalWorkflowItemId, patientName, listener, SHOW_DIALOG_ON_LOCKING_ERROR);
        }
    }

    private void openOrderWithoutHl7Info(OrderId orderId, String patientName, OrderClosingTabListener listener) {
        // The id is built from this order's accession number and patient id only, without
        // consulting order links.
        UniversalWorkflowItemId universalWorkflowItemId = new UniversalWorkflowItemId(
                orderId.getAccessionNumber(), orderId.getPatientId());
        DebugUtilities.printTrace("Opening without Hl7 info: uwii => "
                + universalWorkflowItemId + " patientName[" + patientName + "]");
        // The flag is negated on this path, so with its value true no locking-error dialog is
        // requested.
        mWorkflowViewer.openOrderInUnknownMode(universalWorkflowItemId, patientName, listener, !SHOW_DIALOG_ON_LOCKING_ERROR);
    }

    private static OrderOpenInfoProvider createDefaultOrderOpenInfoProvider(
            WorklistDataService worklistDataService, LocalOrderStateTracker localOrderStateTracker,
            OrderLinkingManager orderLinkingManager, UserPromptInterface userPromptInterface) {
        // The anonymous provider captures the four collaborators and delegates every lookup to
        // WorklistOrderOpenUtils with them.
        return new OrderOpenInfoProvider() {

            @Override
            public Optional<UniversalWorkflowItemId> getOrderOpenInfo(OrderId orderId) {
                return WorklistOrderOpenUtils.getOrderOpenInfo(
                        orderId, worklistDataService, localOrderStateTracker, orderLinkingManager, userPromptInterface);
            }
        };
    }
}
