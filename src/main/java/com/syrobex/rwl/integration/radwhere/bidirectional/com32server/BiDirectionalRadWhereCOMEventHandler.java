/*
 * Receives COM events from the dictation application and forwards them to an optional
 * BiDirectionalRadWhereListener. Report events (opened, closed, accession numbers changed) first
 * resolve their raw accession number with RadWhereAccessionNumberBuilder through CallableUtilities
 * on mExecutor. A resolved number reaches the listener, an ambiguous one raises a warning dialog,
 * and empty or unresolved ones are logged and dropped. Session events (terminated, login, logout)
 * skip the lookup and are posted straight to the Swing event thread. Each event is traced first,
 * and each forwarding event does nothing more until setListener has been called.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

/**
 * Extends the adapter and overrides the callbacks it acts on or traces.
 */
public class BiDirectionalRadWhereCOMEventHandler extends Com32BiDirectionalRadWhereListener.BiDirectionalRadWhereAdapter {
	final RadWhereAccessionNumberBuilder mAccessionNumberBuilder;
	/**
	 * Empty until setListener is called; while it is empty, each forwarding event returns early
	 * after tracing. A later setListener replaces the previous listener.
	 */
	Optional<BiDirectionalRadWhereListener> mListener;

	private final String mDictationSystemLabel;
	private final UserPromptInterface mUserPromptInterface;
	/**
	 * Runs the accession-number lookups for report events; the public constructor supplies
	 * ThreadCache.getUnderlyingThreadCache() here.
	 */
	private final Executor mExecutor;

	public BiDirectionalRadWhereCOMEventHandler(RadWhereAccessionNumberBuilder accessionNumberBuilder, DictationSystemEnum dictationSystem, UserPromptInterface userPromptInterface) {
		this(accessionNumberBuilder, dictationSystem, userPromptInterface, ThreadCache.getUnderlyingThreadCache());
	}

	/**
	 * Package-private and takes the Executor directly, while the public constructor fills it from
	 * ThreadCache.
	 */
	@VisibleForTesting
	BiDirectionalRadWhereCOMEventHandler(RadWhereAccessionNumberBuilder accessionNumberBuilder, DictationSystemEnum dictationSystem, UserPromptInterface userPromptInterface, Executor executor) {
		mAccessionNumberBuilder = accessionNumberBuilder;
		// The label is computed once and is later passed into createCallListener for the mismatch
		// dialog text.
		mDictationSystemLabel = DictationSystemLabels.getLabel(dictationSystem);
		mUserPromptInterface = userPromptInterface;
		mListener = Optional.empty();
		mExecutor = executor;
	}

	public void setListener(BiDirectionalRadWhereListener listener) {
		mListener = Optional.of(listener);
	}

	@Override
	public void reportOpened(final String siteName, final String accessionNumber, final int status, final Boolean isAddendum, final String plainText, final String richText) {
		// Tracing comes before the listener check, so events are logged even when no listener is
		// set; impendingStatus is printed as null for this event.
		BiDirectionalRadWhereUtilities.printTrace("COM event received: reportOpened(): " + createArgumentString(siteName, accessionNumber, status, isAddendum, plainText, richText, null));

		if (!mListener.isPresent()) {
			return;
		}

		// The raw accession number is resolved before run() is called, and run() is reached only
		// if the lookup yields a usable number; the two phrases feed the warning shown when it is
		// ambiguous.
		executeListenerTask(new AbstractListenerTask(accessionNumber, "open a report", "Please manually open the report in MelvaVo.") {
			@Override
			public void run(ThirdPartyDictation dictation) {
				// The listener receives the resolved ThirdPartyDictation instead of the raw
				// accession string; the other arguments are captured unchanged.
				mListener.get().reportOpened(siteName, dictation, status, isAddendum, plainText, richText);
			}
		});
	}

