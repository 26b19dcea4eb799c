/*
 * Table action, bound to Ctrl+R, that reserves the selected items for the current user. In
 * updateState it uses an internal reservable counter, built from the supplied
 * ReservationAvailability, so the action is enabled only when at least one selected item can be
 * reserved. On click the selection is converted to reservation items and each item is passed to
 * the ReservationCall. The shared listener gathers any failures into one error dialog and
 * refreshes the results. setContext must be called before updateState or actionPerformed, because
 * both read the selection from the context.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableCallback;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action that reserves the selected items for the current user.
 * */
public class ReserveItemAction<T,I,W extends TableCallback> extends TableAction<I, W> {

	public final static String ID = "reserve";

	private final DefaultReservableCounter<I> mReservableCounter;
	private final ReservationManager<T,I> mReservationManager;
	private final ReservationCall<I, T> mReservationCall;
	private final ReservationItemConverter<I> mReservationItemConverter;
	private final String mItemTypeName;
	/**
	 * This field is not final because the context arrives after construction, through setContext.
	 */
	private TableActionContext<I, W> mReservationContext;

	public ReserveItemAction(ReservationManager<T,I> reservationManager, ReservationCall<I, T> reservationCall,
			ReservationAvailability<I> reservableAvailability, ReservationItemConverter<I> reservationItemConverter,
			String itemTypeName, String actionType) {
		super(ID);
		mReservationManager = reservationManager;
		mReservationCall = reservationCall;
		mReservationItemConverter = reservationItemConverter;
		mItemTypeName = itemTypeName;
		mReservableCounter = new DefaultReservableCounter<I>(reservableAvailability);

		putValue(Action.NAME, "Reserve");
		putValue(Action.SHORT_DESCRIPTION,
				"Reserve the " + itemTypeName + " to prevent other users from "
						+ actionType + " it");
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(!areItemsSelected()) {
			return;
		}

		TableSelection<I> selection = mReservationContext.getTableSelection();
		List<I> selectedItems = selection.getSelectedItems();
		List<ReservationItem<I>> itemList = mReservationItemConverter.convert(selectedItems);

		// The ReservationCall receives null as the user for every item. Unlike reserveFor, this
		// path leaves the last-selected-users preference untouched. The callable tries every item
		// even after a failure, then throws one AccumulatedServiceException that holds a
		// ServiceException for each failed item, carrying its patient's name.
		Callable<Void> reserveCall = ReservationUtilities.createReservationCallable(mReservationCall, itemList, null, "Reserve");

		CallListener<Void> listener = ReservationUtilities.createReservationCallListener("reserve", "reserved",
				mItemTypeName, mReservationContext);
		CallableUtilities.execute(reserveCall, listener, Invoker.EVENT_THREAD_INVOKER);
	}

	private boolean areItemsSelected() {
		return !mReservationContext.getTableSelection().getSelectedItems().isEmpty();
	}

	@Override
	public void updateState() {
		// The permission check comes first, so the selection is not read or converted when the
		// current user may not reserve items at all.
		if(!ReservationUtilities.canReserveItem(mReservationManager)) {
			setEnabled(false);
			return;
		}

		List<I> items = mReservationContext.getTableSelection().getSelectedItems();
		List<ReservationItem<I>> reservationItems = mReservationItemConverter.convert(items);
		setEnabled(mReservableCounter.count(reservationItems).getReservableCount() > 0);
	}

	@Override
	public void setContext(TableActionContext<I, W> mReservationContext) {
		this.mReservationContext = mReservationContext;
	}
}
