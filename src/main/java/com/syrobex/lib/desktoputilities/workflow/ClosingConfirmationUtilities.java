package com.syrobex.lib.desktoputilities.workflow;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StringUtilities.StringJoin;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public final class ClosingConfirmationUtilities
{
	/**
	 * These labels are looked up once, at class load.
	 */
	public static final String DEFAULT_DISCARD_BUTTON_NAME = WorkflowLocalization.getString("ClosingConfirmationUtilities.Discard.Button.Name");
	public static final String DEFAULT_DISCARD_ALL_BUTTON_NAME = WorkflowLocalization.getString("ClosingConfirmationUtilities.DiscardAll.Button.Name");
	public static final String DEFAULT_CANCEL_BUTTON_NAME = WorkflowLocalization.getString("ClosingConfirmationUtilities.Cancel.Button.Name");

	/**
	 * Returns true when closing must stop: refused, option 1, or cancel. Only the first item that
	 * is not ready is shown and acted on; the others are left untouched.
	 */
	public static boolean displayNotReadyClosingDialog(List<? extends ClosingMetadata> closingMetadataList, Component parent, ClosingIntention closingIntention)
	{
		final String title = WorkflowLocalization.getString("ClosingConfirmationUtilities.Closing.Window.Title");
		if (containsRefuseCloseContext(closingMetadataList, closingIntention))
		{
			handleRefuseToCloseCase(title, parent);
			return true;
		}

		ClosingMetadata notReadyClosingMetadata = null;
		for (ClosingMetadata metadata : closingMetadataList)
		{
			if (!metadata.isReadyToClose())
			{
				notReadyClosingMetadata = metadata;
				break;
			}
		}

		if (notReadyClosingMetadata == null)
		{
			return false; // There is nothing not ready so exit gracefully
		}

		ReadyToCloseCommand closeNotReadyCommand = notReadyClosingMetadata.getReadyToCloseCommand();
		// The option labels come from that item's own command, and the decision is an index into
		// them.
		int decision = MultiMonitorOptionDialog.showOptionDialog(parent, notReadyClosingMetadata.getReason(), title, JOptionPane.DEFAULT_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, closeNotReadyCommand.getDialogOptionLabels(), null);

		// 0 closes. 1 cancels with action. Anything else, including -1, cancels.
		if (decision == 0)
		{
			closeNotReadyCommand.close();
			return false;
		}
		else if (decision == 1)
		{
			closeNotReadyCommand.cancelWithAction();
			return true;
		}
		else
		{ // "Cancel", whether explicit or window close
			closeNotReadyCommand.cancel();
			return true;
		}
	}

	/**
	 * Map keys are reason messages joined by newlines. All groups are flattened, and the chosen
	 * action runs on every item. The labels come from the first item only, so all groups are
	 * assumed to share them.
	 */
	public static boolean displayNotReadyClosingDialog(List<? extends ClosingMetadata> closingMetadataList, Component parent, Map<String, List<ClosingMetadata>> notReadyCloseMetadata,
		ClosingIntention closingIntention)
	{
		final String title = WorkflowLocalization.getString("ClosingConfirmationUtilities.Closing.Window.Title");
		if (containsRefuseCloseContext(closingMetadataList, closingIntention))
		{
			handleRefuseToCloseCase(title, parent);
			return true;
		}

		// Message order and command order follow the map's iteration order.
		List<String> reasonMessageList = new ArrayList<>(notReadyCloseMetadata.keySet());
		List<ClosingMetadata> notReadyClosingMetadata = new ArrayList<>();
		notReadyCloseMetadata.values().forEach(group ->
		{
			notReadyClosingMetadata.addAll(group);
		});
		// An empty map, or one with only empty groups, returns false with no dialog.
		if (notReadyClosingMetadata.isEmpty())
		{
			return false; // There is nothing not ready so exit gracefully
		}
		int decision = MultiMonitorOptionDialog.showOptionDialog(parent, StringJoin.listJoin(reasonMessageList, "\n"),
			title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, notReadyClosingMetadata.get(0).getReadyToCloseCommand().getDialogOptionLabels(), null);

		if (decision == 0)
		{
			for (ClosingMetadata closingMetadata : notReadyClosingMetadata)
			{
				ReadyToCloseCommand readyToCloseCommand = closingMetadata.getReadyToCloseCommand();
				readyToCloseCommand.close();
			}
			return false;
		}
		else if (decision == 1)
		{
			for (ClosingMetadata closingMetadata : notReadyClosingMetadata)
			{
				ReadyToCloseCommand readyToCloseCommand = closingMetadata.getReadyToCloseCommand();
				readyToCloseCommand.cancelWithAction();
			}
			return true;
		}
		else
		{ // "Cancel", whether explicit or window close
			for (ClosingMetadata closingMetadata : notReadyClosingMetadata)
			{
				ReadyToCloseCommand readyToCloseCommand = closingMetadata.getReadyToCloseCommand();
				readyToCloseCommand.cancel();
			}
			return true;
		}
	}

	/**
	 * Returns a new list in input order; the argument is not modified.
	 */
	public static List<ClosingMetadata> removeNotReadyClosingMetadata(List<? extends ClosingMetadata> closingMetadataList)
	{
		List<ClosingMetadata> cleanList = new ArrayList<>();

		for (ClosingMetadata metadata : closingMetadataList)
		{
			if (metadata.isReadyToClose())
			{
				cleanList.add(metadata);
			}
		}
		return cleanList;
	}

	/**
	 * Asks the user whether the documents that are ready to close should be saved or discarded.
	 * 
	 * @param metadataCollection The documents to at least ask about closing.
	 * @param reasonProvider Displays the reason why the dialog was triggered.
	 * @param saveLabelProvider Displays the label for saving.
	 * @param title The dialog title.
	 * @param source The owner of the dialog or location
	 * @param okCancelDialog Whether to show the cancel button
	 * @param closingIntention The kind of closing intention the user/system currently has
	 * @return True if the object may be closed, or false if it cannot be.
	 */
	public static boolean displayClosingDialog(List<? extends ClosingMetadata> metadataCollection, ClosingConfirmationReasonProvider reasonProvider,
		ClosingConfirmationSaveLabelProvider saveLabelProvider, String title, Component source,
		boolean okCancelDialog, ClosingIntention closingIntention)
	{
		// Here true means "may close", the reverse of displayNotReadyClosingDialog, which returns
		// true to stop closing.
		if (containsRefuseCloseContext(metadataCollection, closingIntention))
		{
			handleRefuseToCloseCase(title, source);
			return false;
		}

		List<ClosingMetadata> cleanedMetadata = removeNotReadyClosingMetadata(metadataCollection);
		// An empty input list also returns true without a dialog.
		if (cleanedMetadata.isEmpty())
		{
			// there is actually no longer anything that is dirty that is ready to close so exit gracefully
			return true;
		}

		return showGeneralClosingDialog(cleanedMetadata, saveLabelProvider, source, title,
			reasonProvider.buildReasonMessageBlock(cleanedMetadata) + "\n", okCancelDialog, closingIntention);
	}

	private static boolean containsRefuseCloseContext(List<? extends ClosingMetadata> closingMetadataList,
		ClosingIntention closingIntention)
	{
		// closing by save or sign from MMR is never refused
		if (ClosingIntention.USER_CLOSED_BY_SAVE_OR_SIGN_DICTATION_FROM_MMR.equals(closingIntention))
		{
			return false;
		}

		// A single refusing item blocks the whole batch. A null intention does not bypass this
		// check.
		return closingMetadataList.stream()
			.map(ClosingMetadata::getContext)
			.anyMatch(ClosingContext.RECALLED_DICTATION_OPEN_REFUSE_CLOSE::equals);
	}

	private static boolean showGeneralClosingDialog(List<? extends ClosingMetadata> metadataCollection,
		ClosingConfirmationSaveLabelProvider saveLabelProvider, Component source, String title, String reason,
		boolean okCancelDialog, ClosingIntention closingIntention)
	{
		// With more than one item, the plural save label and "Discard All" are used.
		boolean containsMultipleLabels = metadataCollection.size() > 1;
		String saveButtonName = saveLabelProvider.getSaveButtonLabel(metadataCollection, containsMultipleLabels);
		String discardButtonName = containsMultipleLabels ? DEFAULT_DISCARD_ALL_BUTTON_NAME : DEFAULT_DISCARD_BUTTON_NAME;
		String cancelButtonName = DEFAULT_CANCEL_BUTTON_NAME;

		ConfirmationDialogLabels confirmDialogLabels;
		if (okCancelDialog)
		{
			confirmDialogLabels = new ConfirmationDialogLabels(saveButtonName, discardButtonName, cancelButtonName);
		}
		else
		{
			confirmDialogLabels = new ConfirmationDialogLabels(saveButtonName, discardButtonName);
		}

		return ClosingConfirmationUtilities.showClosingDialog(metadataCollection, title, source, reason, confirmDialogLabels, closingIntention);
	}

	/**
	 * Displays a confirmation dialog with customized labels. Custom buttons of the metadata override these labels.
	 * 
	 * @param metadataCollection The documents to at least ask about closing.
	 * @param title The dialog title.
	 * @param source The owner of the dialog or location
	 * @param message The prompt to use in the dialog
	 * @param confirmDialogLabels The button labels; they cannot be both without save and without cancel.
	 * @param closingIntention The kind of closing intention the user/system currently has
	 * @return True if the object may be closed, or false if it cannot be.
	 */
	public static boolean showClosingDialog(List<? extends ClosingMetadata> metadataCollection, String title, Component source,
		String message, ConfirmationDialogLabels confirmDialogLabels, ClosingIntention closingIntention)
	{
		if (containsRefuseCloseContext(metadataCollection, closingIntention))
		{
			handleRefuseToCloseCase(title, source);
			return false;
		}

		// Without save and without cancel, the only option left would be discard.
		if (!confirmDialogLabels.canCancel() && !confirmDialogLabels.canSave())
		{
			throw new IllegalArgumentException("Params cancelable and savable cannot both be false.");
		}

		// A custom label only replaces a label that already exists. It never adds a button the
		// base labels lack.
		ConfirmationDialogLabels verifiedConfirmDialogLabels = overrideButtonNames(metadataCollection, confirmDialogLabels);

		String defaultOption = confirmDialogLabels.canCancel() ? verifiedConfirmDialogLabels.getCancelButtonLabel()
			: verifiedConfirmDialogLabels.getSaveButtonLabel();

		int decision = MultiMonitorOptionDialog.showOptionDialog(source, message != null ? message : "",
			title != null ? title : "", verifiedConfirmDialogLabels.canCancel() ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
			generateDialogFriendlyLabels(verifiedConfirmDialogLabels), defaultOption, !verifiedConfirmDialogLabels.canCancel());

		// Without save, the labels are [discard, cancel], so 0 becomes 1 and 1 becomes 2. -1 stays
		// -1.
		if (!confirmDialogLabels.canSave())
		{
			//No standard Save button, so shift the decision to the save/discard/cancel numbering
			if (decision == 1)
			{
				decision = 2;
			}
			else if (decision == 0)
			{
				decision = 1;
			}
		}

		// Both save (0) and discard (1) return true. The value means the item may close, not that
		// anything was saved.
		boolean save = !(decision == 2 || decision == -1);
		for (ClosingMetadata curMetadata : metadataCollection)
		{
			// Items without a close command are skipped, but they still took part in the dialog.
			CloseCommand command = curMetadata.getCloseCommand();
			if (command == null)
			{
				continue;
			}

			if (decision == 0)
			{
				// Save [Yes/Ok/Save]
				command.save();
			}
			else if (decision == 1)
			{
				// Abandon non-saved changes [No/Discard All]
				command.discard();
			}
			else if (decision == 2 || decision == -1)
			{
				// Close action is cancelled.
				// Do not abandon any non-saved changes.
				command.cancel();
			}
		}

		return save;
	}

	/**
	 * Shows a single OK button and ignores the choice; callers decide the return value.
	 */
	private static void handleRefuseToCloseCase(String title, Component source)
	{
		String message = WorkflowLocalization.getString("ClosingConfirmationUtilities.DictationNotCompleted1.OptionDialog.Message")
			+ WorkflowLocalization.getString("ClosingConfirmationUtilities.DictationNotCompleted2.OptionDialog.Message");
		String[] ok = {WorkflowLocalization.getString("ClosingConfirmationUtilities.Ok.Button.Name")};
		MultiMonitorOptionDialog.showOptionDialog(source, message, title,
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, ok, null, false);
	}

	/**
	 * Replaces the Confirmation Dialog labels with the custom buttons of the first metadata that has some.
	 * 
	 * @param metadataCollection The metadata that may provide custom buttons.
	 * @param confirmDialogLabels The label button provider.
	 * @return The adjusted label button provider.
	 */
	static ConfirmationDialogLabels overrideButtonNames(List<? extends ClosingMetadata> metadataCollection,
		ConfirmationDialogLabels confirmDialogLabels)
	{
		// Only the first item with custom buttons applies; custom buttons on later items are
		// ignored.
		for (ClosingMetadata metadata : metadataCollection)
		{
			if (metadata.hasCustomButtons())
			{
				confirmDialogLabels = buildUpdatedButtonCommand(confirmDialogLabels, metadata.getCustomButtons());
				break;
			}
		}

		return confirmDialogLabels;
	}

	private static ConfirmationDialogLabels buildUpdatedButtonCommand(ConfirmationDialogLabels labels, ButtonLabelOverrides categorySpecificButtons)
	{
		String saveButton = computeUpdatedLabel(labels.getSaveButtonLabel(), categorySpecificButtons.getSaveButtonLabel());
		String discardButton = computeUpdatedLabel(labels.getDiscardButtonLabel(), categorySpecificButtons.getDiscardButtonLabel());
		String cancelButton = computeUpdatedLabel(labels.getCancelButtonLabel(), categorySpecificButtons.getCancelButtonLabel());

		// Always the three-label form. A cancel label stays null if the base labels had none.
		return new ConfirmationDialogLabels(saveButton, discardButton, cancelButton);
	}

	private static String computeUpdatedLabel(String basicLabel, String categoryLabel)
	{
		// A missing base label stays missing, whatever the category provides.
		if (basicLabel == null)
		{
			return null;
		}
		else if (categoryLabel != null)
		{
			return categoryLabel;
		}
		else
		{
			return basicLabel;
		}
	}

	/**
	 * Generates the button labels passed to the option dialog, in save/discard/cancel order.
	 * 
	 * @param labels The label button provider.
	 * @return The labels of the buttons to show.
	 */
	private static String[] generateDialogFriendlyLabels(ConfirmationDialogLabels labels)
	{
		// This order fixes the decision indices. Without save, discard is index 0, which
		// showClosingDialog remaps.
		List<String> dialogLabels = new ArrayList<>();
		if (labels.canSave())
		{
			dialogLabels.add(labels.getSaveButtonLabel());
		}
		dialogLabels.add(labels.getDiscardButtonLabel());

		if (labels.canCancel())
		{
			dialogLabels.add(labels.getCancelButtonLabel());
		}

		return dialogLabels.toArray(new String[dialogLabels.size()]);
	}

	public enum ClosingIntention
	{
		/**
		 * This intention skips the refuse-close check in every dialog.
		 */
		USER_CLOSED_BY_SAVE_OR_SIGN_DICTATION_FROM_MMR,
		STANDARD_CLOSING_INTENTION
	}

}
