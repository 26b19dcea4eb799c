/*
 * Base implementation of OrderLinkingDataStrategy. The constructor pulls the site configuration, a
 * same-patient order searcher and the user name out of the given WorklistDataService once and
 * keeps them. The other methods then serve these to the linking logic: searching a patient's
 * orders, showing the manual linking dialog and building a modal progress dialog. Subclasses reach
 * the data service through a protected getter.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.ui.OrderLinkingDialogBuilder;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public abstract class AbstractOrderLinkingDataStrategy implements OrderLinkingDataStrategy {

	private final WorklistDataService mWorklistDataService;
	private final Component mDialogParent;
	private final SiteConfiguration mSiteConfiguration;
	private final SamePatientOrderSearcher mSamePatientSearcher;
	private final LocalOrderStateTracker mLocalOrderStateTracker;
	private final PreferenceNodeInterface mRootPreferences;
	private final String mUserName;
	private final DateTimeFormatter mDateTimeFormatter;


	public AbstractOrderLinkingDataStrategy(WorklistDataService inWorklistDataService,
			LocalOrderStateTracker inLocalOrderStateTracker, PreferenceNodeInterface inRootPreferences, Component inDialogParent,
			DateTimeFormatter inDateTimeFormatter) {
		mWorklistDataService = inWorklistDataService;
		mLocalOrderStateTracker = inLocalOrderStateTracker;
		// These values are read once here, so later changes on the data service are not picked up,
		// and getUser() must already return a user when this object is built.
		mSiteConfiguration = inWorklistDataService.getSiteConfiguration();
		mRootPreferences = inRootPreferences;
		mDialogParent = inDialogParent;
		mSamePatientSearcher = new SamePatientOrderSearcher(inWorklistDataService.getWorklistService().getWorklistServices5());
		mUserName = inWorklistDataService.getUser().getUsername();
		mDateTimeFormatter = inDateTimeFormatter;
	}

	@Override
	public String getUserName() {
		return mUserName;
	}

	@Override
	public LocalOrderStateTracker getLocalOrderStateTracker() {
		return mLocalOrderStateTracker;
	}

	@Override
	public Map<OrderId, WorklistOrder> searchOrdersForSamePatient(String inSamePatientId) {
		try {
			// The searcher is built over the worklist service captured in the constructor, so
			// every search goes to that service.
			return mSamePatientSearcher.searchOrdersForPatient(inSamePatientId);
		}
		catch (ServiceException e) {
			// A failed search is logged and turned into an empty immutable map, so callers see the
			// same result for an error as for a patient with no orders.
			DebugManager.getDefault().printException("Error searching for same patient id " + inSamePatientId, e);
			return ImmutableMap.of();
		}
	}

	@Override
	public LinkedOrders<WorklistOrder> askForManualLinking(WorklistOrder inSelectedOrder, Set<WorklistOrder> inCandidateOrders,
			PredefinedLinkedOrders inPredefinedLinkedOrders) {
		// The dialog is parented on the component given at construction, and its result is
		// returned unchanged to the caller.
		return OrderLinkingDialogBuilder.showOrderLinkingDialog(mDialogParent, inSelectedOrder, inCandidateOrders, mRootPreferences,
				mSiteConfiguration, inPredefinedLinkedOrders, mDateTimeFormatter);
	}

	@Override
	public ProgressDialogInterface<AutomaticLinkingResult> createModalProgressDialog(String inTitle) {
		// SwingUtilities.windowForComponent returns null when the parent component has no window
		// ancestor, and the dialog is then built with a null owner.
		Window parentWindow = SwingUtilities.windowForComponent(mDialogParent);
		ProgressDialog<AutomaticLinkingResult> progressDialog = new ProgressDialog<>(parentWindow, inTitle,
				OrderLinkingLocalization.getString("AbstractOrderLinkingDataStrategy.InitiatingOrderLinking.Task.Label"),
				DesktopUtilitiesGuiCache.loadImage("logo32.png"), null); //$NON-NLS-1$
		// The size is fixed at 450 by 160 pixels after construction, whatever size the dialog
		// picked for its contents.
		progressDialog.setSize(450, 160);
		return progressDialog;
	}

	/**
	 * Lets subclasses reach the data service that the base class does not expose through the
	 * strategy interface.
	 */
	protected WorklistDataService getWorklistDataService() {
		return mWorklistDataService;
	}
}
