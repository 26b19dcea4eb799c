/*
 * Swing table action that releases reservations on the selected rows. setContext must supply the
 * table context before updateState or actionPerformed runs, because both read the selection from
 * it. Both paths convert the selection to reservation items and groom the list with stripItem
 * against the current user's two privileges. updateState enables the action from the groomed
 * list's unreservable count, while actionPerformed passes the groomed list to the reservation call
 * run through CallableUtilities, with a listener built from the action's context.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableCallback;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.KeyStroke;

public class UnreserveItemAction <T, I, W extends TableCallback> extends TableAction<I, W> {
	public static final String ID = "unreserve";

	private final ReservableCounter<I> mReservableCounter;
	private final ReservationManager<T, I> mReservationManager;
	/**
	 * Null until setContext is called; areItemsSelected, actionPerformed and updateState all
	 * dereference it and would throw NullPointerException before then.
	 */
	private TableActionContext<I, W> mReservationContext;
	private final ReservationItemConverter<I> mReservationItemConverter;
	private final ReservationCall<I, T> mReservationCall;
	private final String mItemTypeName;

	public UnreserveItemAction(ReservationManager<T, I> xiReservationManager, ReservationCall<I, T> xiReservationCall,
								   ReservationAvailability<I> xiAvailability, ReservationUtilities.ItemReserver<T, I> xiReserverProvider,
								   ReservationItemConverter<I> xiConverter, String xiItemTypeName, String xiVerb) {
		super(ID);

        putValue(ACTION_COMMAND_KEY, ID);

		mReservationManager = xiReservationManager;
		mReservationCall = xiReservationCall;
		// Counts the groomed items against the given availability; only updateState consults it to
		// decide whether the action is enabled.
		mReservableCounter = new DefaultReservableCounter<>(xiAvailability);
		mReservationItemConverter = xiConverter;
		mItemTypeName = xiItemTypeName;

		putValue(NAME, "Unreserve");
		putValue(SHORT_DESCRIPTION, "Unreserve the "+xiItemTypeName+", which will allow other users to "+xiVerb + " it");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK));
	}

    @Override
    public void actionPerformed(ActionEvent xiEvent) {
        DebugUtilities.printTrace("Performing unreserve action");

        if (!areItemsSelected()) {
            DebugUtilities.printTrace("No item selected - doing nothing");
            return;
        }

        if (!canDoSomeReservation()) {
            DebugUtilities.printTrace("User doesn't have any privilege to unreserve");
            return;
        }

        TableSelection<I> tableSelection =  mReservationContext.getTableSelection();
        List<ReservationItem<I>> selectedItems = mReservationItemConverter.convert(tableSelection.getSelectedItems());

        // Grooming comes before the call so only items the current user's privileges cover are
        // sent; no unreservable-count check is made here, unlike in updateState.
        groomSelectedItemsList(selectedItems);
        CallableUtilities.execute(ReservationUtilities.createReservationCallable(mReservationCall, selectedItems, null, "Unreserve"),
            ReservationUtilities.createReservationCallListener("unreserve", "unreserved", mItemTypeName, mReservationContext), Invoker.EVENT_THREAD_INVOKER);
    }

    private boolean areItemsSelected() {
        return !mReservationContext.getTableSelection().getSelectedItems().isEmpty();
    }

    private boolean canDoSomeReservation() {
        return ReservationUtilities.canReserveForOther(mReservationManager) ||
                ReservationUtilities.canReserveItem(mReservationManager);
    }

    @Override
	public void updateState() {
        if (!canDoSomeReservation()) {
            setEnabled(false);
            return;
        }

		List<ReservationItem<I>> selectedItems = mReservationItemConverter.convert(mReservationContext.getTableSelection().getSelectedItems());

        groomSelectedItemsList(selectedItems);
        // Enabled only when the counter reports at least one unreservable item in the groomed
        // list, so a selection holding only items this user may not release leaves the action
        // disabled.
        setEnabled(mReservableCounter.count(selectedItems).getUnreservableCount() > 0);
	}

    @VisibleForTesting
    static <T> void stripItem(List<ReservationItem<T>> xiItems, String xiUsername, boolean xiInvertMatch) {
        Iterator<ReservationItem<T>> itr = xiItems.iterator();
        while (itr.hasNext()) {
            ReservationItem<T> item = itr.next();
            Set<String> owners = item.getOwners();
            if (owners.isEmpty()) {
                continue;
            }
            if (owners.size() <= 1) {
                if (!(xiInvertMatch ^ xiUsername.equals(owners.iterator().next()))) {
                    itr.remove();
                }
            } else {
                itr.remove();
                DebugUtilities.printWarning("Cannot unreserve item " + item.getItemIdentifier() + " multiple lock owner.");
            }
        }
    }

	@Override
    public void setContext(TableActionContext<I, W> xiContext) {
        mReservationContext = xiContext;
    }

    /**
     * Callers reach this only after at least one privilege check passed. Without the other-user
     * privilege, items locked by other users are dropped; without the own-item privilege, items
     * locked by the current user are dropped.
     */
    private void groomSelectedItemsList(List<ReservationItem<I>> xiSelectedItems) {
        if (!ReservationUtilities.canReserveForOther(mReservationManager)) {
            stripItem(xiSelectedItems, mReservationManager.getCurrentUsername(), false);
        }

        if (!ReservationUtilities.canReserveItem(mReservationManager)) {
            stripItem(xiSelectedItems, mReservationManager.getCurrentUsername(), true);
        }
    }
}
