package com.syrobex.lib.desktoputilities.workflow;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;

import java.util.List;

public interface ClosingConfirmationHandler
{
	/**
	 * Always ready, the prompt reports handled, and both callbacks do nothing. It suits callers
	 * with nothing to confirm.
	 */
	ClosingConfirmationHandler EMPTY_HANDLER = new ClosingConfirmationHandler()
	{
		@Override
		public ReadyToCloseVerifier getReadyToCloseVerifier()
		{
			return ReadyToCloseVerifier.ALWAYS_READY;
		}

		@Override
		public ClosingPromptInterface getClosingPromptInterface()
		{
			return ClosingPromptInterface.EMPTY_PROMPT;
		}

		@Override
		public void closingConfirmed()
		{
		}

		@Override
		public void closingInterrupted()
		{
		}
	};

	ReadyToCloseVerifier getReadyToCloseVerifier();

	ClosingPromptInterface getClosingPromptInterface();

	void closingConfirmed();

	void closingInterrupted();

	public interface ClosingPromptInterface
	{
		/**
		 * Returns true without showing anything, which by the confirmClosing contract means
		 * "handled".
		 */
		ClosingPromptInterface EMPTY_PROMPT = (metadataList, closingIntention) ->
		{ return true; };

		/**
		 * Requests confirmation from the user to close the object represented by the collection of metadata objects. 
		 * 
		 * @param metadataCollection The metadata set to confirm closing for.
		 * @param closingIntention The kind of closing intention the user/system has
		 * @return True if closing has been handled (and can be interrupted).
		 */
		boolean confirmClosing(List<ClosingMetadata> metadataCollection, ClosingIntention closingIntention);
	}

	public interface ReadyToCloseVerifier
	{
		/**
		 * True for any intention and any list, including an empty one. Parameter order here is
		 * intention first, the reverse of confirmClosing.
		 */
		ReadyToCloseVerifier ALWAYS_READY = (closingIntention, metadataCollection) ->
		{ return true; };

		/**
		 * A convenience method to verify if the metadata objects are ready to close or not.
		 * 
		 * @param closingIntention The intention behind calling this method. Useful, i.e., to interrupt the prompting to close the document.
		 * @param metadataCollection   The metadata set to confirm closing for.
		 * @return <code>true</code> if the application should be able to close.
		 */
		boolean isMetadataReadyToClose(ClosingIntention closingIntention, List<? extends ClosingMetadata> metadataCollection);
	}
}
