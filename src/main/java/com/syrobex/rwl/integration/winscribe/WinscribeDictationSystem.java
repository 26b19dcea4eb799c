/*
 * Runs dictation through WinScribe. On startup it logs the author in over COM, then remembers
 * which worklist item is open, and on completion or discard sends a COMPLETE or CANCEL end action
 * for that item. The builder creates the system with a manual synchronization strategy and a new
 * WinscribeCommunicator, then calls startUp, turning failure into a
 * DictationSystemInitializationException. mCurrentlyOpenedItemId is the shared state here. It is
 * set when a dictation opens, checked before every end action, and cleared only after an action
 * succeeds. Each end action runs as a task while a non-modal progress dialog is shown, and the
 * wait is capped at 30 seconds.
 */
package com.syrobex.rwl.integration.winscribe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.WorklistErrorList;

import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WinscribeDictationSystem extends ThirdPartyDictationSystem {

	/**
	 * Created once when the class loads; used to construct and start instances.
	 */
	public static final DictationSystemBuilder<WinscribeDictationSystem> WINSCRIBE_BUILDER = WinscribeDictationSystem
			.createBuilder();

	/**
	 * Longest wait, in milliseconds, for an end action before it is treated as a timeout failure.
	 */
	private static final int COMMUNICATION_TIMEOUT_MS = 30000;
	private static final String CANCEL_OPTION = "Cancel";
	private final String mServiceUrl;
	private final String mWinscribeUsername;
	private final String mWinscribeApplicationPath;
	private final WinscribeInterface mWinScribeCommunicator;
	/**
	 * Null when no item is open; only one item is tracked at a time.
	 */
	private UniversalWorkflowItemId mCurrentlyOpenedItemId;


	@SuppressWarnings("CPD-START")
	WinscribeDictationSystem(WorklistDataService service, WorklistErrorList errorList, LocalOrderStateTracker orderStateTracker,
			String serviceUrl, String winscribeUsername, String winscribeApplicationPath,
			HasNextOrder hasNextOrderCommand, PreferenceNodeInterface audioGuiPreferenceNode,
			DictationSystemPreferences dictationSystemPreferences,
			ThirdPartyDictationSynchronizationStrategy synchronizationStrategy,
			WinscribeInterface winscribeCommunicator, SessionIdTracker sessionIdTracker) {

		super(
			DictationSystemEnum.WINSCRIBE,
			service,
			errorList,
			orderStateTracker,
			hasNextOrderCommand,
			audioGuiPreferenceNode,
			dictationSystemPreferences,
			new DictationFinalizer(new NoAudioTransferManager(service)),
			synchronizationStrategy,
			sessionIdTracker);
		mServiceUrl = serviceUrl;
		mWinscribeUsername = winscribeUsername;
		mWinscribeApplicationPath = winscribeApplicationPath;
		mCurrentlyOpenedItemId = null;
		mWinScribeCommunicator = winscribeCommunicator;
	}

	@SuppressWarnings("CPD-END")
	final void startUp() throws WinscribeException {
		try {
			DebugManager.getDefault().printTrace("Staring WinScribe System ");
			mWinScribeCommunicator.connect();
		} catch (WinscribeException e) {
			throw new WinscribeException("WinScribe COM interface is not available. Verify that WinScribe is installed", e);
		}
		try {
			@SuppressWarnings("CPD-START")
			String debugString = "Starting up WinScribe dictation system " + "with the following parameters:\n"
					+ "ServiceUrl: " + mServiceUrl + "\nWinscribeUsername:" + mWinscribeUsername
					+ "\nWinscribeApplicationPath:" + mWinscribeApplicationPath;
			DebugManager.getDefault().printTrace(debugString);
			mWinScribeCommunicator.authorLogon(mServiceUrl, mWinscribeApplicationPath, mWinscribeUsername);
		} catch (WinscribeException e) {
			@SuppressWarnings("CPD-END")
			String message_ = "Unable to launch WinScribe";
			throw new WinscribeException(message_, e);
		}
		DebugManager.getDefault().printTrace("WinScribe dictation system started.");
	}

	@Override
	public void threadSafeCloseDictationSystemHook() {
		// The communicator's disconnect does nothing if it never connected.
		mWinScribeCommunicator.disconnect();
	}

	@Override
	protected void openDictationHook(UniversalWorkflowItemId itemId) {
		// Replaces any earlier item, so end actions for that earlier id are then refused.
		mCurrentlyOpenedItemId = itemId;
		DebugManager.getDefault().printTrace("Received itemId " + itemId.toString() + ". Marking this one as the current one in" + " WinScribe dication system.");
	}

	@Override
	protected List<ClosingMetadata> confirmClosingHook(UniversalWorkflowItemId id, boolean unsavedChanges) {
		// Only the currently open item gets a closing option. Any other id, or no open item,
		// yields an empty list.
		if (mCurrentlyOpenedItemId != null && mCurrentlyOpenedItemId.equals(id)) {
			return Collections.singletonList(new ClosingMetadata(getClosingContext(), DictationSystemUtilities
					.createUnsavedDictationMessage(unsavedChanges), createCloseCommand(id)));
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public void afterMarkAsCompleted(UniversalWorkflowItemId id) {
		// Sends COMPLETE, but only when id matches the open item.
		executeWinscribeAction(id, createCompleteDictationCallable(), "complete");
	}

	protected CloseCommand createCloseCommand(final UniversalWorkflowItemId id) {
		return new CloseCommand() {

			@Override
			public void discard() {
				executeWinscribeAction(id, createDiscardDictationCallable(), "cancel");
			}

			@Override
			public void save() {
				// Save follows the same path as marking complete: the inherited
				// beforeMarkAsCompleted runs first, then COMPLETE is sent.
				beforeMarkAsCompleted(id);
				afterMarkAsCompleted(id);
			}

			// Sends nothing to WinScribe, so the item stays the current one.
			@Override
			public void cancel() {
			}
		};
	}

	/**
	 * Sends one end action for id and shows progress while waiting. Example: with actionName
	 * "complete" and id matching the open item, the dialog reads "Connecting to WinScribe to
	 * complete the current dictation." If the task returns within 30000 ms, the current id is
	 * cleared. If it fails or times out, the error is logged and shown, and the id stays set, so
	 * the action can be tried again.
	 */
	final void executeWinscribeAction(UniversalWorkflowItemId id, Callable<Object> callable, String actionName) {
		if (mCurrentlyOpenedItemId != null && mCurrentlyOpenedItemId.equals(id)) {
			Object[] options = { CANCEL_OPTION };
			JDialog dialog = new JOptionPane("Connecting to WinScribe to " + actionName + " the current dictation.", JOptionPane.PLAIN_MESSAGE,
					JOptionPane.DEFAULT_OPTION, DesktopUtilitiesGuiCache.loadImage("server_from_client.png"), options, options[0]).createDialog(
					"WinScribe Communication");
			DebugManager.getDefault().printTrace("Invoked '" + actionName + "' dictation through CloseCommand for: " + id.toString());
			// The task is started before the dialog is shown, so the call does not wait on any
			// dialog interaction.
			TaskController taskController = CallableUtilities.execute(callable, CallListener.NULL_LISTENER, Invoker.EVENT_THREAD_INVOKER);
			// Non-modal, so setVisible returns at once instead of blocking. paintImmediately then
			// draws the dialog right away, because this thread is about to block in get and normal
			// repaint requests may not be handled during the wait.
			dialog.setModal(false);
			dialog.setAlwaysOnTop(true);
			dialog.setVisible(true);
			Dimension dialogSize = dialog.getRootPane().getSize();
			dialog.getRootPane().paintImmediately(0, 0, dialogSize.width, dialogSize.height);

			try {
				taskController.get(COMMUNICATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
				DebugManager.getDefault().printTrace("'" + actionName + "' command was successful.");
				mCurrentlyOpenedItemId = null;
			} catch (CancellationException e) {
				@SuppressWarnings("CPD-START")
				String error = "Unexpected Exception";
				throw new IllegalStateException(error, e);
			} catch (ExecutionException e) {
				handleException(actionName, e);
			} catch (TimeoutException e) {
				handleException(actionName, e);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before rethrowing, so code further up can still see
				// the interrupt.
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Unexpected Exception", e);
			} finally {
				// Hides the dialog on every path, including success, failure, timeout and the
				// rethrown exceptions.
				dialog.setVisible(false);
			}
		} else {
			// A mismatched or missing current item is only logged; no dialog is shown and nothing
			// is sent.
			DebugManager.getDefault().printError(
					"WinScribe was asked to " + actionName + " " + id.toString() + " but the current item ID" + " is " + mCurrentlyOpenedItemId + ". Doing nothing.");
		}

	}

	private void handleException(String actionName, Exception e) {
		DebugManager.getDefault().printException("Unable to " + actionName + " dictation in WinScribe", e);
		showMessage(actionName);
	}

	/**
	 * Example: actionName "cancel" gives "Unable to cancel the dictation in WinScribe." followed
	 * by a hint to make sure WinScribe was able to cancel it. A null parent is passed to the
	 * dialog.
	 */
	private static void showMessage(String actionName) {
		String message = "Unable to " + actionName + " the dictation in WinScribe.\nMake sure that WinScribe was able to " + actionName
				+ " the dictation.";
		MultiMonitorOptionDialog.showMessageDialog(null, message, "WinScribe Communication Error", JOptionPane.ERROR_MESSAGE);

	}

	@Override
	protected AudioPanel buildAddendumPanel(UniversalWorkflowItemId id, boolean showAddendumButton) {
		// The addendum panel for WinScribe is empty.
		return new AudioPanel() {

			@Override
			public JComponent getComponent() {
				return new JPanel();
			}

			@Override
			public AudioPanelMode getAudioPanelMode() {
				return AudioPanelMode.EMPTY_PANEL;
			}
		};
	}

	@Override
	protected ClosingContext getClosingContext() {
		return ClosingContext.WINSCRIBE;
	}

	/**
	 * Used by the CloseCommand discard path; it sends CANCEL.
	 */
	final Callable<Object> createDiscardDictationCallable() {
		return new Callable<Object>() {

			@Override
			public Object call() throws Exception {
				cancelDictation();
				return null;
			}
		};
	}

	private Callable<Object> createCompleteDictationCallable() {
		return new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				completeDictation();
				return null;
			}
		};
	}

	/**
	 * The action string is passed unchanged to sendEndAction. Any WinscribeException reaches
	 * executeWinscribeAction as an ExecutionException.
	 */
	final void completeDictation() throws WinscribeException {
		performAction("COMPLETE");
	}

	final void cancelDictation() throws WinscribeException {
		performAction("CANCEL");
	}

	private void performAction(String action) throws WinscribeException {
		mWinScribeCommunicator.sendEndAction(action);
	}

	/**
	 * The WinScribe username comes from the data service's current user, while the service URL and
	 * application path come from the preferences.
	 */
	private static DictationSystemBuilder<WinscribeDictationSystem> createBuilder() {
		return new AbstractDictationSystemBuilder<WinscribeDictationSystem>(DictationSystemEnum.WINSCRIBE) {
			@Override
			public WinscribeDictationSystem buildDictationSystem(DictationSystemParameters parameters, DictationSystemPreferenceParameters preferenceParameters)
					throws DictationSystemInitializationException {

				ManualSynchronizationStrategy strategy = new ManualSynchronizationStrategy(parameters.getThirdPartyDictationMediator());
				WinscribeDictationSystem dictationSystem = new WinscribeDictationSystem(parameters.getService(), parameters.getErrorList(), parameters.getTracker(),
						preferenceParameters.getWinscribeServiceUrl(), parameters.getService().getUser().getUsername(),
						preferenceParameters.getWinscribeApplicationPath(), parameters.getHasNextOrderCommand(), parameters.getAudioGuiPreferencesRoot(),
						parameters.getDictationSystemPreferences(), strategy, new WinscribeCommunicator(), parameters.getSessionIdTracker());

				try {
					// A startup failure means the system is never returned, so no half-started
					// instance escapes the builder.
					dictationSystem.startUp();
				} catch (WinscribeException e) {
					String message = "Unable to start " + DictationSystemLabels.getLabel(getDictationSystemType());
					throw new DictationSystemInitializationException(message, e);
				}
				return dictationSystem;
			}
		};
	}

}
