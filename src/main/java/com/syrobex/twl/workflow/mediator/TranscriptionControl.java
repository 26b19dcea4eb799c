/*
 * Declares the operations for opening worklist items and managing them once open; an open item is
 * addressed by the universal id that open returns.
 */
package com.syrobex.twl.workflow.mediator;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.guiutilities.tab.PostClosingConfirmationHandler;
import com.syrobex.lib.serialization.exception.ServiceException;

public interface TranscriptionControl
{
	UniversalTranscriptionItemId open(TranscriptionistWorklistItem itemToOpen);

	/**
	 * Like open, but also takes the item's lock; it declares an IllegalStateException and a
	 * ServiceException.
	 */
	UniversalTranscriptionItemId openAndAcquireLock(TranscriptionistWorklistItem twli) throws IllegalStateException, ServiceException;

	boolean makeCurrent(UniversalTranscriptionItemId utii);

	boolean background(UniversalTranscriptionItemId uniqueId);

	/**
	 * The finisher is called after saving, and its result decides whether the item is closed.
	 */
	boolean saveAllAndClose(UniversalTranscriptionItemId uniqueId, ItemFinisher finisher);

	/**
	 * Reports its outcome through the handler instead of a return value.
	 */
	void confirmAndClose(UniversalTranscriptionItemId uniqueId, PostClosingConfirmationHandler output);

	void refreshItem(UniversalTranscriptionItemId universalTranscriptionItemId, TranscriptionistWorklistItem updatedItem);

	void closeAndDiscard(UniversalTranscriptionItemId id);

	public static interface ItemFinisher
	{
		/**
		 * @return whether the item was finished; only then is it closed
		 */
		boolean finish();
	}
}
