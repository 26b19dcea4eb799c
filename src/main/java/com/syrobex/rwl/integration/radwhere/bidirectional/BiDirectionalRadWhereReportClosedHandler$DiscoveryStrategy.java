package com.syrobex.rwl.integration.radwhere.bidirectional;

/**
 * Handles report closed events and forwards them.  This strategy can transition to the ReportClosed2 strategy.
 * This strategy is used as default and swaps out in the event ReportClosed2 is used.
 */
class BiDirectionalRadWhereReportClosedHandler$DiscoveryStrategy implements BiDirectionalRadWhereReportClosedHandler$ReportCloseStrategy {

	final BiDirectionalRadWhereReportClosedHandler handler;

	BiDirectionalRadWhereReportClosedHandler$DiscoveryStrategy(BiDirectionalRadWhereReportClosedHandler handler) {
		this.handler = handler;
	}

	@Override
	public void reportClosedEvent(String acc, int reportStatus, Integer closedStatus, Runnable forward) {
		// The accession is recorded before forwarding, so a later ReportClosed2() for it is
		// dropped once this strategy has been swapped out.
		if (handler.isReportClosed(closedStatus)) {
			BiDirectionalRadWhereUtilities.printDebug(String.format("Forwarding ReportClosed() event with acc %s.", acc));
			handler.mLastForwardedAccessionsRc1.add(acc);
			forward.run();
		} else {
			// ReportClosed2() events are now being fired, swap to ReportClosed2Strategy immediately.
			handler.mCurrentStrategy.set(handler.mReportClosed2Strategy);
			// The event that triggers the swap is passed on, so the first ReportClosed2() event is
			// not lost.
			handler.mReportClosed2Strategy.reportClosedEvent(acc, reportStatus, closedStatus, forward);
		}
	}
}
