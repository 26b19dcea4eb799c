/*
 * Builds the reserve, reserve-for-another-user and unreserve table actions for worklist orders,
 * and adds them to a row's popup menu. The constructors connect a ReservationManager, a local
 * order state tracker and an image prefetch provider to an ItemReserver. That reserver turns each
 * ReservationItem into a WorkflowItemId and calls the worklist data service. The three actions are
 * built once in the constructor and share one availability check and the reserver.
 * addReservationSection then chooses which of them to show from what the manager permits, and
 * builds a per-user submenu through WorklistReserveForActionFactory.
 */
package com.syrobex.rwl.reservation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.DefaultReservableCounter;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservableCounter;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationCall;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities.ItemReserver;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities.ReserveForActionFactory;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveForAction;
import com.syrobex.lib.desktoputilities.reservation.gui.UnreserveItemAction;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.ordercredential.OrderCredential;
import com.syrobex.rwl.ordercredential.OrderCredentialUtils;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.actions.AbstractReservationCall;
import com.syrobex.rwl.todo.table.actions.WorklistOrderReservationItemConverter;
import com.syrobex.rwl.todo.table.actions.WorklistReservationAvailability;
import com.syrobex.rwl.util.ImagePrefetchProvider;

import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class ReservationActions {
    /**
     * These verb strings are passed to the actions: "dictate" to the unreserve action, and
     * "dictating" to the reserve, reserve-by-user and factory-built actions; all of them also get
     * ITEM_TYPE_NAME.
     */
    private static final String DICTATE_VERB = "dictate";
    private static final String DICTATING_VERB = "dictating";
    private static final String ITEM_TYPE_NAME = "order";

    private final ReservationManager<WorklistUser, WorklistOrder> mReservationManager;
    private final LocalOrderStateTracker mOrderStateTracker;
    private final ImagePrefetchProvider mImagePrefetchProvider;

    /**
     * Package-private, unlike the other fields; this one reserver is shared by all three actions
     * and by every action the factory builds.
     */
    final ItemReserver<WorklistUser, WorklistOrder> mItemReserver;
    private final ReservableCounter<WorklistOrder> mReservableCounter;
    private final WorklistReservationAvailability mWorklistReservationAvailability;

    private final TableAction<WorklistOrder, TodoPanelInterface> mReservationAction;
    private final TableAction<WorklistOrder, TodoPanelInterface> mUnreserveAction;
    private final TableAction<WorklistOrder, TodoPanelInterface> mReserveByUserAction;

    public ReservationActions(ReservationManager<WorklistUser, WorklistOrder> reservationManager,
            LocalOrderStateTracker orderStateTracker, ImagePrefetchProvider imagePrefetchProvider,
            WorklistDataService worklistDataService, PreferenceNodeInterface preferenceNode) {
        // Builds the counter, reserver and order credential evaluator from the data service, then
        // delegates to the constructor below.
        this(reservationManager, orderStateTracker, imagePrefetchProvider, preferenceNode,
                createReservableCounter(orderStateTracker), createItemReserver(worklistDataService),
                OrderCredentialUtils.createOrderCredentialEvaluator(worklistDataService));
    }

    /**
     * Accepts the counter, reserver and credential directly, so they can be supplied instead of
     * the data-service-backed ones.
     */
    @VisibleForTesting
    public ReservationActions(ReservationManager<WorklistUser, WorklistOrder> reservationManager,
            LocalOrderStateTracker orderStateTracker, ImagePrefetchProvider imagePrefetchProvider,
            PreferenceNodeInterface preferenceNode, ReservableCounter<WorklistOrder> reservableCounter,
            ItemReserver<WorklistUser, WorklistOrder> itemReserver, OrderCredential orderCredential) {
        mReservationManager = reservationManager;
        mOrderStateTracker = orderStateTracker;
        mImagePrefetchProvider = imagePrefetchProvider;
        mReservableCounter = reservableCounter;
        mItemReserver = itemReserver;
        // This must run before the three create calls below, because each of them reads this
        // field; mItemReserver must likewise already be set, since the reserve and unreserve calls
        // capture it.
        mWorklistReservationAvailability = new WorklistReservationAvailability(mOrderStateTracker);
        mReservationAction = createReservationAction(orderCredential);
        mUnreserveAction = createUnreserveOrderAction();
        mReserveByUserAction = createReserveOrderByUserAction(preferenceNode);
    }

    public Collection<TableAction<WorklistOrder, TodoPanelInterface>> getAllActions() {
        // Returns a new list on each call, in the order reserve, reserve-by-user, unreserve.
        return Lists.newArrayList(mReservationAction, mReserveByUserAction, mUnreserveAction);
    }

    public void addReservationSection(TableActionContext<WorklistOrder, TodoPanelInterface> context,
            JPopupMenu popupMenu) {
        // Nothing is added, not even unreserve or the separator, unless the manager permits
        // reserving for oneself or for another user; when either is permitted, unreserve and a
        // trailing separator are always added.
        if (ReservationUtilities.canReserveForOther(mReservationManager)
                || ReservationUtilities.canReserveItem(mReservationManager)) {
            if (ReservationUtilities.canReserveItem(mReservationManager)) {
                popupMenu.add(mReservationAction);
            }

            if (ReservationUtilities.canReserveForOther(mReservationManager)) {
                ReserveForActionFactory<WorklistUser> reserveForActionFactory =
                        new WorklistReserveForActionFactory(context, mReservationManager, mItemReserver,
                        mImagePrefetchProvider, mOrderStateTracker);
                // The selected orders are converted so the counter, whose availability check uses
                // the order state tracker, can produce the count passed to the submenu.
                List<ReservationItem<WorklistOrder>> reservableItems =
                        new WorklistOrderReservationItemConverter().convert(context.getTableSelection().getSelectedItems());
                // This cast holds because createReserveOrderByUserAction always builds a
                // RadiologistReserveItemByUserAction; building another type there would make this
                // line throw ClassCastException.
                popupMenu.add(ReservationUtilities.createReserveForSubMenu(mReserveByUserAction,
                        ((RadiologistReserveItemByUserAction) mReserveByUserAction).getReservationUsers(),
                        mReservationManager, mReservableCounter.count(reservableItems), reserveForActionFactory));
            }

            popupMenu.add(mUnreserveAction);
            popupMenu.addSeparator();
        }
    }

    /**
     * Each method maps the item's underlying order to a WorkflowItemId and calls the data service;
     * a ServiceException from the service propagates to the calling action.
     */
    private static ItemReserver<WorklistUser, WorklistOrder> createItemReserver(WorklistDataService dataService) {
        return new ItemReserver<WorklistUser, WorklistOrder>() {

            @Override
            public void reserve(ReservationItem<WorklistOrder> reservationItem) throws ServiceException {
                WorkflowItemId workflowItemId =
                        WorklistOrderUtils.extractWorkflowItemId(reservationItem.getUnderlyingObject());
                // Reserving for oneself passes no user; reserveFor below uses getWorkflowServices2
                // and passes the target user explicitly.
                dataService.getWorkflowServices().reserveForDictation(workflowItemId);
            }

            @Override
            public void reserveFor(ReservationItem<WorklistOrder> reservationItem,
                    ReservationUser<WorklistUser> user) throws ServiceException {
                WorklistOrder item = reservationItem.getUnderlyingObject();
                WorklistUser userToReserveFor = user.getUnderlyingUser();
                // Logs the target's full name and username before the service call.
                DebugUtilities.printTrace("Reserving the item for user " + user.getPersonName().getFullName() + " ["
                        + user.getUsername() + "]");
                WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorkflowItemId(item);
                dataService.getWorkflowServices2().reserveForDictationByUser(userToReserveFor, workflowItemId);
            }

            @Override
            public void unreserve(ReservationItem<WorklistOrder> reservationItem) throws ServiceException {
                WorklistOrder item = reservationItem.getUnderlyingObject();

                DebugUtilities.printTrace("Unreserving order accession number:" + item.getAccessionNumber());
                // The elapsed time covers id extraction and the service call; if the call throws,
                // the timing line is not logged.
                long timeBeforeUnreserve = System.currentTimeMillis();

                WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorfklowItemId(item);
                dataService.getWorkflowServices().unreserveForDictation(workflowItemId);

                DebugUtilities.printTrace(">> Unreserving order took: " + (System.currentTimeMillis() - timeBeforeUnreserve)
                        + " ms");
            }
        };
    }

    private TableAction<WorklistOrder, TodoPanelInterface> createUnreserveOrderAction() {
        ReservationCall<WorklistOrder, WorklistUser> unreserveCall = new ReservationCall<WorklistOrder, WorklistUser>() {
            @Override
            public void execute(ReservationItem<WorklistOrder> item, ReservationUser<WorklistUser> user)
                    throws ServiceException {
                // The fully qualified name is needed because a different WorklistOrderUtils is
                // imported; orders that fail this check are skipped silently and no error is
                // raised.
                if (com.syrobex.rwl.util.WorklistOrderUtils.canUnreserve(item.getUnderlyingObject())) {
                    mItemReserver.unreserve(item);
                }
            }
        };

        // The action gets both this guarded call and the reserver itself.
        return new UnreserveItemAction<>(mReservationManager, unreserveCall,
                mWorklistReservationAvailability, mItemReserver, new WorklistOrderReservationItemConverter(), ITEM_TYPE_NAME,
                DICTATE_VERB);
    }

    private TableAction<WorklistOrder, TodoPanelInterface> createReserveOrderByUserAction(
            PreferenceNodeInterface preferenceNode) {
        // The call reserves for whichever user the action supplies; preferenceNode goes only to
        // this action.
        AbstractReservationCall reserveForCall =
                createReserveForCall(mOrderStateTracker, mImagePrefetchProvider, mItemReserver);
        return new RadiologistReserveItemByUserAction(mReservationManager, reserveForCall,
                new WorklistOrderReservationItemConverter(), mWorklistReservationAvailability, preferenceNode,
                ITEM_TYPE_NAME, DICTATING_VERB);
    }

    private TableAction<WorklistOrder, TodoPanelInterface> createReservationAction(OrderCredential orderCredential) {
        // Reserves for the current user through mItemReserver.reserve, so the user argument is
        // ignored; the base class receives the tracker and prefetch provider.
        AbstractReservationCall reserveCall = new AbstractReservationCall(mOrderStateTracker, mImagePrefetchProvider) {
            @Override
            protected void reserve(ReservationItem<WorklistOrder> item, ReservationUser<WorklistUser> user)
                    throws ServiceException {
                mItemReserver.reserve(item);
            }
        };
        // Only this action receives the order credential evaluator.
        return new RadiologistReserveItemAction(mReservationManager, reserveCall, mWorklistReservationAvailability,
                new WorklistOrderReservationItemConverter(), ITEM_TYPE_NAME, DICTATING_VERB, orderCredential);
    }

    /**
     * This method is static so both the reserve-by-user action and WorklistReserveForActionFactory
     * can use it; each caller gets its own call instance, which forwards the chosen user to
     * reserveFor.
     */
    static AbstractReservationCall createReserveForCall(LocalOrderStateTracker orderStateTracker,
            ImagePrefetchProvider imagePrefetchProvider, final ItemReserver<WorklistUser, WorklistOrder> itemReserver) {

        return new AbstractReservationCall(orderStateTracker, imagePrefetchProvider) {
            @Override
            protected void reserve(ReservationItem<WorklistOrder> item, ReservationUser<WorklistUser> user)
                    throws ServiceException {
                itemReserver.reserveFor(item, user);
            }
        };
    }

    /**
     * The counter gets its own WorklistReservationAvailability over the same tracker, because this
     * static method runs in the this(...) arguments, before instance fields such as
     * mWorklistReservationAvailability exist.
     */
    private static DefaultReservableCounter<WorklistOrder> createReservableCounter(LocalOrderStateTracker orderStateTracker) {
        return new DefaultReservableCounter<WorklistOrder>(new WorklistReservationAvailability(orderStateTracker));
    }

    /**
     * Holds the table context that was current when the menu was built; build returns a
     * ReserveForAction bound to the given user and to that context.
     */
    static class WorklistReserveForActionFactory implements ReserveForActionFactory<WorklistUser> {
        private final TableActionContext<WorklistOrder, TodoPanelInterface> mContext;
        private final ReservationManager<WorklistUser, WorklistOrder> mReservationManager;
        private final ItemReserver<WorklistUser, WorklistOrder> mItemReserver;
        private final LocalOrderStateTracker mOrderStateTracker;
        private final ImagePrefetchProvider mImagePrefetchProvider;

        public WorklistReserveForActionFactory(
                TableActionContext<WorklistOrder, TodoPanelInterface> context,
                ReservationManager<WorklistUser, WorklistOrder> reservationManager,
                ItemReserver<WorklistUser, WorklistOrder> itemReserver,
                ImagePrefetchProvider imagePrefetchProvider, LocalOrderStateTracker orderStateTracker) {
            mContext = context;
            mReservationManager = reservationManager;
            mItemReserver = itemReserver;
            mImagePrefetchProvider = imagePrefetchProvider;
            mOrderStateTracker = orderStateTracker;
        }

        @Override
        public Action build(ReservationUser<WorklistUser> user) {
            // Each built action gets a new reserve-for call that shares the same reserver, tracker
            // and prefetch provider.
            AbstractReservationCall reserveForCall =
                    createReserveForCall(mOrderStateTracker, mImagePrefetchProvider, mItemReserver);
            return new ReserveForAction<>(user,
                    mReservationManager, mContext, reserveForCall, new WorklistOrderReservationItemConverter(),
                    ITEM_TYPE_NAME, DICTATING_VERB);
        }
    }
}
