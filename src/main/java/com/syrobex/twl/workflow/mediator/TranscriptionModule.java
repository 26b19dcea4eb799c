package com.syrobex.twl.workflow.mediator;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

/**
 * A part of the program that takes part in each transcription a mediator opens.
 */
public interface TranscriptionModule
{
	/**
	 * Called when the mediator opens an item.
	 *
	 * @param locked whether the item was opened with its lock, and so can be edited
	 * @return the listener that follows this transcription until it is closed
	 */
	TranscriptionWorkflowListener flagAsOpened(UniversalTranscriptionItemId id, TranscriptionistWorklistItem item,
			boolean locked);
}
