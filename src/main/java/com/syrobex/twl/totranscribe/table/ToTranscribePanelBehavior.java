/*
 * Supplies the actions and context menus for the to-transcribe worklist table: the constructor
 * builds reserve, reserve-for-user and unreserve actions and registers them, in that order, after
 * the transcribe action and before a refresh action. Every reservation path ends in one shared
 * ItemReserver, which sends a single dictation ID to the transcriptionist workflow service.
 * Double-click runs the transcribe action, and each right-click builds a fresh popup whose
 * reservation entries depend on what the reservation manager allows. The same local state tracker
 * goes to every availability check and reservation call.
 */
package com.syrobex.twl.totranscribe.table;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.DefaultReservableCounter;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationCall;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities.ItemReserver;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities.ReserveForActionFactory;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveForAction;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveItemAction;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveItemByUserAction;
import com.syrobex.lib.desktoputilities.reservation.gui.UnreserveItemAction;
import com.syrobex.lib.desktoputilities.table.AbstractTableBehavior;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.totranscribe.ToTranscribeLocalization;
import com.syrobex.twl.totranscribe.table.actions.TranscribeAction;
import com.syrobex.twl.totranscribe.table.actions.TranscriptionistWorklistReservationAvailability;
import com.syrobex.twl.transcriptionlist.ToTranscribePanelInterface;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanelUtils;
import com.syrobex.twl.transcriptionlist.table.AbstractReservationCall;
import com.syrobex.twl.transcriptionlist.table.TranscriptionReservationItemConverter;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class ToTranscribePanelBehavior extends AbstractTableBehavior<TranscriptionistWorklistItem, ToTranscribePanelInterface> {

    /**
     * Package-private so the nested factory can label its actions with the same item type name and
     * verb as the actions built here.
     */
    static final String ITEM_TYPE_NAME = ToTranscribeLocalization.getString("ToTranscribePanelBehavior.Dictation.Type.Name");

    /**
     * Used only by the unreserve action; the reserve actions use TRANSCRIBING_VERB instead.
     */
    private static final String TRANSCRIBE_VERB = ToTranscribeLocalization.getString("ToTranscribePanelBehavior.Transcribe.Action.Name");
    static final String TRANSCRIBING_VERB = ToTranscribeLocalization.getString("ToTranscribePanelBehavior.Transcribing.Action.Name");

    private final ReservationManager<Transcriptionist, TranscriptionistWorklistItem> mReservationManager;
    private final LocalTranscriptionStateTracker mLocalStateTracker;
    /**
     * Counts how many selected items the availability rule lets be reserved; the count is handed
     * to the reserve-for submenu.
     */
    private final DefaultReservableCounter<TranscriptionistWorklistItem> mReservableCounter;
    /**
     * Package-private and shared by all reservation actions and the per-popup factory, so every
     * reserve, reserve-for and unreserve goes through the same data service calls.
     */
    final ItemReserver<Transcriptionist, TranscriptionistWorklistItem> mItemReserver;

    private final TranscribeAction mTranscribeAction;
    /**
     * These three are assigned only in the constructor; the popup code relies on
     * mReserveItemByUserAction holding a ReserveItemByUserAction.
     */
    private TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> mReservationAction;
    private TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> mReserveItemByUserAction;
    private TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> mUnreserveItemAction;

    public ToTranscribePanelBehavior(ReservationManager<Transcriptionist, TranscriptionistWorklistItem> reservationManager,
            LocalTranscriptionStateTracker localStateTracker,
            TranscriptionistDataService dataService,
            PreferenceNodeInterface preferenceNode,
            TranscribeAction transcribeAction) {
        // Order matters: mLocalStateTracker and mItemReserver must be set before the create
        // methods run, because createReserveOrderByUserAction and createUnreserveOrderAction pass
        // their current values straight into the actions, and a null passed there would stay null.
        mReservationManager = reservationManager;
        mLocalStateTracker = localStateTracker;
        mTranscribeAction = transcribeAction;

        mReservableCounter = createReservableCounter(localStateTracker);
        mItemReserver = createItemReserver(dataService);
        mReservationAction = createReservationAction();
        mReserveItemByUserAction = createReserveOrderByUserAction(preferenceNode);
        mUnreserveItemAction = createUnreserveOrderAction();

        // The refresh action is registered here but is never added to the right-click popup.
        addAction(mTranscribeAction);
        addAction(mReservationAction);
        addAction(mReserveItemByUserAction);
        addAction(mUnreserveItemAction);
        addAction(new RefreshAction<TranscriptionistWorklistItem, ToTranscribePanelInterface>());
    }

    @Override
    public Action getDoubleClickAction() {
        return mTranscribeAction;
    }

    /**
     * Static so it can run before instance fields are set; the counter judges items with an
     * availability rule built on the same tracker the actions use.
     */
    private static DefaultReservableCounter<TranscriptionistWorklistItem> createReservableCounter(
            LocalTranscriptionStateTracker localStateTracker) {
        TranscriptionistWorklistReservationAvailability availability =
                new TranscriptionistWorklistReservationAvailability(localStateTracker);
        return new DefaultReservableCounter<TranscriptionistWorklistItem>(availability);
    }

    private TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> createReservationAction() {
        // The user argument is ignored here: reserve goes to mItemReserver.reserve, which passes
        // no user to the service, and mItemReserver is read when the call runs rather than when it
        // is built.
        ReservationCall<TranscriptionistWorklistItem, Transcriptionist> reserveCall =
                new AbstractReservationCall(mLocalStateTracker) {
            @Override
            protected void reserve(ReservationItem<TranscriptionistWorklistItem> reservationItem,
                    ReservationUser<Transcriptionist> user) throws ServiceException {
                mItemReserver.reserve(reservationItem);
            }
        };
        return new ReserveItemAction<Transcriptionist, TranscriptionistWorklistItem, ToTranscribePanelInterface>(mReservationManager,
                reserveCall, new TranscriptionistWorklistReservationAvailability(mLocalStateTracker),
                new TranscriptionReservationItemConverter(), ITEM_TYPE_NAME, TRANSCRIBING_VERB);
    }

    private TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> createReserveOrderByUserAction(
            PreferenceNodeInterface preferenceNode) {
        // Unlike the plain reserve action, this call forwards the chosen user to reserveFor.
        ReservationCall<TranscriptionistWorklistItem, Transcriptionist> call = createAbstractReservationCall(
                mLocalStateTracker, mItemReserver);

        return new ReserveItemByUserAction<Transcriptionist, TranscriptionistWorklistItem, ToTranscribePanelInterface>(
                mReservationManager, call, new TranscriptionReservationItemConverter(), preferenceNode,
                ITEM_TYPE_NAME, TRANSCRIBING_VERB);
    }

    private TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> createUnreserveOrderAction() {
        ReservationCall<TranscriptionistWorklistItem, Transcriptionist> unreserveCall =
                new ReservationCall<TranscriptionistWorklistItem, Transcriptionist>() {

            @Override
            public void execute(ReservationItem<TranscriptionistWorklistItem> reservationItem,
                    ReservationUser<Transcriptionist> reservationUser) throws ServiceException {

                TranscriptionistWorklistItem transcriptionistWorklistItem = reservationItem.getUnderlyingObject();

                // Items that fail canUnreserve are skipped without an exception, so the action
                // returns normally and no service call is made for them.
                if (TranscriptionistWorklistItemUtils.canUnreserve(transcriptionistWorklistItem)) {
                    mItemReserver.unreserve(reservationItem);
                }
            }
        };

        return new UnreserveItemAction<Transcriptionist, TranscriptionistWorklistItem, ToTranscribePanelInterface>(mReservationManager,
                unreserveCall, new TranscriptionistWorklistReservationAvailability(mLocalStateTracker), mItemReserver,
                new TranscriptionReservationItemConverter(), ITEM_TYPE_NAME, TRANSCRIBE_VERB);
    }

    private static ItemReserver<Transcriptionist, TranscriptionistWorklistItem> createItemReserver(
            final TranscriptionistDataService dataService) {
        // Static and capturing only dataService, so it keeps no reference to the behavior; each
        // method wraps the one item's dictation ID in a new single-element list, since the service
        // calls take lists.
        return new ItemReserver<Transcriptionist, TranscriptionistWorklistItem>() {
            @Override
            public void reserve(ReservationItem<TranscriptionistWorklistItem> reservationItem)
                    throws ServiceException {
                TranscriptionistWorklistItem item = reservationItem.getUnderlyingObject();
                dataService.getTranscriptionistWorkflowService2().reserveForTranscription(
                        Lists.newArrayList(item.getDictationId()));
            }

            @Override
            public void unreserve(ReservationItem<TranscriptionistWorklistItem> reservationItem)
                    throws ServiceException {
                TranscriptionistWorklistItem item = reservationItem.getUnderlyingObject();

                DebugUtilities.printTrace("Unreserving item: " + item.toString());
                // The elapsed time spans only the service call; if that call throws, the second
                // trace line is not printed.
                long startTime = System.currentTimeMillis();
                TranscriptionistItemId resourceId = item.getDictationId();
                dataService.getTranscriptionistWorkflowService2().unreserveForTranscription(Lists.newArrayList(resourceId));
                long elapsedTime = System.currentTimeMillis() - startTime;

                DebugUtilities.printTrace(">> Unreserving item took: " + elapsedTime + " ms");
            }

            @Override
            public void reserveFor(ReservationItem<TranscriptionistWorklistItem> item,
                    ReservationUser<Transcriptionist> user) throws ServiceException {
                TranscriptionistWorklistItem resource = item.getUnderlyingObject();
                // The chosen transcriptionist goes to the service, while the full name and
                // username are read only for the trace message.
                Transcriptionist reserveForUser = user.getUnderlyingUser();

                DebugUtilities.printTrace("Reserving the item for user " + user.getPersonName().getFullName() + " ["
                        + user.getUsername() + "]");
                dataService.getTranscriptionistWorkflowService2().reserveForTranscriptionByUser(
                        reserveForUser, Lists.newArrayList(resource.getDictationId()));
            }
        };
    }

    @Override
    public JPopupMenu buildRightClickPopupMenu(
            TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> context) {
        // A new popup is built on every right-click, so the factory and the reservable count below
        // follow the current selection.
        JPopupMenu popup = TranscriptionListPanelUtils.createRightClickPopupMenu();
        popup.add(mTranscribeAction);
        addReservationSection(context, popup);
        // Runs after the menu is filled, and passes every registered action, including the refresh
        // action that is not in this popup.
        updateActions(getAllActions());
        return popup;
    }

    @SuppressWarnings("unchecked")
    private void addReservationSection(
            TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> context,
            JPopupMenu popup) {
        // If the manager allows neither kind of reservation the whole section is left out,
        // unreserve included; with only self-reservation allowed the menu reads transcribe,
        // separator, reserve, unreserve, and with only reserve-for it reads transcribe, separator,
        // submenu, unreserve.
        if (!ReservationUtilities.canReserveForOther(mReservationManager)
                && !ReservationUtilities.canReserveItem(mReservationManager)) {
            return;
        }

        popup.addSeparator();

        if (ReservationUtilities.canReserveItem(mReservationManager)) {
            popup.add(mReservationAction);
        }
        if (ReservationUtilities.canReserveForOther(mReservationManager)) {
            // Built per popup because it captures this click's table context.
            WorklistReserveForActionFactory factory = new WorklistReserveForActionFactory(context, mReservationManager,
                    mItemReserver, mLocalStateTracker);

            TranscriptionReservationItemConverter itemConverter = new TranscriptionReservationItemConverter();

            // The selection is converted to reservation items only so the counter can report how
            // many are reservable to the submenu.
            List<ReservationItem<TranscriptionistWorklistItem>> convertedItems =
                    itemConverter.convert(context.getTableSelection().getSelectedItems());

            // The cast holds because mReserveItemByUserAction is assigned only from
            // createReserveOrderByUserAction; the unchecked warning comes from its generic type
            // arguments.
            popup.add(ReservationUtilities.createReserveForSubMenu(mReserveItemByUserAction,
                    ((ReserveItemByUserAction<Transcriptionist, TranscriptionistWorklistItem, ToTranscribePanelInterface>) mReserveItemByUserAction).getReservationUsers(),
                    mReservationManager, mReservableCounter.count(convertedItems),
                    factory));
        }
        popup.add(mUnreserveItemAction);
    }

    /**
     * Package-private and static so the reserve-by-user action and WorklistReserveForActionFactory
     * share it; each call it returns sends reservations through itemReserver.reserveFor with the
     * user it is given.
     */
    static ReservationCall<TranscriptionistWorklistItem, Transcriptionist> createAbstractReservationCall(
            LocalTranscriptionStateTracker localStateTracker,
            final ItemReserver<Transcriptionist, TranscriptionistWorklistItem> itemReserver) {
        return new AbstractReservationCall(localStateTracker) {

            @Override
            protected void reserve(ReservationItem<TranscriptionistWorklistItem> reservationItem,
                    ReservationUser<Transcriptionist> user) throws ServiceException {
                itemReserver.reserveFor(reservationItem, user);
            }
        };
    }

    /**
     * Makes reserve-for actions bound to the table context, manager, reserver and tracker of the
     * popup that created the factory.
     */
    static class WorklistReserveForActionFactory implements ReserveForActionFactory<Transcriptionist> {
        private final TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> mContext;
        private final ReservationManager<Transcriptionist, TranscriptionistWorklistItem> mReservationManager;
        private final ItemReserver<Transcriptionist, TranscriptionistWorklistItem> mItemReserver;
        private final LocalTranscriptionStateTracker mLocalStateTracker;

        public WorklistReserveForActionFactory(
                TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> context,
                ReservationManager<Transcriptionist, TranscriptionistWorklistItem> reservationManager,
                ItemReserver<Transcriptionist, TranscriptionistWorklistItem> itemReserver,
                LocalTranscriptionStateTracker localStateTracker) {
            mContext = context;
            mReservationManager = reservationManager;
            mItemReserver = itemReserver;
            mLocalStateTracker = localStateTracker;
        }

        @Override
        public Action build(final ReservationUser<Transcriptionist> user) {
            // A new call is made for each action, but all of them share the same tracker and item
            // reserver.
            ReservationCall<TranscriptionistWorklistItem, Transcriptionist> call =
                    createAbstractReservationCall(mLocalStateTracker, mItemReserver);
            return new ReserveForAction<Transcriptionist, TranscriptionistWorklistItem, ToTranscribePanelInterface>(user,
                    mReservationManager, mContext, call, new TranscriptionReservationItemConverter(),
                    ITEM_TYPE_NAME, TRANSCRIBING_VERB);
        }
    }
}