	@Override
	public void reportClosed(final String siteName, final String accessionNumber, final int status, final Boolean isAddendum, final String plainText, final String richText, final Integer impendingStatus) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: reportClosed(): " + createArgumentString(siteName, accessionNumber, status, isAddendum, plainText, richText, impendingStatus));

		if (!mListener.isPresent()) {
			return;
		}

		// Same flow as reportOpened, but impendingStatus is also forwarded, and it may be null
		// because it is an Integer.
		executeListenerTask(new AbstractListenerTask(accessionNumber, "close a report", "Please manually close the report in MelvaVo.") {
			@Override
			public void run(ThirdPartyDictation dictation) {
				mListener.get().reportClosed(siteName, dictation, status, isAddendum, plainText, richText, impendingStatus);
			}
		});
	}

	@Override
	public void accessionNumbersChanged(final String siteName, final String accessionNumber, final Integer numberOfAccessionNumbers, final Boolean containsAddendumDictations, final String plainText, final String richText) {
		// numberOfAccessionNumbers and containsAddendumDictations fill the status and isAddendum
		// slots of createArgumentString, so the trace shows them under those labels.
		BiDirectionalRadWhereUtilities.printTrace("COM event received: accessionNumbersChanged() with: " + createArgumentString(siteName, accessionNumber, numberOfAccessionNumbers, containsAddendumDictations, plainText, richText, null));

		if (!mListener.isPresent()) {
			return;
		}

		executeListenerTask(new AbstractListenerTask(accessionNumber, "change accession numbers", "Please verify that you are viewing the correct report in MelvaVo.") {
			@Override
			public void run(ThirdPartyDictation dictation) {
				// Only the resolved dictation is forwarded; the site, count, addendum flag and
				// text arguments appear in the trace but are not passed on.
				mListener.get().accessionNumbersChanged(dictation);
			}
		});
	}

	/**
	 * Only traces the study key and site; nothing reaches the listener.
	 */
	public void openStudy(String studyKey, String siteName) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: openStudy() [" + studyKey + ", " + siteName + "]");
	}

	@Override
	public void terminated() {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: terminated()");

		if (!mListener.isPresent()) {
			return;
		}

		// No accession lookup is needed, so the listener call is queued on the Swing event thread
		// and runs after this method has returned.
		SwingUtilities.invokeLater(() -> mListener.get().terminated());
	}

	@Override
	public void userLoggedIn(String currentUser) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: userLoggedIn [" + currentUser + "]");

		if (!mListener.isPresent()) {
			return;
		}

		SwingUtilities.invokeLater(() -> mListener.get().userLoggedIn(currentUser));
	}

	@Override
	public void userLoggedOut(String currentUser) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: userLoggedOut [" + currentUser + "]");

		if (!mListener.isPresent()) {
			return;
		}

		SwingUtilities.invokeLater(() -> mListener.get().userLoggedOut(currentUser));
	}

	@Override
	public void dictationStarted() {
		// Logged at debug level rather than trace, and not forwarded.
		BiDirectionalRadWhereUtilities.printDebug("COM event received: dictationStarted");
	}

	@Override
	public void dictationStopped() {
		BiDirectionalRadWhereUtilities.printDebug("COM event received: dictationStopped");
	}

	private static String createArgumentString(final String siteName, final String accessionNumber, final Integer status, final Boolean isAddendum, final String plainText, final String richText, final Integer impendingStatus) {
		// The int status from the report events is boxed to Integer, which lets callers without a
		// value pass null; String.format prints null as "null". Example: reportOpened("S", "A1",
		// 3, false, ...) yields "[site: S, accession: A1, status: 3, impendingStatus: null,
		// isAddendum: false, ...]".
		return String.format("[site: %s, accession: %s, status: %s, impendingStatus: %s, isAddendum: %s, plainText: %s, richText: %s]",
				siteName, accessionNumber, status, impendingStatus, isAddendum, plainText, richText);
	}

	private void executeListenerTask(ListenerTask listenerTask) {
		// The lookup is handed to CallableUtilities with mExecutor and
		// Invoker.EVENT_THREAD_INVOKER, and its outcome arrives in the CallListener from
		// createCallListener rather than being returned here.
		CallableUtilities.execute(
				createRadWhereAccessionNumberCallable(listenerTask.getAccessionNumber()),
				createCallListener(listenerTask, mDictationSystemLabel, mUserPromptInterface),
				Invoker.EVENT_THREAD_INVOKER,
				mExecutor);
	}

	private static CallListener<RadWhereAccessionNumber> createCallListener(
			final ListenerTask listenerTask,
			final String dictationSystemLabel,
			final UserPromptInterface userPromptInterface) {

		return new CallAdapter<RadWhereAccessionNumber>() {
			@Override
			public void handleSuccess(RadWhereAccessionNumber rwAccessionNumber) {
				// The == checks match only the shared sentinel instances; any other returned
				// object counts as a resolved number and reaches the last branch.
				if (rwAccessionNumber == RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER || rwAccessionNumber == RadWhereAccessionNumber.UNRESOLVED_ACCESSION_NUMBER) {
					BiDirectionalRadWhereUtilities.printWarning("Ignoring COM event callback for invalid accession number: " + listenerTask.getAccessionNumber());
				} else if (rwAccessionNumber == RadWhereAccessionNumber.AMBIGUOUS_ACCESSION_NUMBER) {
					// The text joins the task's two phrases. For reportClosed it reads "...while
					// trying to close a report from <label>", then a blank line, then the recovery
					// hint.
					userPromptInterface.showWarningDialog(
							"Unable to Find a Matching Order",
							"MelvaVo and " + dictationSystemLabel + " are not synchronized.\n" +
									"Unable to determine the order while trying to " +
									listenerTask.getActionMessage() + " from " + dictationSystemLabel + "\n" +
									"\n" +
									listenerTask.getRecoveryMessage());
				} else {
					// This is the only branch that reaches the listener, through the task's run().
					listenerTask.run(rwAccessionNumber.getRadWhereDictation());
				}
			}

			@Override
			public void handleException(Exception e) {
				// Lookup failures are only logged; the listener is not called and no dialog is
				// shown.
				BiDirectionalRadWhereUtilities.printException("An error occured while attempting to resolve a RadWhere accession number: " + listenerTask.getAccessionNumber(), e);
			}
		};
	}

	private Callable<RadWhereAccessionNumber> createRadWhereAccessionNumberCallable(String accessionNumber) {
		// The accession number is captured here, and build runs only when call() is invoked, not
		// when the Callable is created.
		return new Callable<RadWhereAccessionNumber>() {
			@Override
			public RadWhereAccessionNumber call() throws Exception {
				return mAccessionNumberBuilder.build(accessionNumber);
			}
		};
	}

	/**
	 * Bundles what one report event needs: the raw accession number to resolve, the action to run
	 * on success, and the two phrases used in the ambiguity warning.
	 */
	interface ListenerTask {
		String getAccessionNumber();
		void run(ThirdPartyDictation thirdPartyDictation);
		String getActionMessage();
		String getRecoveryMessage();
	}

	// Holds the accession number and the user messages shown if the accession number cannot be resolved
	private static abstract class AbstractListenerTask implements ListenerTask {
		private final String mAccessionNumber;
		private final String mActionMessage;
		private final String mRecoveryMessage;

		AbstractListenerTask(String accessionNumber, String actionMessage, String recoveryMessage) {
			mAccessionNumber = accessionNumber;
			mActionMessage = actionMessage;
			mRecoveryMessage = recoveryMessage;
		}

		@Override
		public String getAccessionNumber() {
			return mAccessionNumber;
		}

		@Override
		public String getActionMessage() {
			return mActionMessage;
		}

		@Override
		public String getRecoveryMessage() {
			return mRecoveryMessage;
		}
	}
}
