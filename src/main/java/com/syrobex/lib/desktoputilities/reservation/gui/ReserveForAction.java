/*
 * Swing action that reserves the table's selected items for one fixed user. It is labelled with
 * the user's title-cased person name, or with the username when that name is blank. When clicked,
 * it converts the current selection into reservation items and passes them to
 * ReservationUtilities.reserveFor. That method moves this user to the front of the
 * last-selected-users preference, runs the reservation call for every item, and refreshes the
 * table whether the calls succeed or fail.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableCallback;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class ReserveForAction<T,I,W extends TableCallback> extends AbstractAction {

	public static final String ID = "reserveFor_";

	private final ReservationUser<T> mReservationUser;
	private final ReservationManager<T,I> mReservationManager;
	private final TableActionContext<I, W> mReservationContext;
	private final ReservationCall<I, T> mReservationCall;
	private final ReservationItemConverter<I> mReservationItemConverter;
	private final String mItemTypeName;

	public ReserveForAction(ReservationUser<T> reservationUser, ReservationManager<T,I> reservationManager,
			TableActionContext<I, W> reservationContext, ReservationCall<I, T> reservationCall,
			ReservationItemConverter<I> reservationItemConverter, String itemTypeName, String actionType) {
		// The ID passed here becomes the initial NAME; it is replaced below by the user's display
		// name.
		super(ID);
		mReservationUser = reservationUser;
		mReservationManager = reservationManager;
		mReservationContext = reservationContext;
		mReservationCall = reservationCall;
		mReservationItemConverter = reservationItemConverter;
		mItemTypeName = itemTypeName;

		// The fields are assigned before this check, so a null user throws here, with this
		// message, before getPersonName is ever reached.
		if(reservationUser == null) {
			throw new NullPointerException("Reservation user must not be null");
		}

		String name = ExtractorUtilities.toTitleCase(reservationUser.getPersonName());
		if(StringCheck.isStringBlank(name)) {
			name = reservationUser.getUsername();
		}
		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, "Reserve the " + itemTypeName
				+ " for someone else to prevent other users from "
				+ actionType + " it");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// With an empty selection nothing happens: no call runs and the last-selected-users
		// preference stays unchanged.
		if(!areItemsSelected()) {
			return;
		}

		List<ReservationItem<I>> itemList = mReservationItemConverter.convert(mReservationContext.getTableSelection().getSelectedItems());
		ReservationUtilities.reserveFor(mReservationUser, mReservationManager, mReservationContext, mReservationCall, itemList, mItemTypeName);
	}

	private boolean areItemsSelected() {
		return !mReservationContext.getTableSelection().getSelectedItems().isEmpty();
	}

}
