package com.syrobex.rwl.integration.radwhere.bidirectional;

/**
 * The report closed strategy that uses the ReportClosed2() event. ReportClosed() events are
 * ignored by this strategy.
 */
class BiDirectionalRadWhereReportClosedHandler$ReportClosed2Strategy implements BiDirectionalRadWhereReportClosedHandler$ReportCloseStrategy {

	final BiDirectionalRadWhereReportClosedHandler handler;

	BiDirectionalRadWhereReportClosedHandler$ReportClosed2Strategy(BiDirectionalRadWhereReportClosedHandler handler) {
		this.handler = handler;
	}

	@Override
	public void reportClosedEvent(String acc, int reportStatus, Integer closedStatus, Runnable forward) {
		if (handler.isReportClosed2(closedStatus)) {
			// If the report being closed has the same accession as the last ReportClosed2() event,
			// don't forward it to RadWhere.
			if (handler.isUploadInProgress(reportStatus)) {
				BiDirectionalRadWhereUtilities.printDebug(String.format("Forwarding ReportClosed2() event with acc %s. Next ReportClosed2() with same acc will be ignored.", acc));
				// The next ReportClosed2() event with this accession is swallowed once, unless it
				// also has the upload-in-progress status.
				handler.mActivePowerscribeUploads.add(acc);
				forward.run();
			} else if (handler.wasActiveUpload(acc)) {
				BiDirectionalRadWhereUtilities.printDebug(String.format("Ignoring ReportClosed2() event with acc %s because it was already forwarded by RC2.", acc));
				// Removing the entry suppresses only one duplicate. A third event with the same
				// accession is forwarded.
				handler.mActivePowerscribeUploads.remove(acc);
			} else if (handler.wasAlreadyClosed(acc)) {
				BiDirectionalRadWhereUtilities.printDebug(String.format("Ignoring ReportClosed2() event with acc %s because it was already forwarded by RC.", acc));
				// An accession forwarded by ReportClosed() during discovery is skipped once, then
				// forgotten.
				handler.mLastForwardedAccessionsRc1.remove(acc);
			} else {
				BiDirectionalRadWhereUtilities.printDebug(String.format("Forwarding ReportClosed2() event with acc %s. ", acc));
				forward.run();
			}
		} else {
			// ReportClosed() events are never forwarded or recorded in this state.
			BiDirectionalRadWhereUtilities.printDebug(String.format("Ignoring ReportClosed() event with acc %s.", acc));
		}
	}
}
