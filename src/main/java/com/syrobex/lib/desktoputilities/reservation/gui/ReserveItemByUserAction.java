/*
 * Table action, labelled "Select from Directory...", that reserves the selected items for a user
 * picked in a chooser dialog. The dialog receives every user from the manager's reservation-user
 * map, the preference node, and an item name that is made plural when several items are selected.
 * Once a user is picked, the work goes to ReservationUtilities.reserveFor. That method puts the
 * user at the front of the last-selected-users preference, which lets them appear as a quick entry
 * in the "Reserve for" submenu, then runs the call for each item and refreshes the table.
 * setContext must run before updateState or actionPerformed.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableCallback;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;

/**
 * Action that reserves the selected items for a user chosen from the directory.
 * */
public class ReserveItemByUserAction<T,I,W extends TableCallback> extends TableAction<I,W> {

	public final static String ID = "reserveByUser";

	private final ReservationManager<T,I> mReservationManager;
	private final PreferenceNodeInterface mPreferences;
	private final ReservationCall<I,T> mReservationCall;
	private final ReservationItemConverter<I> mReservationItemConverter;
	private final String mItemTypeName;
	private TableActionContext<I, W> mReservationContext;

	public ReserveItemByUserAction(ReservationManager<T,I> reservationManager, ReservationCall<I,T> reservationCall,
			ReservationItemConverter<I> reservationItemConverter, PreferenceNodeInterface preferences,
			String itemTypeName, String actionType) {
		super(ID);
		putValue(ACTION_COMMAND_KEY, ID);
		mReservationManager = reservationManager;
		mPreferences = preferences;
		mReservationCall = reservationCall;
		mReservationItemConverter = reservationItemConverter;
		mItemTypeName = itemTypeName;

		String shortDescription = "Reserve the " + itemTypeName
				+ " for one user to prevent other users from "
				+ actionType + " it";
		putValue(Action.NAME, "Select from Directory...");
		putValue(SHORT_DESCRIPTION, shortDescription);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(!areItemsSelected()) {
			return;
		}

		DebugUtilities.printTrace("Displaying the reservation users chooser dialog.");
		Frame parentFrame = GuiUtilities.getAncestorOfClass(mReservationContext.getComponentToUseAsDialogParent(),
				JFrame.class);
		List<I> selection = mReservationContext.getTableSelection().getSelectedItems();
		List<ReservationItem<I>> itemList = mReservationItemConverter.convert(selection);
		// The name is pluralized by appending "s": with itemTypeName "exam", two or more selected
		// items give "exams" and one gives "exam".
		String itemName = itemList.size() > 1 ? mItemTypeName + "s" : mItemTypeName;
		ReservationUser<T> user = ReservationChooser.getReservationUser(getReservationUsers(),
				parentFrame, mPreferences, itemName);
		// A null chooser result ends the action with only a trace line; no call runs and the
		// preference is not updated.
		if(user == null) {
			DebugUtilities.printTrace("No user was selected, cancelling \"reservation for other\" action");
			return;
		}

		ReservationUtilities.reserveFor(user, mReservationManager, mReservationContext, mReservationCall, itemList, mItemTypeName);
	}

	public Collection<ReservationUser<T>> getReservationUsers(){
		return mReservationManager.getReservationUsers().values();
	}

	private boolean areItemsSelected() {
		return !mReservationContext.getTableSelection().getSelectedItems().isEmpty();
	}

	@Override
	public void updateState() {
		// The action is enabled by a non-empty selection only when reserving for others is
		// available and the current user may manage the worklist.
		if(!ReservationUtilities.canReserveForOther(mReservationManager)) {
			setEnabled(false);
			return;
		}
		setEnabled(areItemsSelected());
	}

	@Override
	public void setContext(TableActionContext<I, W> reservationContext) {
		mReservationContext = reservationContext;
	}
}
