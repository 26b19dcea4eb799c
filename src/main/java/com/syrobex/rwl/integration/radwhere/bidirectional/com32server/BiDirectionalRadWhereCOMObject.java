/*
 * Wraps a RadWhere COM control behind blocking calls that turn COM failures into
 * RadWhereException. connect() asks the communicator to initialise and waits up to 15 seconds for
 * a connected event carrying the control, which is then kept in mRadWhereCOMControl. Every later
 * COM call goes through getCOMControl(), so calls made before a successful connect() fail. The
 * injected builder turns workflow item ids into accession strings and parses the strings the
 * control reports. disconnect() registers a latch-backed listener, requests disconnection, waits
 * up to one minute for the disconnected callback, and only then shuts the communicator down.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printDebug;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printTrace;
import static java.util.Objects.requireNonNull;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereActor;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereControlCommunicator;
import com.syrobex.rwl.integration.radwhere.bidirectional.RadWhereException;
import com.syrobex.win32com.BiDirectionalRadWhereComControl;
import com.syrobex.win32com.ComControl.ComControlException;

import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BiDirectionalRadWhereCOMObject {
	static final String RADWHERE_COCLASS_IDD = "{C1FA1A92-068C-411F-BF7F-66DE29F51A22}";
	static final String RADWHERE_INTERFACE_IID = "{4DD0A875-51C0-4A13-963E-C3037B439F7E}";
	static final String RADWHERE_EVENT_IDD = "{7619BB10-AF36-49F3-93EC-4CC87CB12663}";

	private final RadWhereAccessionNumberBuilder mRadWhereAccessionNumberBuilder;
	private final BiDirectionalRadWhereControlCommunicator mRadWhereControlCommunicator;
	/**
	 * Empty until connect() receives the connected event; disconnect() never resets it, so later
	 * calls still reach the control held before.
	 */
	private Optional<BiDirectionalRadWhereComControl> mRadWhereCOMControl = Optional.empty();

	BiDirectionalRadWhereCOMObject(
		RadWhereAccessionNumberBuilder accessionBuilder,
		BiDirectionalRadWhereControlCommunicator radWhereControlCommunicator) {
		mRadWhereAccessionNumberBuilder = requireNonNull(accessionBuilder);
		mRadWhereControlCommunicator = requireNonNull(radWhereControlCommunicator);
	}

	public void connect() throws RadWhereException {
		// An existing connection skips init() entirely and leaves mRadWhereCOMControl as it was.
		if (mRadWhereControlCommunicator.isConnected())
			return;

		Future<BiDirectionalRadWhereActor.RadWhereComConnectedEvent> connectedEventFuture =
			mRadWhereControlCommunicator.init();
		try {
			BiDirectionalRadWhereActor.RadWhereComConnectedEvent connectedEvent =
				connectedEventFuture.get(15L, TimeUnit.SECONDS);
			mRadWhereCOMControl = Optional.of(connectedEvent.mComControl);
		} catch (TimeoutException | ExecutionException e) {
			throw new RadWhereException("Unable to create COM connection to RadWhere", e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag cleared by get() so callers further up can still see the
			// interruption.
			Thread.currentThread().interrupt();
			throw new RadWhereException("Interrupted while waiting for COM connection to RadWhere", e);
		}
	}

	public void disconnect() throws RadWhereException {
		DisconnectionListener disconnectionListener = new DisconnectionListener();
		// The listener is registered before disconnection is requested so that a disconnected()
		// callback fired in response cannot be missed before the wait begins.
		mRadWhereControlCommunicator.addListener(disconnectionListener);
		mRadWhereControlCommunicator.disconnect();
		try {
			printTrace("Waiting for RadWhere COM object to be disconnected");
			disconnectionListener.waitForDisconnection();
			printTrace("RadWhere COM object disconnected");
		} finally {
			// Removed in finally so a timed-out or interrupted wait does not leave the listener
			// attached to the communicator.
			mRadWhereControlCommunicator.removeListener(disconnectionListener);
		}

		printTrace("Shutting down RadWhere actor");
		// Reached only after the disconnected callback has arrived; if the wait throws, the
		// communicator is not shut down here.
		mRadWhereControlCommunicator.shutdown();
		printTrace("Radwhere actor was shutdown");
	}

	public boolean start() throws RadWhereException {
		try {
			boolean started = getCOMControl().Start();
			printTrace("RadWhereCOMInvoker: start done: " + started);
			return started;
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling start()", e);
		}
	}

	public void stop() throws RadWhereException {
		try {
			getCOMControl().Stop();
			printTrace("RadWhereCOMInvoker: stopped");
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling stop()", e);
		}
	}

	public boolean login(String userName, String password) throws RadWhereException {
		try {
			boolean result = getCOMControl().Login(userName, password);
			printTrace("RadWhereCOMInvoker: Login done for [" + userName + "], result: " + result);
			return result;
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling login()", e);
		}
	}

	public void logout() throws RadWhereException {
		try {
			getCOMControl().Logout();
			printTrace("RadWhereCOMInvoker: Logged out");
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling logout()", e);
		}
	}

	public boolean openReport(UniversalWorkflowItemId itemId) throws RadWhereException {
		RadWhereAccessionNumber radWhereAccessionNumber = mRadWhereAccessionNumberBuilder.build(itemId);
		// Ids that build to one of the sentinel values (empty, ambiguous, unresolved) give false
		// without touching the COM control, so a missing connection is not reported on this path.
		if (!radWhereAccessionNumber.isFullyResolved())
			return false;

		printTrace("RadWhereCOMInvoker: Opening a report ["
			+ radWhereAccessionNumber.getRadWhereAccessionString() + "]");
		try {
			String accessionsString = radWhereAccessionNumber.getRadWhereAccessionString();
			// The first argument is always an empty string here; only the accession string
			// identifies the report to open.
			return getCOMControl().OpenReport("", accessionsString);
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling openReport()", e);
		}
	}

	public boolean closeReport(boolean signed, boolean preliminary) throws RadWhereException {
		try {
			printTrace("RadWhereCOMInvoker: Closing current report, signed["
				+ signed + "] preliminary[" + preliminary + "]");
			return getCOMControl().CloseReport(signed, preliminary);
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling closeReport()", e);
		}
	}

	public boolean isMinimized() throws RadWhereException {
		try {
			return getCOMControl().isMinimized();
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling isMinimized()", e);
		}
	}

	public void minimize(boolean bMinimize) throws RadWhereException {
		try {
			getCOMControl().setMinimized(bMinimize);
			printTrace("RadWhereCOMInvoker: set minimized = ["
				+ bMinimize + "]");
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling minimize()", e);
		}
	}

	public RadWhereAccessionNumber getCurrentRadWhereAccessionNumber() {
		RadWhereAccessionNumber accessionNumber;
		try {
			String accessionString = getCOMControl().getAccessionNumbers();
			accessionNumber = mRadWhereAccessionNumberBuilder.build(accessionString);
		} catch (ComControlException e) {
			printDebug("RadWhereCOMInvoker: The following exception occured while retrieving the current order: "
				+ e.getMessage());
			// Unlike most wrappers, a COM failure, including having no connection yet, is logged
			// and mapped to the empty sentinel, so callers get a value that is not fully resolved
			// instead of an exception.
			accessionNumber = RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;
		}
		printDebug("RadWhereCOMInvoker: getCurrentRadWhereAccessionNumber(): ["
			+ accessionNumber + "]");

		return accessionNumber;
	}

	public int addAccessionNumbers(Collection<WorkflowItemId> pItems) throws RadWhereException {
		// Copying into an ImmutableList adapts any Collection to the List overload of the builder.
		RadWhereAccessionNumber accessionNumber = mRadWhereAccessionNumberBuilder.build(
			ImmutableList.copyOf(pItems));
		printTrace("RadWhereCOMInvoker: Adding accession numbers: " + accessionNumber
			+ " to the current open dictation");
		try {
			return getCOMControl().AssociateOrders(accessionNumber.getRadWhereAccessionString());
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling addAccessionNumbers( "
				+ accessionNumber.getRadWhereAccessionString() + " )", e);
		}
	}

	public void removeAccessionNumbers(Collection<WorkflowItemId> pItems) throws RadWhereException {
		RadWhereAccessionNumber accessionNumber = mRadWhereAccessionNumberBuilder.build(
			ImmutableList.copyOf(pItems));
		printTrace("RadWhereCOMInvoker: Removing accession numbers: " + accessionNumber
			+ " from the current open dictation");
		try {
			getCOMControl().DissociateOrders(accessionNumber.getRadWhereAccessionString());
		} catch (ComControlException e) {
			throw new RadWhereException("Error calling removeAccessionNumbers( "
				+ accessionNumber.getRadWhereAccessionString() + " )", e);
		}
	}

	public boolean isReportOpen() {
		try {
			String accessions = getCOMControl().getAccessionNumbers();
			// A report counts as open when the control reports any non-blank accession string; a
			// COM failure, including no connection, is logged and reads as no report open.
			return accessions != null && !StringCheck.isStringBlank(accessions);
		} catch (ComControlException e) {
			DebugUtilities.printException("Unexpected exception while checking if there is a report open in BiDirectional RadWhere/PS360", e);
			return false;
		}
	}

	/**
	 * Single gate for every COM call: an empty Optional becomes a ComControlException, which the
	 * public methods turn into RadWhereException or into a fallback value.
	 */
	private BiDirectionalRadWhereComControl getCOMControl() throws ComControlException {
		if (mRadWhereCOMControl.isPresent())
			return mRadWhereCOMControl.get();
		else
			throw new ComControlException("COM connection to RadWhere not initialized", new NullPointerException());
	}

	/**
	 * Bridges the asynchronous disconnected() callback to a blocking wait through a one-count
	 * latch; the second constructor lets tests supply their own latch.
	 */
	@VisibleForTesting
	static class DisconnectionListener extends Com32BiDirectionalRadWhereListener.BiDirectionalRadWhereAdapter {
		private final CountDownLatch mDisconnectionLatch;

		DisconnectionListener() {
			this(new CountDownLatch(1));
		}

		@VisibleForTesting
		DisconnectionListener(CountDownLatch disconnectionLatch) {
			mDisconnectionLatch = requireNonNull(disconnectionLatch);
		}

		@Override
		public void disconnected() {
			// Counting down a latch already at zero has no effect, so duplicate callbacks are
			// harmless.
			mDisconnectionLatch.countDown();
		}

		void waitForDisconnection() throws RadWhereException {
			try {
				// await returns false after one minute without a callback, which becomes a
				// RadWhereException; an interrupt instead restores the flag and raises
				// IllegalStateException.
				if (!mDisconnectionLatch.await(1, TimeUnit.MINUTES)) {
					throw new RadWhereException("Timed out while waiting for RadWhere COM object to be disconnected.");
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Interrupted while waiting for RadWhere COM object to be disconnected.");
			}
		}
	}
}
