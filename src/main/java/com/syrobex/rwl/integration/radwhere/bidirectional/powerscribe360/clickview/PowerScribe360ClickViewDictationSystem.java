/*
 * Extends the bidirectional RadWhere dictation system so that, when a workflow item's orders can
 * be shown by the ClickView manager, the dictation and addendum panels carry an extra ClickView
 * action and the ClickView report is opened and closed along with the dictation. Each hook first
 * resolves the item's orders through mOrderProvider; by default this queries the worklist service
 * for the item's accession number plus its linked ones. Whether an order is shown is decided per
 * order by the manager's isPresentable. When an order is shown, its accession number is passed
 * with its postfix removed. The static builder creates an instance only after the ClickView
 * manager reports AVAILABLE, and the manager is fetched again from its supplier on every use.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.audio.ui.BiDirectionalIntegrationAudioPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.OrderDictationState;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem.BiDirectionalRadWhereDictationSystemBuilder;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereDictationCache;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereFacade;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.Powerscribe360ReportStatus;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import rx.functions.Func1;
import rx.functions.Func2;

public class PowerScribe360ClickViewDictationSystem extends BiDirectionalRadWhereBasedDictationSystem {

    /**
     * Registered builder for the ClickView variant; its factory is createClickViewDictationSystem,
     * which checks ClickView availability before constructing anything.
     */
    public static final DictationSystemBuilder<BiDirectionalRadWhereBasedDictationSystem> POWERSCRIBE_360_CLICKVIEW_BUILDER =
        new BiDirectionalRadWhereDictationSystemBuilder(
            DictationSystemEnum.POWERSCRIBE360_CLICKVIEW,
            Powerscribe360ReportStatus.REPORT_STATUS_CREATOR,
            PowerScribe360ClickViewDictationSystem::createClickViewDictationSystem
        );

    private final PrefixLogger mLogger;
    /**
     * Maps a workflow item id to its orders; it is called afresh in every panel build and hook, so
     * with the default provider each call is a new service query.
     */
    private final Func1<UniversalWorkflowItemId, List<WorklistOrder>> mOrderProvider;
    /**
     * Takes the system as an argument so the default can bind to this instance's private
     * getOrderDictationState, while tests can supply fixed states per order.
     */
    private final OrderDictationStateProviderFactory mDictationStateProviderFactory;
    private final Supplier<ClickViewManager> mClickViewManagerSupplier;
    private final PostFixStripper mPostFixStripper;

    /**
     * Production constructor: wires findOrders, using the service from the parameters, as the
     * order provider and getOrderDictationState as the per-order state function.
     */
    PowerScribe360ClickViewDictationSystem(DictationSystemParameters dictationSystemParameters,
        TransferManager trans, UserPromptInterface userPromptInterface, BiDirectionalRadWhereFacade biDirectionalRadWhereFacade,
        BiDirectionalRadWhereDictationCache biDirectionalRadWhereDictationCache,
        RadWhereReportStatusCreator radWhereReportStatusCreator, DictationSystemEnum dictationSystemEnum,
        OrderLinkingDataStrategy orderLinkingStrategy, Supplier<ClickViewManager> clickViewManagerSupplier,
        PostFixStripper postFixStripper) {
        this(dictationSystemParameters,
            trans, userPromptInterface, biDirectionalRadWhereFacade,
            biDirectionalRadWhereDictationCache,
            radWhereReportStatusCreator, dictationSystemEnum, orderLinkingStrategy,
            id -> findOrders(dictationSystemParameters.getService(), id),
            system -> system::getOrderDictationState,
            clickViewManagerSupplier,
            postFixStripper);
    }

    /**
     * Each of the four extra dependencies is checked with requireNonNull, so a missing one fails
     * construction with a NullPointerException.
     */
    @VisibleForTesting
    PowerScribe360ClickViewDictationSystem(DictationSystemParameters dictationSystemParameters,
        TransferManager trans, UserPromptInterface userPromptInterface, BiDirectionalRadWhereFacade biDirectionalRadWhereFacade,
        BiDirectionalRadWhereDictationCache biDirectionalRadWhereDictationCache,
        RadWhereReportStatusCreator radWhereReportStatusCreator, DictationSystemEnum dictationSystemEnum,
        OrderLinkingDataStrategy orderLinkingStrategy, Func1<UniversalWorkflowItemId, List<WorklistOrder>> orderProvider,
        OrderDictationStateProviderFactory dictationStateProviderFactory,
        Supplier<ClickViewManager> clickViewManagerSupplier, PostFixStripper postFixStripper) {
        super(dictationSystemParameters, trans, userPromptInterface, biDirectionalRadWhereFacade,
            biDirectionalRadWhereDictationCache, radWhereReportStatusCreator, dictationSystemEnum, orderLinkingStrategy);
        mClickViewManagerSupplier = Objects.requireNonNull(clickViewManagerSupplier);
        mOrderProvider = Objects.requireNonNull(orderProvider);
        mDictationStateProviderFactory = Objects.requireNonNull(dictationStateProviderFactory);
        mPostFixStripper = Objects.requireNonNull(postFixStripper);
        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    @Override
    protected AudioPanel buildDictationPanel(UniversalWorkflowItemId workflowId) {
        // When no order is presentable the superclass panel is returned unchanged; otherwise that
        // panel's component is reused in the advance-button slot, with no local advance action and
        // "close as reported" as the extra action. The component may be null, hence ofNullable.
        if (!getClickViewManager().isPresentable(mOrderProvider.call(workflowId))) {
            return super.buildDictationPanel(workflowId);
        }
        return buildClickViewEnabledPanel(
            Optional.ofNullable(super.buildDictationPanel(workflowId).getComponent()),
            AudioPanelMode.DICTATION, Optional.empty(), createCloseAsReportedAction()
        );
    }

    @Override
    protected AudioPanel buildAddendumPanel(UniversalWorkflowItemId workflowId, JComponent advButton, Action advanceToNextAction) {
        // The addendum panel needs a concrete accession number for its "open report" action, so
        // the superclass panel is kept unless some order is presentable.
        final Optional<String> accessionNumberToLoad = getPresentableAccessionNumberWithoutPostFix(mOrderProvider.call(workflowId));
        if (!accessionNumberToLoad.isPresent()) {
            return super.buildAddendumPanel(workflowId, advButton, advanceToNextAction);
        }
        return buildClickViewEnabledPanel(
            Optional.ofNullable(advButton),
            AudioPanelMode.ADDENDUM, Optional.ofNullable(advanceToNextAction),
            createShowClickViewAction(accessionNumberToLoad.get())
        );
    }

    private AudioPanel buildClickViewEnabledPanel(Optional<JComponent> advButton, AudioPanelMode audioPanelMode, Optional<Action> advanceToNextAction, Action clickViewAction) {
        // The ClickView action is always present here, while the local advance action and the
        // system-wide advance action from getAdvanceToNextAction are each optional.
        return new BiDirectionalIntegrationAudioPanel(audioPanelMode, createHideShowButtonAction(),
                advButton, advanceToNextAction, Optional.ofNullable(getAdvanceToNextAction()), Optional.of(clickViewAction));
    }

    private Action createCloseAsReportedAction() {
        return new AbstractAction(PowerScribe360ClickViewLocalization.getString("powerscribe360.clickview.close.reported")) {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The addendum state is read when the button is clicked, not when the panel was
                // built, so it reflects any addendum started in between.
                boolean addendumStarted = getDictationState(getCurrentOrder()).isAddendumStarted();
                getSaveDictationApi().finishAndCloseDictation(getCurrentOrder(), addendumStarted, false);
            }
        };
    }

    private Action createShowClickViewAction(String accessionNumber) {
        return new AbstractAction(PowerScribe360ClickViewLocalization.getString("powerscribe360.clickview.open.report")) {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The accession number is the one captured at panel build time. The event source
                // is cast to Component to anchor the ClickView window, so a non-Component source
                // would throw ClassCastException.
                getClickViewManager().show(accessionNumber, (Component) actionEvent.getSource());
            }
        };
    }

    private static List<WorklistOrder> findOrders(WorklistDataService dataService, UniversalWorkflowItemId workflowId) {
        try {
            // The primary accession number comes first, then the linked ones; for example, an item
            // with accession A linked to B and C queries [A, B, C].
            ImmutableList<String> ordersToCheck = ImmutableList.<String>builder()
                    .add(workflowId.getAccessionNumber())
                    .addAll(workflowId.getLinkedAcccessionNumbers())
                    .build();
            return dataService.getWorklistService()
                    .getWorklistServices5()
                    .getOrdersByAccessionNumbersWithoutReports(ordersToCheck);
        } catch (ServiceException e) {
            // A service failure is logged and turned into an empty list, so callers fall through
            // to their no-ClickView paths instead of failing.
            DebugUtilities.printException(e, "Error attempting to retrieving orders");
            return ImmutableList.of();
        }
    }

    @VisibleForTesting
    Optional<String> getPresentableAccessionNumberWithoutPostFix(List<WorklistOrder> worklistOrders) {
        // Each order is tested alone as a singleton list, so a mix of presentable and
        // non-presentable orders still yields a presentable one. findAny does not promise which
        // match is returned when several orders qualify.
        return worklistOrders.stream()
                .filter(order -> getClickViewManager().isPresentable(ImmutableList.of(order)))
                .map(this::extractAccessionNumberWithoutPostFix)
                .findAny();
    }

    private String extractAccessionNumberWithoutPostFix(WorklistOrder order) {
        // The order's own postfix is removed from its accession number before ClickView sees it.
        return mPostFixStripper.stripPostFix(order.getAccessionNumber(), order.getAccessionNumberPostFix());
    }

    @Override
    protected void openDictationHook(UniversalWorkflowItemId workflowItemId, Runnable r) {
        final List<WorklistOrder> orders = mOrderProvider.call(workflowItemId);
        // ClickView opens automatically only when no order is already in the ADDENDUM state. A
        // null parent component is passed because there is no triggering button. The superclass
        // hook runs in every case.
        if (!isDictated(workflowItemId, orders)) {
            getPresentableAccessionNumberWithoutPostFix(orders).ifPresent(acc -> getClickViewManager().show(acc, null));
        }

        super.openDictationHook(workflowItemId, r);
    }

    @VisibleForTesting
    boolean isDictated(UniversalWorkflowItemId workflowItemId, List<WorklistOrder> orders) {
        // A provider is created for each order, and anyMatch stops at the first ADDENDUM. An empty
        // order list yields false.
        return orders.stream()
            .map(order -> mDictationStateProviderFactory.createProvider(this).call(workflowItemId, order))
            .anyMatch(OrderDictationState.ADDENDUM::equals);
    }

    private OrderDictationState getOrderDictationState(UniversalWorkflowItemId workflowItemId, WorklistOrder worklistOrder) {
        // Defers to the shared third-party state logic, supplying this item's dictation lock
        // controller and the configured state algorithm.
        return DictationSystemUtilities.determineThirdPartyOrderDictationState(
            worklistOrder, workflowItemId, getDictationLockController(workflowItemId),
            getOrderDictationStateAlgorithm());
    }

    @Override
    protected void closeHook(OrderEvent orderEvent, Runnable r) {
        List<WorklistOrder> orders = mOrderProvider.call(orderEvent.getLoadedItemId());
        // Logs the raw accession numbers, comma-joined, before any postfix stripping.
        mLogger.printTrace("Closing orders: " + orders.stream().map(WorklistOrder::getAccessionNumber).collect(Collectors.joining(",")));
        // The ClickView report is closed before the superclass close hook runs, and only when a
        // presentable order exists.
        getPresentableAccessionNumberWithoutPostFix(orders).ifPresent(getClickViewManager()::close);
        super.closeHook(orderEvent, r);
    }

    @Override
    protected String getClosingReportInProgressMessage() {
        // Looks up the current item's orders directly through findOrders with the worklist data
        // service. If none is presentable, the message names plain PowerScribe 360; otherwise the
        // superclass message is used.
        if (!getClickViewManager().isPresentable(findOrders(getWorklistDataService(), getCurrentOrder()))) {
            return String.format("You have a report in-progress in %s.",
                DictationSystemLabels.getLabel(DictationSystemEnum.POWERSCRIBE360));
        }
        return super.getClosingReportInProgressMessage();
    }

    @Override
    protected String getDictationSystemHideShowButtonLabel() {
        // The hide/show button uses the plain PowerScribe 360 label, not the ClickView variant.
        return DictationSystemLabels.getLabel(DictationSystemEnum.POWERSCRIBE360);
    }

    /**
     * No manager instance is cached; every caller gets whatever the supplier returns at that
     * moment.
     */
    final ClickViewManager getClickViewManager() {
        return mClickViewManagerSupplier.get();
    }

    private static BiDirectionalRadWhereBasedDictationSystem createClickViewDictationSystem(
        DictationSystemParameters dictationSystemParameters,
        TransferManager transferManager, UserPromptInterface userPromptInterface,
        BiDirectionalRadWhereFacade biDirectionalRadWhereFacade,
        BiDirectionalRadWhereDictationCache biDirectionalRadWhereDictationCache,
        RadWhereReportStatusCreator radWhereReportStatusCreatorFunction,
        DictationSystemEnum dictationSystemEnum, OrderLinkingDataStrategy linkingStrategy,
        PostFixStripper postFixStripper) throws DictationSystemInitializationException {
        // Availability is checked on a manager obtained at build time, while the instance stores
        // the supplier itself, so later calls go back to the supplier.
        ClickViewManager clickViewManager = dictationSystemParameters.getClickViewManagerSupplier().get();
        if (!clickViewManager.getStatus().equals(ClickViewManager.AvailabilityStatus.AVAILABLE)) {
            throw createDictationSystemInitializationException(clickViewManager.getStatus());
        }

        return new PowerScribe360ClickViewDictationSystem(dictationSystemParameters,
            transferManager, dictationSystemParameters.getUserPromptInterface(),
            biDirectionalRadWhereFacade, biDirectionalRadWhereDictationCache,
            radWhereReportStatusCreatorFunction, dictationSystemEnum, linkingStrategy,
            dictationSystemParameters.getClickViewManagerSupplier(), postFixStripper);
    }

    private static DictationSystemInitializationException createDictationSystemInitializationException(ClickViewManager.AvailabilityStatus status) {
        // The message joins the ClickView system label with the status's GUI text. The first
        // constructor argument also appends the enum name, for example "... Status: " followed by
        // the status name, while the second argument omits it.
        String defaultMessage = String.format("Dictation system %s cannot be initialized. %s.",
                DictationSystemLabels.getLabel(DictationSystemEnum.POWERSCRIBE360_CLICKVIEW),
                status.getGuiText());
        return new DictationSystemInitializationException(defaultMessage + " Status: " + status.name(), defaultMessage);
    }

    @FunctionalInterface
    interface OrderDictationStateProviderFactory {

        Func2<UniversalWorkflowItemId, WorklistOrder, OrderDictationState> createProvider(PowerScribe360ClickViewDictationSystem system);

    }

}
