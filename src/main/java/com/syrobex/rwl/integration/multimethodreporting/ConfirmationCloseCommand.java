package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.RenamedButtonCloseCommand;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation.SaveCommand;

/**
 * This class contains logic related to the confirmation dialog that appears after attempting to close a
 * dictation window which has saved dictation. It allows the user to save/discard/cancel their
 * pending dictation.
 */
class ConfirmationCloseCommand extends RenamedButtonCloseCommand {
	/**
	 * The command indicating the save action to take.
	 */
	private final SaveCommand saveCommand;

	/**
	 * The universal id of the item being saved/discarded.
	 */
	private final UniversalWorkflowItemId universalItemId;

	/**
	 * Whether the dictation being acted upon should be related as an addendum to the original dictation.
	 */
	private final boolean addendum;

	/**
	 * The dictation system.
	 */
	private final MultiMethodDictationSystem dictationSystem;

	/**
	 * Constructor.
	 *
	 * @param dictationSystem The dictation system.
	 * @param cancelButtonLabel The label for the cancel button.
	 * @param saveButtonLabel The label for the save button.
	 * @param discardButtonLabel The label for the discard button.
	 * @param saveCommand The command indicating the save action to take.
	 * @param universalItemId The universal id of the item being saved/discarded.
	 * @param addendum Whether the dictation being acted upon should be related as an addendum to the original dictation.
	 */
	ConfirmationCloseCommand(MultiMethodDictationSystem dictationSystem, String cancelButtonLabel,
		String saveButtonLabel, String discardButtonLabel, SaveCommand saveCommand,
		UniversalWorkflowItemId universalItemId, boolean addendum) {

		super(cancelButtonLabel, saveButtonLabel, discardButtonLabel);
		this.dictationSystem = dictationSystem;
		this.saveCommand = saveCommand;
		this.universalItemId = universalItemId;
		this.addendum = addendum;
	}

	@Override
	public void save() {
		final String dictationSystemLabel = DictationSystemLabels.getLabel(dictationSystem.getDictationSystemType());
		// This is always false for both retrieval calls below, because this dialog never sets it.
		final boolean onlyClosed = false;
		// saveCommand must not be null, since equals is called on it. SIGN_REPORT and
		// SEND_TO_TRANSCRIPTIONIST both reuse the item id and addendum flag given at construction.
		if (saveCommand.equals(SaveCommand.SIGN_REPORT)) {
			DebugUtilities.printTrace("User has requested signing " + dictationSystemLabel
				+ "contents as a text report from a close order confirmation dialog");
			dictationSystem.retrieveReportAndSign(universalItemId, addendum, onlyClosed);
		} else if (saveCommand.equals(SaveCommand.SEND_TO_TRANSCRIPTIONIST)) {
			DebugUtilities.printTrace("User has requested saving " + dictationSystemLabel
				+ " window contents as an audio dictation from a closed order confirmation dialog");
			dictationSystem.retrieveAudioAndSendToTranscriptionist(universalItemId, addendum, onlyClosed);
		} else if (saveCommand.equals(SaveCommand.ASK_TO_DISCARD)) {
			DebugUtilities.printError("The save action should not have been triggered for the save command: "
				+ saveCommand);
		} else {
			DebugUtilities.printError("User has requested an unknown action from a close order confirmation dialog: "
				+ saveCommand + ". This is a programmer's error.");
		}
	}

	@Override
	public void discard() {
		// Discarding uses only the item id; the save command and the addendum flag play no part.
		dictationSystem.discardDictation(universalItemId);
	}

	/**
	 * Cancelling leaves the pending dictation as it is.
	 */
	@Override
	public void cancel() {
		// Do nothing
	}
}
