/*
 * Decides whether a user may move Ready worklist orders to the Not Ready worklist, and performs
 * that move from the Patient Record button or a worklist right-click. The static create factory
 * checks the server configuration and the user's privileges, then returns either
 * DemoteFromReadyManagerImpl or the disabled manager. In the implementation, the button's action
 * starts the patient record's closing flow. That flow's prompt asks for confirmation, demotes the
 * order's workflow items, then discards pending edits and closes the order. The right-click path
 * checks de-identification mode, asks for confirmation, demotes one order and refreshes the
 * worklist. Both paths share doDemote, which calls WorkflowServices13.demoteFromReady behind a
 * progress dialog and shows any failure in an error dialog.
 */
package com.syrobex.rwl.demotefromready;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;
import StringUtilities.ToString;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.demotefromready.DemoteFromReadyFrontEndConfiguration;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler.ReadyToCloseVerifier;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.DefaultClosingConfirmationHandler;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationLockErrorTypeInfo;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;
import com.syrobex.worklistservice.lib.WorkflowServices13;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rx.Observable;

/**
 * Implementations answer feature-level queries (enabled, label, tooltip, de-identification) and
 * order-level checks, and supply the button and right-click actions; obtain one through create or
 * disabled.
 */
public interface DemoteFromReadyManager {

	boolean isEnabled();

	String getButtonLabel();

	String getTooltip();

	/**
	 * Returns an action bound to the given order and patient record; the disabled manager returns
	 * empty.
	 */
	Optional<Action> createButtonAction(UniversalWorkflowItemId orderUwii,
			WorkflowPatientRecordControl patientRecordControl);

	boolean isMelvaVoCurrentlyDeIdentified();

	Observable<Boolean> getDeidentificationModeObservable();

	boolean canDemoteBasedOnOrder(WorklistOrder order);

	/**
	 * A demote needs both an acceptable order and de-identification mode off. In the disabled
	 * manager this is false for every order, because canDemoteBasedOnOrder is false there.
	 */
	default boolean canDemoteBasedOnAllCriteria(WorklistOrder order) {
		return canDemoteBasedOnOrder(order) && !isMelvaVoCurrentlyDeIdentified();
	}

	Optional<ReadOrderAction> getRightClickReadAction();

	/**
	 * Returns true when a right-click demote may go ahead; the enabled manager shows a warning
	 * dialog before each false.
	 */
	boolean checkForRightClickLimitations(WorklistOrder order);

	void performRightClickAction(WorklistOrder order, WorklistRefresher worklistRefresher);

	UserPromptInterface getUserPromptInterface();

