package com.syrobex.rwl.integration.radwhere.bidirectional;

/**
 * This interface functions like a state machine state.  Each event has the capability to
 * swap out its own strategy in the parent.
 */
interface BiDirectionalRadWhereReportClosedHandler$ReportCloseStrategy {

	/**
	 * A null closedStatus marks ReportClosed(), and a non-null one marks ReportClosed2(). forward
	 * runs at most once per call.
	 */
	void reportClosedEvent(String acc, int reportStatus, Integer closedStatus, Runnable forward);
}
