/*
 * Implements the dictation bridge interface by delegating each call to a COM invoker, and routes
 * accession numbers through a post-fix stripper in both directions. Outgoing accession numbers go
 * through stripPostFix before any lookup or report creation. The report IDs that come back are
 * handed to addToCache together with both the stripped and the raw forms. Accession numbers read
 * back from a report go through applyPostFix with that report's ID before they are returned. Both
 * collaborators are fixed at construction and shared by every call.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeBridgeInterface;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeErrorCodes;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportColumn;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.lib.integrations.dictation.powerscribe.UserProfileType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;

public class BiDirectionalPowerScribeCOMBridge implements PowerscribeBridgeInterface {
	private final PowerScribeCOMInvoker mPowerScribeInvoker;
	private final PowerscribePostFixStripper mPostFixStripper;

	/**
	 * Both collaborators are required, so checkNotNull throws NullPointerException here rather
	 * than on a later call.
	 */
	public BiDirectionalPowerScribeCOMBridge(PowerscribePostFixStripper postFixStripper, PowerScribeCOMInvoker powerScribeInvoker) {
		super();
		mPostFixStripper = Preconditions.checkNotNull(postFixStripper);
		mPowerScribeInvoker = Preconditions.checkNotNull(powerScribeInvoker);
	}

	@Override
	public void load() {
		mPowerScribeInvoker.load();
	}

	@Override
	public void login(String initString, String dvrUsername, String password)
			throws PowerscribeException {
		mPowerScribeInvoker.login(initString, dvrUsername, password);
	}

	@Override
	public void logoff() throws PowerscribeException {
		mPowerScribeInvoker.logoff();
	}

	@Override
	public ImmutableSet<Integer> accessionToUniqueID(String accessionNumber) throws PowerscribeException {
		// The lookup uses the stripped form, and the returned IDs are then recorded against both
		// forms. addToCache needs those IDs, so it must stay after the invoker call. An empty
		// result set is still passed to addToCache.
		PowerscribeAccessionNumber mainAccessionNumber = mPostFixStripper.stripPostFix(accessionNumber);
		ImmutableSet<Integer> reportIds =  mPowerScribeInvoker.accessionToUniqueID(mainAccessionNumber);
		mPostFixStripper.addToCache(reportIds, mainAccessionNumber, accessionNumber);
		return reportIds;
	}

	@Override
	public boolean closeCurrentReport() throws PowerscribeException {
		return mPowerScribeInvoker.closeCurrentReport();
	}

	@Override
	public void completeCurrentReport() throws PowerscribeException {
		mPowerScribeInvoker.completeCurrentReport();
	}

	@Override
	public PowerscribeDictation createNewReport(boolean isAddendum,
			String[] rawAccessionNumbers) throws PowerscribeException {
		// Each raw accession number is stripped before it goes to the COM side, and the list keeps
		// the input order.
		ImmutableList<PowerscribeAccessionNumber> mainAccessionNumbers = mPostFixStripper.stripPostFix(rawAccessionNumbers);
		int reportId = mPowerScribeInvoker.createNewReport(isAddendum, mainAccessionNumbers);
		// The new report ID is cached against both the stripped and the raw numbers, so a later
		// applyPostFix call for this report ID has the raw forms to work from.
		mPostFixStripper.addToCache(reportId, mainAccessionNumbers, rawAccessionNumbers);
		// The linked orders are built from the raw accession numbers, not the stripped ones.
		return new PowerscribeDictation(reportId, OrderLinkingUtilities.createLinkedOrders(rawAccessionNumbers));
	}

	@Override
	public void deleteReport(int reportId) throws PowerscribeException {
		mPowerScribeInvoker.deleteReport(reportId);
	}

	@Override
	public void disableUiElements() throws PowerscribeException {
		mPowerScribeInvoker.disableUiElements();
	}

	@Override
	public void editReport(int reportId) throws PowerscribeException {
		mPowerScribeInvoker.editReport(reportId);
	}

	@Override
	public int getCurrentAudioLength() throws PowerscribeException {
		return mPowerScribeInvoker.getCurrentAudioLength();
	}

	@Override
	public int getCurrentReport() throws PowerscribeException {
		return mPowerScribeInvoker.getCurrentReport();
	}

	@Override
	public int getCurrentUserId() throws PowerscribeException {
		return mPowerScribeInvoker.getCurrentUserId();
	}

	@Override
	public int getIsVisible() throws PowerscribeException {
		return mPowerScribeInvoker.getIsVisible();
	}

	@Override
	public String getPatientId(int reportId) throws PowerscribeException {
		String patientId = mPowerScribeInvoker.getReportInfo(reportId, ReportColumn.MRN_PARAMETER_ID);
		DebugUtilities.printDebug("PowerScribe patient Id is: " + patientId);
		return patientId;
	}

	@Override
	public String getReportState(int reportId) throws PowerscribeException {
		String reportState = mPowerScribeInvoker.getReportInfo(reportId, ReportColumn.STATE_PARAMETER_ID);
		DebugUtilities.printDebug("PowerScribe report state is: " + reportState);
		return reportState;
	}

	@Override
	public String getLeadingAccessionNumber(int reportId) throws PowerscribeException {
		try {
			// The report's primary order number column is read as a String through the typed
			// column binding.
			String powerscribeLeadingAccessionNumber = mPowerScribeInvoker.getReportInfo(reportId, ReportColumn.PON_PARAMETER_ID);
			DebugUtilities.printDebug("PowerScribe report Primary Order Number: " + powerscribeLeadingAccessionNumber);
			// A blank value means the report has no leading accession, and the caller gets null
			// instead of an empty string.
			if (StringCheck.isStringBlank(powerscribeLeadingAccessionNumber)) {
				return null;
			} else {
				return mPostFixStripper.applyPostFix(reportId, powerscribeLeadingAccessionNumber);
			}
		} catch (PowerscribeException exception) {
			// A missing or deleted report is treated as having no leading accession and returns
			// null. Any other error code is rethrown unchanged. This also covers a
			// PowerscribeException thrown by applyPostFix, because that call is inside the same
			// try block.
			if (exception.getErrorCode() == PowerscribeErrorCodes.MISSING_OR_DELETED_REPORT.getErrorCode()) {
				return null;
			} else {
				throw exception;
			}
		}
	}

	@Override
	public boolean isAddendum(int reportId) throws PowerscribeException {
		// The IS_ADDENDUM binding yields a Boolean, which is auto-unboxed here.
		boolean isAddendum = mPowerScribeInvoker.getReportInfo(reportId, ReportColumn.IS_ADDENDUM_PARAMETER_ID);
		DebugUtilities.printDebug("PowerScribe isAddendum(" + reportId + ") = " + isAddendum);
		return isAddendum;
	}

	@Override
	public ReportText getReportText(int reportId) throws PowerscribeException {
		return mPowerScribeInvoker.getReportText(reportId);
	}

	@Override
	public ImmutableSet<Integer> getReportsByAccessionNumber(String accessionNumber) throws PowerscribeException {
		// This follows the same strip, query, cache sequence as accessionToUniqueID, but against
		// the report-by-accession lookup.
		PowerscribeAccessionNumber mainAccessionNumber = mPostFixStripper.stripPostFix(accessionNumber);
		ImmutableSet<Integer> reportIds =  mPowerScribeInvoker.getReportsByAccessionNumber(mainAccessionNumber);
		mPostFixStripper.addToCache(reportIds, mainAccessionNumber, accessionNumber);
		return reportIds;
	}

	@Override
	public void hide() throws PowerscribeException {
		mPowerScribeInvoker.hide();
	}

	@Override
	public void saveCurrentReport() throws PowerscribeException {
		mPowerScribeInvoker.saveCurrentReport();
	}

	@Override
	public void show() throws PowerscribeException {
		mPowerScribeInvoker.show();
	}

	@Override
	public ImmutableSet<String> uniqueIDToAccession(int reportId) throws PowerscribeException {
		// The invoker returns the stripped forms as a set. These are turned into an array,
		// post-fixed for this report, and collected into a set again, so any values that become
		// equal after applyPostFix collapse into one.
		String[] rawAccessionNumbers = mPowerScribeInvoker.uniqueIDToAccession(reportId).toArray(new String[0]);
		return ImmutableSet.copyOf(mPostFixStripper.applyPostFix(reportId, rawAccessionNumbers));
	}

	@Override
	public String getSignatorId(int reportId) throws PowerscribeException {
		String signatorId = mPowerScribeInvoker.getReportInfo(reportId, ReportColumn.SIGNATOR_ID_PARAMETER_ID);
		DebugUtilities.printDebug("PowerScribe signator id is: " + signatorId);
		return signatorId;
	}

	@Override
	public void setUserProfile(UserProfileType type, boolean value)
			throws PowerscribeException {
		mPowerScribeInvoker.setUserProfile(type, value);
	}

	@Override
	public boolean getUserProfile(UserProfileType type) throws PowerscribeException {
		return mPowerScribeInvoker.getUserProfile(type);
	}
}