	public static DemoteFromReadyManager create(
			WorklistDataService dataService,
			ImmutableSet<Privilege> userPrivileges,
			UserPromptInterface userPromptInterface,
			LocalOrderStateTracker localOrderStateTracker,
			DeIdentificationManager deIdentificationManager) {
		// A null WorkflowServices13 is treated as unavailable and turns the feature off, so later
		// calls never need the service.
		Optional<WorkflowServices13> workflowServices13 = Optional.ofNullable(dataService.getWorkflowServices13());
		if (!workflowServices13.isPresent()) {
			DebugUtilities.printTrace("The Demote from ready feature is disabled because WorkflowServices13 is not available.");
			return disabled();
		}
		DemoteFromReadyFrontEndConfiguration demoteFromReadyConfiguration;
		// A ServiceException while reading the configuration disables the feature instead of
		// escaping from create.
		try {
			demoteFromReadyConfiguration = workflowServices13.get().getDemoteFromReadyConfiguration();
		} catch (ServiceException e) {
			DebugUtilities.printException(
					"The Demote from ready configuration could not be read. The feature will be disabled.", e);
			return disabled();
		}

		boolean isEnabledInConfiguration = demoteFromReadyConfiguration.isEnabled();
		boolean hasReportingWorklistPrivilege = userPrivileges.contains(PrivilegeSet.REPORTING_WORKLIST);
		boolean dictateButtonPrivilege = userPrivileges.contains(PrivilegeSet.DICTATE_REPORT);

		// All three conditions are required. For example, if the configuration enables the feature
		// and the user holds REPORTING_WORKLIST but not DICTATE_REPORT, the else branch runs and
		// logs which privilege is missing.
		if (isEnabledInConfiguration && hasReportingWorklistPrivilege && dictateButtonPrivilege) {
			DebugUtilities.printTrace("The demote from ready feature is enabled.");
			// The raw configured label and tooltip are passed through; the constructor trims,
			// truncates or defaults them.
			return new DemoteFromReadyManagerImpl(workflowServices13.get(), dataService.getUser().getUsername(),
					userPromptInterface, deIdentificationManager, localOrderStateTracker,
					demoteFromReadyConfiguration.getButtonLabel(), demoteFromReadyConfiguration.getTooltip());
		} else {
			DebugUtilities.printTrace("The demote from ready feature will be disabled.");
			// The privilege detail is logged only when the configuration enables the feature,
			// because otherwise the privileges do not decide anything.
			if (isEnabledInConfiguration) {
				DebugUtilities.printTrace(
						"The demote from ready feature enabled in configuration but user is missing some privileges. Not enabling the feature.");
				DebugUtilities.printTrace("User needs " + PrivilegeSet.REPORTING_WORKLIST.getName() + "("
						+ (hasReportingWorklistPrivilege ? "enabled" : "disabled") + ") and "
						+ PrivilegeSet.DICTATE_REPORT.getName() + "(" + (dictateButtonPrivilege ? "enabled" : "disabled")
						+ ")");
			}
			return disabled();
		}
	}

	public static DemoteFromReadyManager disabled() {
		return new DisabledDemoteFromReadyManager();
	}

	/**
	 * A single shared disabled instance, built when the interface is initialized; disabled()
	 * instead returns a new instance on each call.
	 */
	public static DemoteFromReadyManager FAKE = DemoteFromReadyManager.disabled();

	/**
	 * The enabled manager. It keeps the service, the user name and the UI helpers for its lifetime
	 * and stores no per-order state between calls.
	 */
	public class DemoteFromReadyManagerImpl implements DemoteFromReadyManager {
		/**
		 * Format that takes the label and tells the user to perform the action from the Patient
		 * Record instead.
		 */
		private static final String DEMOTE_FROM_PRT = "Please '%s' from the Patient Record.";
		private static final String CANNOT = "Cannot ";

		private static final int MAX_LINKED_ACCESSION_NUMBERS_TO_PRINT = 5;

		private static final String DEFAULT_DEMOTE_FROM_READY_LABEL = "Return to Technologist";
		private static final String DEFAULT_DEMOTE_FROM_READY_TOOLTIP = "Move the order(s) to the Not Ready Worklist";

		private static final String CONFIRMATION_MESSAGE = "This will move the %s%s to the Not Ready Worklist.";

		/**
		 * Passed to buildProgressDialog so no cancel button is offered; doDemote still checks
		 * isCancelled.
		 */
		private static final boolean DO_NOT_SHOW_CANCEL_BUTTON = false;

		private static final int DELAY_BEFORE_SHOW_PROGRESS_DIALOG_IN_MS = 1000;

		/**
		 * When a configured tooltip is longer than this, it is cut to 100 characters and "..." is
		 * appended, giving 103.
		 */
		private static final int MAX_TOOLTIP_LENGTH = 100;

		/**
		 * Applied after trailing dots are stripped; a longer label is cut to exactly 30
		 * characters.
		 */
		private static final int MAX_BUTTON_LABEL_LENGTH = 30;

		private static final String LABEL_ELLIPSIS = "...";

