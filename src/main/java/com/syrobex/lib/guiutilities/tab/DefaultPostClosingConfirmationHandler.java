package com.syrobex.lib.guiutilities.tab;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.PrefixLogger;

import java.util.Objects;

/**
 * A handler that logs the outcome of a tab closing confirmation and runs the given action once closing is confirmed.
 */
public class DefaultPostClosingConfirmationHandler implements PostClosingConfirmationHandler {

	private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

	private final CloseableTab mTab;
	private final Runnable mClosingConfirmed;

	/**
	 * @param tab reference to the tab for a more meaningful log message
	 * @param closingConfirmed the runnable which will be executed on the awt-event-queue.
	 */
	public DefaultPostClosingConfirmationHandler(final CloseableTab tab, final Runnable closingConfirmed) {
		// Both arguments are checked here, so a null fails at construction rather than when
		// closing is confirmed.
		mTab = Objects.requireNonNull(tab);
		mClosingConfirmed = Objects.requireNonNull(closingConfirmed);
	}

	@Override
	public void closingConfirmed() {

		// The log line and the action run together on the event queue, as the constructor contract
		// states.
		EventQueueUtilities.invokeNowOrLater(() -> {
			mLogger.printTrace("Closing was confirmed for tab: " + mTab.getDescription());

			mClosingConfirmed.run();
		});
	}

	@Override
	public void closingInterrupted() {
		// Only logs. The closing action is never run on this path.
		mLogger.printTrace("Closing is not allowed for " + mTab.getDescription()
				+ ". The user likely canceled the operation.");
	}

}
