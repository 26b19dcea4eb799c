/*
 * Implements BiDirectionalRadWhereFacade over a BiDirectionalRadWhereCOMObject and registers a
 * BiDirectionalRadWhereCOMEventHandler with the control communicator, so COM events reach the
 * listener passed to setListener. load connects and then retries start, logout waits for a
 * terminated event before returning, and unload disconnects. The remaining methods delegate to the
 * COM object, and after adding or removing accession numbers the current dictation is read back to
 * build the result.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereActor;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereControlCommunicator;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereControlCommunicatorImpl;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereFacade;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;
import com.syrobex.rwl.integration.radwhere.bidirectional.RadWhereException;

import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BiDirectionalRadWhereCOMImpl implements BiDirectionalRadWhereFacade {

	/**
	 * Together with the next constant, this bounds the loop in load: at most five start() calls
	 * with a 200 ms pause after each failure, so about one second of sleeping when every attempt
	 * fails.
	 */
	private static final int START_RETRY_DELAY_MS = 200;
	private static final int MAX_START_RETRY_ATTEMPTS = 5;

	private final BiDirectionalRadWhereCOMObject mRadWhereCOMObject;
	private final BiDirectionalRadWhereCOMEventHandler mRadWhereCOMEventHandler;
	private final String mDictationSystemLabel;
	private final BiDirectionalRadWhereControlCommunicator mRadWhereControlCommunicator;

	public BiDirectionalRadWhereCOMImpl(WorklistDataService worklistDataService, DictationSystemEnum dictationSystem, PostFixStripper postfixStripper, UserPromptInterface userPromptInterface) {
		// The public path builds a RadWhereAccessionNumberBuilderImpl from the data service, its
		// site order group and the postfix stripper, and passes no pulse callback.
		this(new RadWhereAccessionNumberBuilderImpl(
					new WorklistDataServiceWorkflowItemIdResolver(worklistDataService, postfixStripper),
					worklistDataService,
					worklistDataService.getSiteConfiguration().getOrderGroup(),
					postfixStripper),
				dictationSystem,
				userPromptInterface,
				Optional.empty());
	}

	@VisibleForTesting
	BiDirectionalRadWhereCOMImpl(
			RadWhereAccessionNumberBuilder accessionNumberBuilder,
			DictationSystemEnum dictationSystem,
			UserPromptInterface userPromptInterface,
			Optional<BiDirectionalRadWhereActor> pulseCallback) {

		// The event handler and the COM object share one accessionNumberBuilder, and the COM
		// object gets the same communicator that the handler is added to as a listener below.
		mRadWhereCOMEventHandler = new BiDirectionalRadWhereCOMEventHandler(accessionNumberBuilder, dictationSystem, userPromptInterface);
		mRadWhereControlCommunicator = new BiDirectionalRadWhereControlCommunicatorImpl();
		mRadWhereCOMObject = new BiDirectionalRadWhereCOMObject(accessionNumberBuilder, mRadWhereControlCommunicator);
		mRadWhereControlCommunicator.load(pulseCallback);
		mRadWhereControlCommunicator.addListener(mRadWhereCOMEventHandler);
		mDictationSystemLabel = DictationSystemLabels.getLabel(dictationSystem);
	}

	@Override
	public void setListener(BiDirectionalRadWhereListener listener) {
		// Stored only in the event handler; events that arrive before this call are dropped there.
		mRadWhereCOMEventHandler.setListener(listener);
	}

	@Override
	public void load() throws RadWhereException {
		// connect() runs once, and only start() is retried.
		mRadWhereCOMObject.connect();

		boolean started = false;
		int attempts = 0;
		// The do/while makes at least one attempt. Trace: false, false, true leaves attempts at 3
		// after two 200 ms waits; five falses leave attempts at 5 and throw below, and the last
		// failure still sleeps before the loop ends.
		do {
			started = mRadWhereCOMObject.start();
			if (!started) {
				waitForNextStartRetry();
			}
			attempts++;
		} while (!started && attempts < MAX_START_RETRY_ATTEMPTS);

		if (!started) {
			throw new RadWhereException("Unable to start " + mDictationSystemLabel + ": start() returned false. " +
					attempts + " unsuccessful attempts were made.");
		}

		BiDirectionalRadWhereUtilities.printTrace(mDictationSystemLabel + " started successfully after " + attempts + " attempt(s).");
	}

	/**
	 * An interrupt during the pause restores the thread's interrupt flag and aborts load with a
	 * RadWhereException instead of continuing the retries.
	 */
	private void waitForNextStartRetry() throws RadWhereException {
		try {
			Thread.sleep(START_RETRY_DELAY_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RadWhereException("An interrupted exception occurred while waiting to re-try starting up " + mDictationSystemLabel, e);
		}
	}

	@Override
	public void login(String userName, String password) throws RadWhereException {
		// A false return is logged as a warning and otherwise ignored; no exception follows from
		// it.
		boolean loginSucceeded = mRadWhereCOMObject.login(userName, password);
		if (!loginSucceeded) {
			BiDirectionalRadWhereUtilities.printWarning("Login seems to be successful for [" + userName + "], but the return value is [" +
					loginSucceeded + "] which might indicate some limitations in RadWhere's user interface.");
		}
	}

	@Override
	public void logout() throws RadWhereException {
		// The listener is registered before logout and stop, so a terminated event raised during
		// stop is counted by its latch rather than missed. The finally block removes it, even
		// after a timeout.
		TerminationListener terminationListener = new TerminationListener();
		mRadWhereControlCommunicator.addListener(terminationListener);

		mRadWhereCOMObject.logout();
		mRadWhereCOMObject.stop();

		try {
			BiDirectionalRadWhereUtilities.printTrace("Waiting for PowerScribe application to terminate");
			// Blocks the calling thread for up to one minute.
			terminationListener.waitForTermination();
			BiDirectionalRadWhereUtilities.printTrace("PowerScribe application was terminated");
		} finally {
			mRadWhereControlCommunicator.removeListener(terminationListener);
		}
	}

	@Override
	public void unload() throws RadWhereException {
		mRadWhereCOMObject.disconnect();
	}

	@Override
	public boolean openReport(UniversalWorkflowItemId universalWorkflowItemId) throws RadWhereException {
		return mRadWhereCOMObject.openReport(universalWorkflowItemId);
	}

	@Override
	public boolean closeReport(boolean save) throws RadWhereException {
		// The second closeReport argument is always false from this facade.
		return mRadWhereCOMObject.closeReport(save, false);
	}

	@Override
	public boolean isMinimized() throws RadWhereException {
		return mRadWhereCOMObject.isMinimized();
	}

	@Override
	public void minimize() throws RadWhereException {
		mRadWhereCOMObject.minimize(true);
	}

	@Override
	public void maximize() throws RadWhereException {
		// maximize reuses minimize and passes false.
		mRadWhereCOMObject.minimize(false);
	}

	@Override
	public ThirdPartyDictation getCurrentRadWhereDictation() {
		return mRadWhereCOMObject.getCurrentRadWhereAccessionNumber().getRadWhereDictation();
	}

	@Override
	public boolean addAccessionNumbers(Collection<WorkflowItemId> workflowItemIds) throws RadWhereException {
		mRadWhereCOMObject.addAccessionNumbers(workflowItemIds);
		// The result comes from the dictation read back after the change: true only if it contains
		// every given id.
		return getCurrentRadWhereDictation().containsAll(workflowItemIds);
	}

	@Override
	public boolean removeAccessionNumbers(Collection<WorkflowItemId> workflowItemIds) throws RadWhereException {
		mRadWhereCOMObject.removeAccessionNumbers(workflowItemIds);
		// True only when the dictation read back after removal does not report a partial match for
		// the given ids.
		return !getCurrentRadWhereDictation().isPartiallyMatching(workflowItemIds);
	}

	@Override
	public boolean isReportOpen() {
		return mRadWhereCOMObject.isReportOpen();
	}

	/**
	 * The latch starts at 1, so the first terminated event releases the wait, and any later ones
	 * have no further effect.
	 */
	public class TerminationListener extends Com32BiDirectionalRadWhereListener.BiDirectionalRadWhereAdapter {

		private final CountDownLatch mTerminationLatch = new CountDownLatch(1);

		@Override
		public void terminated() {
			mTerminationLatch.countDown();
		}

		void waitForTermination() throws RadWhereException {
			try {
				// await returns false on timeout, which becomes a RadWhereException. An interrupt
				// restores the interrupt flag and is raised as an unchecked IllegalStateException
				// instead.
				if (!mTerminationLatch.await(1, TimeUnit.MINUTES)) {
					throw new RadWhereException("Timed out while waiting for PowerScribe application to terminate.");
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Interrupted while waiting for PowerScribe application to terminate");
			}
		}
	}
}