		private final WorkflowServices13 mWorkflowServices13;
		private final String mCurrentUsername;
		private final UserPromptInterface mUserPromptInterface;
		private final DeIdentificationManager mDeIdentificationManager;
		private final LocalOrderStateTracker mLocalOrderStateTracker;
		private final Optional<ReadOrderAction> mReadOrderAction;
		/**
		 * Configured label with trailing dots removed, then truncated or defaulted. It is the text
		 * of every dialog title, message and confirm option, and getButtonLabel adds the ellipsis.
		 */
		private String mConfigurationLabelBeforeEllipsis;
		/**
		 * Sanitized tooltip; package-visible and read directly by the button action.
		 */
		String mDisplayableTooltip;

		DemoteFromReadyManagerImpl(WorkflowServices13 workflowServices13, String currentUsername,
				UserPromptInterface userPromptInterface, DeIdentificationManager deIdentificationManager,
				LocalOrderStateTracker localOrderStateTracker, String demoteFromReadyLabel,
				String demoteFromReadyTooltip) {
			mWorkflowServices13 = workflowServices13;
			mCurrentUsername = currentUsername;
			mUserPromptInterface = userPromptInterface;
			mDeIdentificationManager = deIdentificationManager;
			mLocalOrderStateTracker = localOrderStateTracker;
			mConfigurationLabelBeforeEllipsis = getDemoteButtonLabelString(demoteFromReadyLabel);
			mDisplayableTooltip = getDisplayableTooltip(demoteFromReadyTooltip);
			// The right-click read action is built once and given this manager, so
			// getRightClickReadAction returns the same Optional on each call.
			mReadOrderAction = Optional.of(new DemoteFromReadyReadAction(this));
		}

		@Override
		public String getButtonLabel() {
			// Adds back the ellipsis the constructor stripped; for example, a configured "Return
			// to Technologist.." displays as "Return to Technologist...".
			return mConfigurationLabelBeforeEllipsis + LABEL_ELLIPSIS;
		}

