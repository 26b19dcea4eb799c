/*
 * Connects the worklist to an external dictation program by writing XML messages to a shared
 * exchange file and by answering that program's events, which arrive through a listener on a local
 * port. The constructor builds the event handler and listener. startUp then checks the exchange
 * directory, the site secret key and the user, builds the XML writer, starts listening and sends a
 * login message. Closing stops the listener and sends a logout. Opening an item sends a study-open
 * message and records the item in the opened set and as the last item. Incoming grace-period,
 * suspend and discard events are mapped back to open items and lead to saving, switching tabs or
 * discarding.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Sets;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationState;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.AsynchronousMessageDispatcher;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.DefaultThirdPartyLogger;
import com.syrobex.rwl.integration.MessageDispatcher;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyDictationSystemUtilities;
import com.syrobex.rwl.integration.ThirdPartyLogger;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Voice2DoxDictationSystem extends ThirdPartyDictationSystem {

	/**
	 * Shared builder, created once by createBuilder with a default logger and an asynchronous
	 * message dispatcher.
	 */
	public static final DictationSystemBuilder<Voice2DoxDictationSystem> VOICE2DOX_BUILDER = createBuilder();

	private static final String EXCHANGE_FILE_NAME = "study.xml";

	/**
	 * Ids for which openDictationHook ran. closeHook sends a discard message only for ids in this
	 * set and always removes the closed id.
	 */
	private final Set<UniversalWorkflowItemId> mOpenedItems = Sets.newHashSet();
	private final MessageDispatcher mMessageDispatcher;

	public final ThirdPartyLogger mLogger;

	private final File mExchangeDirectory;
	/**
	 * Stays null until startUp resolves it inside the exchange directory, so no message can be
	 * written before startUp passes its directory check.
	 */
	private File mExchangeFile;
	private final int mPortNumber;
	private Voice2DoxEventHandler mEventHandler;
	/**
	 * Package-visible because the event handler reads and clears it. openDictationHook skips any
	 * id equal to it, so it must be cleared whenever that item stops being the open one.
	 */
	UniversalWorkflowItemId mLastItemId;
	Voice2DoxXmlWriter mXmlWriter;
	private Voice2DoxEventListener mEventListener;
	private String mSessionId;

	/**
	 * Creates the listener without starting it. Nothing is written or received until startUp runs.
	 */
	Voice2DoxDictationSystem(WorklistDataService worklistDataService,
							 WorklistErrorList errorList,
							 LocalOrderStateTracker localOrderTracker,
							 HasNextOrder hasNextOrder,
							 PreferenceNodeInterface preferenceRoot,
							 DictationSystemPreferences dictationSystemPreferences,
							 SessionIdTracker sessionIdTracker,
							 String exchangeDir,
							 int portNumber,
							 ThirdPartyLogger thirdPartyLogger,
							 MessageDispatcher messageDispatcher) {
		super(DictationSystemEnum.VOICE2DOX,
				worklistDataService,
				errorList,
				localOrderTracker,
				hasNextOrder,
				preferenceRoot,
				dictationSystemPreferences,
				new DictationFinalizer(new NoAudioTransferManager(worklistDataService)),
				new AutomaticSynchronizationStrategy(false),
				sessionIdTracker);
		mLogger = thirdPartyLogger;
		mMessageDispatcher = messageDispatcher;
		mLogger.printTrace("Creating listener on port " + portNumber);
		mLogger.printTrace("exchange directory: " + exchangeDir);
		mExchangeDirectory = new File(exchangeDir);
		mPortNumber = portNumber;
		// This is a placeholder rather than null, so the first open compares against an id of no
		// loaded item. The field becomes null again after a discard, a close or a suspend.
		mLastItemId = new UniversalWorkflowItemId("acc", "pid");
		// The handler is built first because the listener is constructed with it.
		mEventHandler = createHandler();
		mEventListener = new Voice2DoxEventListener(mPortNumber, mEventHandler);
		mSessionId = sessionIdTracker.getSessionId();
	}

	/**
	 * The checks run from cheapest to costliest, and each failure is reported as an initialization
	 * exception whose message names the missing piece. The listener starts only after the XML
	 * writer exists, because incoming events may lead to outgoing messages.
	 */
	void startUp() throws DictationSystemInitializationException {
		if (!mExchangeDirectory.isDirectory()) {
			String errorMessage = "Voice2Dox configuration error: " + mExchangeDirectory.getAbsolutePath() + " is not available.";
			throw new DictationSystemInitializationException(errorMessage, null, errorMessage);
		}

		mExchangeFile = new File(mExchangeDirectory, EXCHANGE_FILE_NAME);

		String secretKey = getWorklistDataService().getSiteConfiguration().getVoice2DoxSecretKey();
		if (secretKey.isEmpty()) {
			String errorMessage = "Voice2Dox configuration error: secret key not available.";
			throw new DictationSystemInitializationException(errorMessage, null, errorMessage);
		}

		if (getWorklistDataService().getUser() == null) {
			String errorMessage = DictationSystemLabels.getLabel(getDictationSystemType()) +
					": User name is not available.";
			throw new DictationSystemInitializationException(errorMessage, null, errorMessage);
		}

		// An EncryptionException and an IOException from the writer's security setup are reported
		// as two different configuration errors: failed encryption versus a badly formatted key.
		try {
			mXmlWriter = new Voice2DoxXmlWriter(getWorklistDataService().getUser(), new Voice2DoxSecurity(secretKey), mSessionId);
		} catch (EncryptionException e) {
			String errorMessage = "Voice2Dox configuration error: encryption using secret key failed.";
			throw new DictationSystemInitializationException(errorMessage, null, errorMessage);
		} catch (IOException e) {
			String errorMessage = "Voice2Dox configuration error: secret key has bad format.";
			throw new DictationSystemInitializationException(errorMessage, null, errorMessage);
		}

		try {
			mEventListener.startListening();
		} catch (Exception e) {
			String errorMessage = "Error while starting Voice2Dox dictation system: " + e.getMessage();
			DebugUtilities.printWarning(errorMessage);
			throw new DictationSystemInitializationException(errorMessage, null, errorMessage);
		}
		// Login comes last because its message factory needs mXmlWriter and the write needs
		// mExchangeFile, and both are set only above.
		login();
	}

	@Override
	public void threadSafeCloseDictationSystemHook() {
		// The listener is stopped first so that no incoming event is handled while or after the
		// logout is written.
		mEventListener.stopListening();
		logout();
	}

	/**
	 * Sends the login message asynchronously. A failure is logged and shown to the user, who is
	 * told to restart to dictate. No retry is made here.
	 */
	private void login() {
		CallAdapter<Void> callback = new CallAdapter<Void>() {
			@Override
			public void handleException(Exception e) {
				String errorMessage =
						"Failed to log in to " + DictationSystemLabels.getLabel(getDictationSystemType()) + ".\n" +
						"To dictate with " + DictationSystemLabels.getLabel(getDictationSystemType()) +
						" please restart MelvaVo.\n\n" +
						"Please contact your PACS administrator if the problem persists.";

				mLogger.printException(errorMessage, e);
				ThirdPartyDictationSystemUtilities.showErrorMessage(errorMessage);
			}
		};

		writeMessage(createLoginMessageFactory(), callback);
	}

	private MessageFactory createLoginMessageFactory() {
		return new MessageFactory() {
			@Override
			public byte[] createMessage() throws DictationSystemInitializationException, Voice2DoxXmlException {
				return mXmlWriter.buildMessage("UserLogin").getBytes();
			}
		};
	}
	private boolean isExchangeFileExist() {
		return (mExchangeFile.exists());
	}

	/**
	 * The logout is written only when no exchange file is present at that path, so a message still
	 * waiting there is left in place and the logout is skipped.
	 */
	private void logout() {
		if (!isExchangeFileExist()) {
			mLogger.printTrace("Logout.");

			// A plain CallAdapter is passed with no overridden handler, unlike the login and open
			// callbacks.
			writeMessage(createLogoutMessageFactory(), new CallAdapter<>());
		} else {
			mLogger.printTrace("Logout drop skipped since the exchange file still exists.");
		}
	}

	private MessageFactory createLogoutMessageFactory() {
		return new MessageFactory() {
			@Override
			public byte[] createMessage() throws Voice2DoxXmlException {
				return mXmlWriter.buildMessage("UserLogout").getBytes();
			}
		};
	}

	/**
	 * The parameter has the same name as the field, so the bare name here is the item being opened
	 * and this.mLastItemId is the previous one. Re-opening the same id returns early without
	 * writing a second study-open message.
	 */
	@Override
	protected void openDictationHook(UniversalWorkflowItemId mLastItemId) {
		if (mLastItemId.equals(this.mLastItemId)) {
			mLogger.printTrace("Order already opened " + mLastItemId);
			return;
		}

		if (isAddendum(mLastItemId)) {
			mLogger.printTrace("Opening order for addendum " + mLastItemId);
		} else {
			mLogger.printTrace("Opening order for dictation " + mLastItemId);
		}
		CallAdapter<Void> callback = new CallAdapter<Void>() {
			@Override
			public void handleException(Exception e) {
				String errorMessage;
				errorMessage = buildSyncErrorMessage(mLastItemId,
						DictationSystemLabels.getLabel(DictationSystemEnum.VOICE2DOX));
				mLogger.printException(errorMessage, e);
				ThirdPartyDictationSystemUtilities.showErrorMessage(errorMessage);
			}
		};
		// Without an accession number no open message is written, and an error is shown instead.
		// The id is still added to the opened set and stored as the last item below.
		if (WorklistOrderUtils.convert(mLastItemId).getAccessionNumber() == null) {
			String errorMessage = DictationSystemLabels.getLabel(getDictationSystemType()) +
					": Failed to generate XML: Accession number is missing.";
			mLogger.printError(errorMessage);
			ThirdPartyDictationSystemUtilities.showErrorMessage(errorMessage);
		} else {
			writeMessage(createMessageFactory(getWorklistDataService(), "StudyOpen",
					mLastItemId), callback);
		}
		mOpenedItems.add(mLastItemId);
		this.mLastItemId = mLastItemId;
	}

	/**
	 * Returns false when the item has no dictation state, so such an item is opened as a normal
	 * dictation.
	 */
	private boolean isAddendum(UniversalWorkflowItemId universalId) {
		boolean ret = false;
		DictationState state = getDictationState(universalId);
		if (state != null) {
			ret = state.isAddendumStarted();
		}
		return ret;
	}

	/**
	 * Failures are only logged as warnings here, with no dialog, unlike a failed open.
	 */
	private void discardMessage(UniversalWorkflowItemId universalId) {
		mLogger.printTrace("Discard order.");

		CallAdapter<Void> callback = new CallAdapter<Void>() {
			@Override
			public void handleException(Exception e) {
				String errorMessage;
				errorMessage = e.getMessage() + "\nCould not synchronize while discarding an order.";
				mLogger.printWarning(errorMessage);
			}
		};

		writeMessage(createMessageFactory(getWorklistDataService(), "StudyDiscard",
				universalId), callback);
		// The last id is cleared only if it matches the discarded item, so a later open of that
		// item is not skipped as already opened.
		if (universalId.equals(mLastItemId)) {
			mLastItemId = null;
		}
	}

	@Override
	protected void closeHook(OrderEvent event) {
		super.closeHook(event);
		UniversalWorkflowItemId universalId = event.getLoadedItemId();
		// The discard message goes out only for items this class opened that still have dictation
		// state. An item closed without ever being opened here sends nothing.
		if (mOpenedItems.contains(universalId) && null != getDictationState(universalId)) {
			discardMessage(universalId);
		}
		mOpenedItems.remove(universalId);
		if (universalId.equals(mLastItemId)) {
			mLastItemId = null;
		}
	}

	/**
	 * The accession number and the addendum flag are captured when the factory is created, while
	 * the order query and the checks run only when the dispatcher calls createMessage. The message
	 * therefore uses the addendum state from the time of the request.
	 */
	private MessageFactory createMessageFactory(
			final WorklistDataService worklistDataService,
			final String event,
			final UniversalWorkflowItemId universalItemId) {
		final String accessionNumber = WorklistOrderUtils.convert(universalItemId).getAccessionNumber();
		final boolean addendum = isAddendum(universalItemId);
		return new MessageFactory() {
			@Override
			public byte[] createMessage() throws Voice2DoxXmlException, DictationSystemException {
				WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(worklistDataService.getWorklistService(), accessionNumber);
				checkOrder(order, accessionNumber);
				return mXmlWriter.buildMessage(event, order, addendum).getBytes();
			}
		};
	}

	private void writeMessage(MessageFactory messageFactory,
							  CallListener<Void> callback) {
		mMessageDispatcher.writeMessage(mExchangeFile, messageFactory, callback);
	}

	/**
	 * Rejects an order that the external program cannot be given: a missing order, a missing
	 * entering organization, or no modality at all. A thrown exception reaches the write callback,
	 * which shows the error.
	 */
	static void checkOrder(WorklistOrder order, String accessionNumber) throws DictationSystemException {
		String sysName = DictationSystemLabels.getLabel(DictationSystemEnum.VOICE2DOX);
		if (order == null) {
			String errorMessage = sysName + ": No unique order for accession number " + accessionNumber;
			throw new DictationSystemInitializationException(errorMessage, null, errorMessage);
		}
		if (order.getProperty(WorklistOrder.EnteringOrganization) == null) {
			String errorMessage = sysName + ": Organization is not available.";
			throw new DictationSystemInitializationException(errorMessage, null, errorMessage);
		}

		Collection<WorklistRequestedProcedure> procedures = order.getRequestedProcedures();
		Set<String> modalityNames = new HashSet<>();
		// Modalities are gathered across all scheduled steps of all procedures. For example, steps
		// with modalities CT and null give {CT} and pass, while steps that all have null give an
		// empty set and fail.
		for (WorklistRequestedProcedure procedure : procedures) {
			Collection<WorklistScheduledProcedureStep> scheduledProcedureSteps = procedure.getScheduledProcedureSteps();
			Collection<String> nonNullModalities = ExtractorUtilities.collectNonNullDistinctValues(
					WorklistScheduledProcedureStep.Modality, scheduledProcedureSteps);
			modalityNames.addAll(nonNullModalities);
		}
		if (modalityNames.isEmpty()) {
			String errorMessage = sysName + ": Modality is not available.";
			throw new DictationSystemInitializationException(errorMessage, null, errorMessage);
		}
	}

	/**
	 * Each handler returns "ok" on success or an error message built by createErrorMessage, and
	 * that string becomes the reply to the external program.
	 */
	private Voice2DoxEventHandler createHandler() {
		return new Voice2DoxEventHandler() {
			@Override
			public String handleDictatedGracePeriod(WorkflowItemId workflowItemId) {
				mLogger.printTrace("handle dictated grace period " + workflowItemId.toString());
				UniversalWorkflowItemId universalId = lookup(workflowItemId);
				// A null lookup means the item is not open here. The order is then queried only to
				// choose the most specific error.
				if (universalId == null) {
					WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(getWorklistDataService().getWorklistService(),
							workflowItemId.getAccessionNumber());
					if (order == null) {
						String message = "Order "
								+ workflowItemId.getAccessionNumber()
								+ " does not exist in MelvaVo Worklist.";
						return createErrorMessage(message);
					} else if (!order.getPatient().getPatientId().equals(workflowItemId.getPatientId())) {
						String message = "Order with accession number "
								+ workflowItemId.getAccessionNumber()
								+ " exists in MelvaVo Worklist, but is not associated with patient id "
								+ workflowItemId.getPatientId();
						return createErrorMessage(message);
					} else if (!WorklistOrderUtils.hasBeenDictated(order, getLocalOrderStateTracker())) {
						String message = "Order "
								+ workflowItemId.getAccessionNumber()
								+ " is not currently opened in MelvaVo Worklist.";
						return createErrorMessage(message);
					}
				} else {
					// For an open item, a save-and-close is requested, and the reply is "ok"
					// without waiting for it to finish.
					saveOnClose(universalId);
				}
				// Also reached when the order exists, the patient ids match and the order has
				// already been dictated. In that case "ok" is returned and nothing is closed.
				return "ok";
			}

			@Override
			String handleDictatedSentOut(WorkflowItemId workflowItemId) {
				mLogger.printTrace("handle Dictated SentOut " + workflowItemId.toString());
				return "ok";
			}

			@Override
			public String handleSuspended(WorkflowItemId workflowItemId) {
				mLogger.printTrace("handle suspended " + workflowItemId.toString());
				// Only a suspend of the last opened item moves focus back to the worklist and
				// clears that item. A suspend of any other item is acknowledged with no effect.
				if (sameOrder(workflowItemId, mLastItemId)) {
					switchToWorklist();
					mLastItemId = null;
				}
				return "ok";
			}

			@Override
			public String handleDiscarded(WorkflowItemId workflowItemId) {
				mLogger.printTrace("handle discarded " + workflowItemId.toString());
				UniversalWorkflowItemId universalId = lookup(workflowItemId);
				// For an item that is not open, every branch returns an error. Only an open item
				// goes on to discard below.
				if (universalId == null) {
					WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(getWorklistDataService().getWorklistService(),
							workflowItemId.getAccessionNumber());
					if (order == null) {
						String message = "Order with accession number "
								+ workflowItemId.getAccessionNumber()
								+ " could not be queried on the PACS. Has this order been deleted?";
						return createErrorMessage(message);
					} else if (!order.getPatient().getPatientId().equals(workflowItemId.getPatientId())) {
						String message = "Order with accession number "
								+ workflowItemId.getAccessionNumber()
								+ " exists in MelvaVo Worklist, but is not associated with patient id "
								+ workflowItemId.getPatientId();
						return createErrorMessage(message);
					} else {
						String message = "Order "
								+ workflowItemId.getAccessionNumber()
								+ " is not currently open in MelvaVo Worklist.";
						return createErrorMessage(message);
					}
				}
				discard(universalId);
				return "ok";
			}

			// Compares against the current user's username with exact, case-sensitive equality.
			@Override
			protected boolean isUserNameCorrect(String userName) {
				return getWorklistDataService().getUser().getUsername().equals(userName);
			}
		};
	}

	final void saveOnClose(
			final UniversalWorkflowItemId universalId) {
		// The close is deferred into the closing request and runs only when the closing processor
		// invokes it.
		final Runnable doClose = () -> finishAndCloseDictation(universalId);

		triggerClosing(ClosingMetadataRequest.createWithSimpleProcessor(universalId,
				ClosingIntention.STANDARD_CLOSING_INTENTION, CloseDictationBehavior.SAVE, getClosingContext(),
				doClose));
	}

	private void finishAndCloseDictation(final UniversalWorkflowItemId universalId) {
		// The work runs on the event dispatch thread, either at once or queued, because it drives
		// the save API and the GUI state.
		EventQueueUtilities.invokeNowOrLater(() -> {
			// An item in an illegal state is closed through closeDictation with both flags false,
			// instead of through the save API.
			if (isIllegalState(universalId, mLogger)) {
				closeDictation(universalId, false, false);
			} else if (getDictationState(universalId).isAddendumStarted()) {
				mLogger.printTrace("save and closing addendum");
				getSaveDictationApi().finishAndCloseDictation(universalId, true, false);
			} else {
				// The go-to-next-order preference applies only to normal dictations. Addenda are
				// always finished with the next-order flag false.
				boolean shouldOpenNextOrder = DictationAudioPanelBuilder
						.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode());
				mLogger.printTrace("save and closing dictation, should open next order = " + shouldOpenNextOrder);
				getSaveDictationApi().finishAndCloseDictation(universalId, false, shouldOpenNextOrder);
			}
		});
	}

	final void switchToWorklist() {
		// With no open item there is no tab listener to use, so nothing is changed.
		// Only the first opened item's tab listener is used.
		Iterator<?> openedIds = getOpenedUniversalItemIds().iterator();
		if (!openedIds.hasNext()) {
			mLogger.printWarning("Cannot change focus to the ToRead or Patient search tab.");
			return;
		}
		OrderClosingTabListener listener = getOrderCloseTabListener((UniversalWorkflowItemId) openedIds.next());
		if (listener == null) {
			mLogger.printWarning("Cannot change focus to the ToRead or Patient search tab.");
			return;
		}
		listener.returnToOriginatingTab(null);
	}

	/**
	 * Requests a closing with DISCARD behavior. Dictation completion is fired only when the
	 * closing processor runs the deferred action.
	 */
	final void discard(final UniversalWorkflowItemId universalId) {
		final Runnable doCompleted = () -> fireDictationCompleted(universalId);

		triggerClosing(ClosingMetadataRequest.createWithSimpleProcessor(universalId,
				ClosingIntention.STANDARD_CLOSING_INTENTION, CloseDictationBehavior.DISCARD, getClosingContext(),
				doCompleted));
	}

	static DictationSystemBuilder<Voice2DoxDictationSystem> createBuilder() {
		return new Voice2DoxDictationSystemBuilder(new DefaultThirdPartyLogger(DictationSystemEnum.VOICE2DOX),
				new AsynchronousMessageDispatcher());
	}
}