		@Override
		public String getTooltip() {
			return mDisplayableTooltip;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public Observable<Boolean> getDeidentificationModeObservable() {
			return mDeIdentificationManager.getDeIdentifyProperty().getObservable();
		}

		@Override
		public boolean isMelvaVoCurrentlyDeIdentified() {
			return mDeIdentificationManager.isDeIdentified();
		}

		@Override
		public Optional<ReadOrderAction> getRightClickReadAction() {
			return mReadOrderAction;
		}

		@Override
		public UserPromptInterface getUserPromptInterface() {
			return mUserPromptInterface;
		}

		@Override
		public Optional<Action> createButtonAction(UniversalWorkflowItemId uwii,
				WorkflowPatientRecordControl patientRecordControl) {
			// Builds a new action on each call, capturing uwii and patientRecordControl; uwii is
			// checked only when the action fires.
			return Optional.of(new AbstractAction() {

				{
					// The instance initializer sets the Swing name to the label with ellipsis and
					// the short description to the sanitized tooltip.
					this.putValue(Action.NAME, getButtonLabel());
					this.putValue(Action.SHORT_DESCRIPTION, mDisplayableTooltip);
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					// Stops on a null uwii or while de-identified; each case has already shown its
					// own error dialog.
					if (!checkCouldProceed(uwii)) {
						return;
					}
					Runnable logSuccessfulDemoteFromReady = () -> {
						DebugUtilities.printTrace("Order " + uwii + " demoted from ready.");
					};
					Runnable logCanceledDemoteFromReady = () -> {
						DebugUtilities.printTrace("User cancelled demotion of order " + uwii + " from ready.");
					};

					// The demote does not run here. The prompt interface performs confirmation and
					// the demote, ALWAYS_READY is the verifier, and the two runnables only log
					// success or cancellation.
					DefaultClosingConfirmationHandler closingHandler = new DefaultClosingConfirmationHandler(
							ReadyToCloseVerifier.ALWAYS_READY, logSuccessfulDemoteFromReady,
							Optional.of(logCanceledDemoteFromReady), createClosingPromptInterface(uwii, patientRecordControl));
					ClosingMetadataRequest closingRequest = new ClosingMetadataRequest(uwii,
							ClosingIntention.STANDARD_CLOSING_INTENTION, Optional.empty(), Optional.empty(), closingHandler);
					// Starts the patient record's closing flow for this order using the request
					// built above.
					patientRecordControl.triggerClosing(closingRequest);
				}
			});
		}

		@Override
		public void performRightClickAction(WorklistOrder order, WorklistRefresher worklistRefresher) {
			// Checks de-identification, then asks for confirmation; checkForRightClickLimitations
			// is a separate call that this method does not make.
			if (!checkCouldProceedBasedOnDeidentification()) {
				return;
			}

			if (!checkUserWantsToProceed(order.getAccessionNumber())) {
				return;
			}
			// Demotes the single workflow item id taken from the order, and refreshes the worklist
			// only when doDemote reports success.
			doDemote(Lists.newArrayList(WorklistOrderUtils.extractWorfklowItemId(order)), () -> {
				worklistRefresher.refresh();
			});
		}

		/**
		 * Builds the closing prompt whose confirmClosing replaces an ordinary close with the
		 * demote.
		 */
		final ClosingConfirmationHandler.ClosingPromptInterface createClosingPromptInterface(UniversalWorkflowItemId uwii,
				WorkflowPatientRecordControl patientRecordControl) {
			return new ClosingConfirmationHandler.ClosingPromptInterface() {

				@Override
				public boolean confirmClosing(List<ClosingMetadata> metadataList, ClosingIntention closingIntention) {
					// Returns false without demoting when the user does not choose the label
					// option.
					if (!checkUserWantsToProceed(uwii, metadataList)) {
						return false;
					}

					// Gathers all workflow item ids carried by the uwii so they are demoted in one
					// service call.
					List<WorkflowItemId> itemIds =
							Lists.newArrayList(com.syrobex.rwl.util.WorklistOrderUtils.extractAllWorkflowItemIdsAsList(uwii));
					// On success, handleDemoteFromReadySucceeded discards the pending edits and
					// closes the order; doDemote has already shown any failure.
					doDemote(itemIds, () -> {
						handleDemoteFromReadySucceeded(patientRecordControl, metadataList, uwii);
					});

					return true;
				}
			};
		}

		private boolean checkUserWantsToProceed(String accession) {
			return getUserConfirmation(getRightClickConfirmationMessage(accession));
		}

		/**
		 * For example, accession A1 produces "This will move the order (A1) to the Not Ready
		 * Worklist." followed by a newline.
		 */
		private static String getRightClickConfirmationMessage(String accession) {
			return String.format(CONFIRMATION_MESSAGE, "order", getAccessionNumberString(accession)) + "\n";
		}

		final boolean checkUserWantsToProceed(UniversalWorkflowItemId uwii, List<ClosingMetadata> metadataList) {
			return getUserConfirmationToDemoteFromReady(metadataList, uwii);
		}

		/**
		 * A null uwii shows the generic error and logs it; otherwise the result comes from the
		 * de-identification check.
		 */
		final boolean checkCouldProceed(UniversalWorkflowItemId uwii) {
			if (null == uwii) {
				showDemoteError(mConfigurationLabelBeforeEllipsis, getGenericDemoteErrorMessage(mConfigurationLabelBeforeEllipsis));
				DebugUtilities.printError("The " + mConfigurationLabelBeforeEllipsis
						+ " button was pressed while the UWII was null. This is unexpected.");
				return false;
			}
			return checkCouldProceedBasedOnDeidentification();
		}

		private boolean checkCouldProceedBasedOnDeidentification() {
			// Re-checked when the action fires. If the mode is on, an error dialog is shown and
			// the demote is refused.
			if (mDeIdentificationManager.isDeIdentified()) {
				DebugUtilities.printError("'" + mConfigurationLabelBeforeEllipsis
						+ " button was pressed while de-identifaction mode is on. This is unexpected. The button should not be visible in this mode. The demote will not proceed.");
				mUserPromptInterface.showErrorDialog("Unable to '" + mConfigurationLabelBeforeEllipsis + "' in De-Identification Mode",
						"'" + mConfigurationLabelBeforeEllipsis + "' cannot proceed while in de-identification mode.");
				return false;
			}
			return true;
		}

		/**
		 * Runs the service call as the progress dialog's callable and reads the outcome straight
		 * after show(). A throwable or a cancellation goes to handleDemoteError; otherwise
		 * demoteSuccessHandler runs.
		 */
		final void doDemote(List<WorkflowItemId> itemIds, DemoteSuccessHandler demoteSuccessHandler) {
			ProgressDialogInterface progressDialog = mUserPromptInterface
					.buildProgressDialog("'" + mConfigurationLabelBeforeEllipsis + "'",
							"Please wait for '" + mConfigurationLabelBeforeEllipsis + "' action to be completed",
							DELAY_BEFORE_SHOW_PROGRESS_DIALOG_IN_MS, DO_NOT_SHOW_CANCEL_BUTTON);
			progressDialog.setIndeterminateProgress(true);
			// The callable returns null; only an exception it throws matters to the caller.
			progressDialog.setCallable(() -> {
				DebugUtilities.printTrace("Calling WorkflowServices13.demoteFromReady()");
				mWorkflowServices13.demoteFromReady(itemIds);
				DebugUtilities.printTrace("Finished calling WorkflowServices13.demoteFromReady()");
				return null;
			});

			progressDialog.show();

			// A cancelled dialog counts as a failure even without a throwable, in which case
			// handleDemoteError receives null.
			boolean demoteCompletedSuccessfully = !progressDialog.isCancelled() && progressDialog.getThrowable() == null;
			if (!demoteCompletedSuccessfully) {
				handleDemoteError(mConfigurationLabelBeforeEllipsis, progressDialog.getThrowable());
			} else {
				demoteSuccessHandler.handle();
			}
		}

		/**
		 * Starts from the generic message. For a WorkflowLockingException, it substitutes a
		 * message built from the lock owner's name and the lock-state info. Every case shows a
		 * dialog and logs the exception.
		 */
		private void handleDemoteError(String demoteLabel, Throwable th) {
			String unexpectedErrorMessage = getGenericDemoteErrorMessage(demoteLabel);
			if (th instanceof WorkflowLockingException) {
				WorkflowLockingException workflowLockingException = (WorkflowLockingException) th;
				DictationLockErrorTypeInfo lockErrorTypeInfo =
						DictationLockErrorTypeInfo.getInfoForError(workflowLockingException.getLockState());
				unexpectedErrorMessage =
						DictationSystemUtilities.buildLockingErrorMessageFromDetectedMessageOnly(
								workflowLockingException.getLockOwnerName(), lockErrorTypeInfo);
			}
			showDemoteError(demoteLabel, unexpectedErrorMessage);
			DebugUtilities.printException(unexpectedErrorMessage, th);
		}

		private void showDemoteError(String demoteLabel, String unexpectedErrorMessage) {
			String errorTitle = "'" + mConfigurationLabelBeforeEllipsis + "' failed ";
			mUserPromptInterface.showErrorDialog(errorTitle, unexpectedErrorMessage);
		}

		/**
		 * Generic failure text that embeds the label and DialogUtils.CONTACT_PACS_ADMIN, followed
		 * by blank lines.
		 */
		private static String getGenericDemoteErrorMessage(String demoteLabel) {
			return "The '"
					+ demoteLabel
					+ "' action failed due to an unexpected error.\n"
					+ "\n"
					+ DialogUtils.CONTACT_PACS_ADMIN
					+ "\n"
					+ "\n";
		}

		@Override
		public boolean canDemoteBasedOnOrder(WorklistOrder order) {
			boolean isCurrentlyDictatingLocally = isCurrentlyDictatingLocally(order);
			boolean isOpanableForDictation = com.syrobex.rwl.util.WorklistOrderUtils.isOpenableForDictation(order,
					mLocalOrderStateTracker, mCurrentUsername);
			return isCurrentlyDictatingLocally || isOpanableForDictation;
		}

		@Override
		public boolean checkForRightClickLimitations(WorklistOrder order) {
			LocalState.checkExpectedStates(13);

			LocalState localState = com.syrobex.rwl.util.WorklistOrderUtils.extractLocalState(order, mLocalOrderStateTracker);
			// With no local state, only a dictate-parked lock whose owners include the current
			// user blocks the demote; every other such order is allowed.
			if (localState == null) {
				if ("dictate-parked".equals(WorklistOrderUtils.getLockType(order))
						&& WorklistOrderUtils.getLockOwnersUsernames(order).contains(mCurrentUsername)) {
					showLongTermParkedByYouError();
					return false;
				}
				return true;
			}
			return isLocalStateCompatibleWithRightClickDemote(order, localState);
		}

		/**
		 * Only CANCEL_PENDING returns true. Every other non-null state is refused, checked in this
		 * order: draft states, local parking or dictation, already dictated, then a catch-all that
		 * also logs an error.
		 */
		private boolean isLocalStateCompatibleWithRightClickDemote(WorklistOrder order, LocalState localState) {
			if (LocalState.LONG_TERM_PARKED.equals(localState) || LocalState.TRANSFERRING_DRAFT.equals(localState)) {
				showLongTermParkedByYouError();
				return false;
			} else if (isCurrentlyDictatingLocally(order)) {
				showCurrentlyOpenedLocallyError();
				return false;
			} else if (LocalState.CANCEL_PENDING.equals(localState)) {
				DebugUtilities.printWarning("Local state for order [" + WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER.apply(order)
						+ "] was [" + localState + "]. Allowing demote from ready because the dictation is being cancelled.");
				return true;
			} else if (LocalStateTrackerUtilities.isAlreadyDictated(localState)) {
				mUserPromptInterface.showWarningDialog(CANNOT + "'" + mConfigurationLabelBeforeEllipsis + "'", "You cannot '"
						+ mConfigurationLabelBeforeEllipsis + "' because the order is already dictated.\n");
				return false;
			}
			// Reached by any state not matched above, so a new LocalState value is refused until
			// it is handled explicitly.
			mUserPromptInterface.showWarningDialog(CANNOT + "'" + mConfigurationLabelBeforeEllipsis + "'", "You cannot '"
					+ mConfigurationLabelBeforeEllipsis + "' because of an unexpected state.\n");
			DebugUtilities.printError("Unexpected local state while checking for right click demote limitations. Got state ["
					+ localState + "]. All states should be explicitly handled. Refusing demote.");
			return false;
		}

		private void showCurrentlyOpenedLocallyError() {
			mUserPromptInterface.showWarningDialog(CANNOT + "'" + mConfigurationLabelBeforeEllipsis + "'", "You cannot "
					+ "'" + mConfigurationLabelBeforeEllipsis + "' because the order is already open.\n\n" + getDemoteFromPRTString()
					+ "\n");
		}

		private String getDemoteFromPRTString() {
			return String.format(DEMOTE_FROM_PRT, mConfigurationLabelBeforeEllipsis);
		}

		private void showLongTermParkedByYouError() {
			mUserPromptInterface.showWarningDialog(CANNOT + "'" + mConfigurationLabelBeforeEllipsis + "'", "You cannot "
					+ "'" + mConfigurationLabelBeforeEllipsis + "' because you have a draft for this order.\n\n" + getDemoteFromPRTString()
					+ "\n");
		}

		private boolean isCurrentlyDictatingLocally(WorklistOrder order) {
			// A null state gives false, because equals is called on the constants.
			LocalState localState = mLocalOrderStateTracker.getLocalState(WorklistOrderUtils.extractWorfklowItemId(order));
			return LocalState.PARKED.equals(localState) || LocalState.DICTATING.equals(localState);
		}

		/**
		 * For a single order A1 with no reasons, the message is "This will move the order (A1) to
		 * the Not Ready Worklist." followed by a newline. With linked orders it says "orders",
		 * omits the parenthesized accession and appends the affected-orders list.
		 */
		private boolean getUserConfirmationToDemoteFromReady(List<ClosingMetadata> metaDataList, UniversalWorkflowItemId uwii) {
			String changesMessage = getChangesMessage(metaDataList);
			String linkedAccessionNumbersString = getAffectedLinkedOrdersString(uwii);
			return getUserConfirmation(String.format(CONFIRMATION_MESSAGE, getOrdersDescriptionString(uwii), getAffectedOrderIfSingle(uwii))
					+ linkedAccessionNumbersString + changesMessage + "\n");
		}

		/**
		 * Offers the label and "Cancel" as options. A result of -1 counts as no; any other index
		 * is yes only if that option's text equals the label, so choosing "Cancel" at index 1
		 * gives false.
		 */
		private boolean getUserConfirmation(String confirmationMessage) {
			String[] options = new String[] { mConfigurationLabelBeforeEllipsis, "Cancel" };
			int userChoice = mUserPromptInterface.showQuestionDialogWithWarningIcon(mConfigurationLabelBeforeEllipsis,
					confirmationMessage, options);
			if (-1 == userChoice) {
				return false;
			}
			return StringCheck.stringsEqual(options[userChoice], mConfigurationLabelBeforeEllipsis);
		}

		/**
		 * Gives " (A1)" for an order without linked accessions; with linked orders the accessions
		 * go into the affected-orders list instead.
		 */
		private static String getAffectedOrderIfSingle(UniversalWorkflowItemId uwii) {
			if (uwii.getLinkedAcccessionNumbers().isEmpty()) {
				return getAccessionNumberString(uwii.getAccessionNumber());
			}
			return "";
		}

		private static String getAccessionNumberString(String accessionNumber) {
			return " (" + accessionNumber + ")";
		}

		/**
		 * For primary A1 with linked orders, appends two line breaks, "The following orders will
		 * be affected:", a line break and the accession list from the UniversalWorkflowItemId
		 * overload.
		 */
		private static String getAffectedLinkedOrdersString(UniversalWorkflowItemId uwii) {
			if (uwii.getLinkedAcccessionNumbers().isEmpty()) {
				return "";
			}
			return "\n\nThe following "
			+ getOrdersDescriptionString(uwii)
			+ " will be affected:\n"
			+ getAccessionNumberString(uwii);
		}

		private static String getOrdersDescriptionString(UniversalWorkflowItemId uwii) {
			if (uwii.getLinkedAcccessionNumbers().isEmpty()) {
				return "order";
			}
			return "orders";
		}

		/**
		 * A blank reason block yields no text, so the unsaved-changes warning appears only when
		 * the closing metadata produce reasons.
		 */
		private static String getChangesMessage(List<ClosingMetadata> metaDataList) {
			String reasonMessage = OrderConfirmationUtilities.createClosingConfirmationReasonProvider()
					.buildReasonMessageBlock(metaDataList);
			if (StringCheck.isStringBlank(reasonMessage)) {
				return "";
			}
			return "\nAll of your unsaved changes will be lost.\n\n" + reasonMessage;
		}

		static void handleDemoteFromReadySucceeded(WorkflowPatientRecordControl patientRecordControl,
				List<ClosingMetadata> metaDataList, UniversalWorkflowItemId uwii) {
			// Discards every non-null close command first, on the Swing thread (the button's demote
			// runs on the workflow actor's), so pending edits are dropped rather than saved. Then
			// the order is closed.
			EventQueueUtilities.invokeAndWaitFromAnyThreadNoThrows(() -> metaDataList.stream().map(metaData -> metaData.getCloseCommand())
					.filter(Objects::nonNull).forEach(closeCommand -> closeCommand.discard()));
			patientRecordControl.closeOrder(uwii);
		}

		/**
		 * Returns the primary accession alone, or the primary, a comma, and ToString.printSubset
		 * of the linked accessions with MAX_LINKED_ACCESSION_NUMBERS_TO_PRINT as its limit.
		 */
		private static String getAccessionNumberString(UniversalWorkflowItemId uwii) {
			if (uwii.getLinkedAcccessionNumbers().isEmpty()) {
				return uwii.getAccessionNumber();
			}
			return uwii.getAccessionNumber() + ", "
					+ ToString.printSubset(uwii.getLinkedAcccessionNumbers(), MAX_LINKED_ACCESSION_NUMBERS_TO_PRINT);
		}

		/**
		 * For example, "Return to Technologist..." loses its trailing dots and a 40-character
		 * label is cut to 30. The blank check runs after truncation, so a label made only of dots,
		 * which strips to empty, also falls back to the default.
		 */
		private static String getDemoteButtonLabelString(String demoteFromReadyLabel) {
			// Removes any run of periods at the end; periods elsewhere stay.
			String result = demoteFromReadyLabel.replaceAll("\\.*$", "");
			if (result.length() > MAX_BUTTON_LABEL_LENGTH) {
				DebugUtilities.printWarning("The demote from ready button label from configuration ("
						+ demoteFromReadyLabel
						+ ") exceeded the maximum length of "
						+ MAX_BUTTON_LABEL_LENGTH
						+ ". It has been truncated.");
				result = result.substring(0, MAX_BUTTON_LABEL_LENGTH);
			}
			if (StringCheck.isStringBlank(result)) {
				DebugUtilities.printWarning("The demote from ready button label from configuration is blank. The default label ("
						+ DEFAULT_DEMOTE_FROM_READY_LABEL + ") will be used instead.");
				return DEFAULT_DEMOTE_FROM_READY_LABEL;
			}
			return result;

		}

		/**
		 * Unlike the label, trailing dots are kept. A 120-character tooltip becomes its first 100
		 * characters plus "...", and a blank tooltip becomes the default.
		 */
		private static String getDisplayableTooltip(String demoteFromReadyTooltip) {
			String result = demoteFromReadyTooltip;
			if (result.length() > MAX_TOOLTIP_LENGTH) {
				DebugUtilities.printWarning("The demote from ready button tooltip from configuration ("
						+ demoteFromReadyTooltip
						+ ") exceeded the maximum length of "
						+ MAX_TOOLTIP_LENGTH
						+ ". It has been truncated.");
				result = result.substring(0, MAX_TOOLTIP_LENGTH) + LABEL_ELLIPSIS;
			}
			if (StringCheck.isStringBlank(result)) {
				DebugUtilities.printWarning("The demote from ready button tooltip from configuration is blank. The default tooltip ("
						+ DEFAULT_DEMOTE_FROM_READY_TOOLTIP + ") will be used instead.");
				return DEFAULT_DEMOTE_FROM_READY_TOOLTIP;
			}
			return result;
		}

	}

	/**
	 * Callback that doDemote runs only after a demote finished with no throwable and no
	 * cancellation.
	 */
	@FunctionalInterface
	public interface DemoteSuccessHandler {

		void handle();
	}

	/**
	 * Callback the right-click path uses to reload the worklist after a successful demote.
	 */
	@FunctionalInterface
	public interface WorklistRefresher {
		void refresh();
	}
}
