package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.Powerscribe360ReportStatus$Status;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.collections.buffer.CircularFifoBuffer;

/**
 * Handles Powerscribe's events to prevent RadWhere from processing reports twice using the
 * ReportClosed() and ReportClosed2() events.
 */
class BiDirectionalRadWhereReportClosedHandler {

	/**
	 *  The default state doesn't know which event is used.  If we receive ReportClosed2() the current strategy
	 *  is swapped immediately.
	 */
	private final BiDirectionalRadWhereReportClosedHandler$ReportCloseStrategy mDiscoveryStrategy = new BiDirectionalRadWhereReportClosedHandler$DiscoveryStrategy(this);
	/**
	 * The strategy used once ReportClosed2() events have been received.
	 */
	final BiDirectionalRadWhereReportClosedHandler$ReportCloseStrategy mReportClosed2Strategy = new BiDirectionalRadWhereReportClosedHandler$ReportClosed2Strategy(this);
	/**
	 * The current report closed strategy being used.  Strategies may choose to swap themselves out.
	 */
	final AtomicReference<BiDirectionalRadWhereReportClosedHandler$ReportCloseStrategy> mCurrentStrategy = new AtomicReference<>(mDiscoveryStrategy);

	/**
	 * Keeps track of the accessions that have been forwarded by ReportClosed().
	 */
	final CircularFifoBuffer mLastForwardedAccessionsRc1 = new CircularFifoBuffer(5);

	/**
	 * Keeps track of active powerscribe uploads.
	 */
	final CircularFifoBuffer mActivePowerscribeUploads = new CircularFifoBuffer(200);

	/**
	 * The upload-in-progress check applies only to ReportClosed() events, whose closedStatus is
	 * null. It runs before delegation, so in either state such an event is neither forwarded nor
	 * recorded.
	 */
	void reportClosedEvent(String acc, int reportStatus, Integer closedStatus, Runnable forward) {
		// Ignore reports closed with status = 0.
		if (isReportClosed(closedStatus) && isUploadInProgress(reportStatus)) {
			BiDirectionalRadWhereUtilities.printDebug(String.format("Ignoring ReportClosed() event with acc %s because its status is 0.", acc));
			return;
		}
		// The strategy may replace mCurrentStrategy during this call, so the next event can use a
		// different strategy.
		mCurrentStrategy.get().reportClosedEvent(acc, reportStatus, closedStatus, forward);
	}

	final boolean wasAlreadyClosed(String acc) {
		// Only the last 5 accessions forwarded by ReportClosed() are kept. When the buffer is
		// full, adding one evicts the oldest, so an older accession no longer matches.
		return mLastForwardedAccessionsRc1.contains(acc);
	}

	final boolean wasActiveUpload(String acc) {
		// Holds at most 200 entries, and the oldest is evicted first. An accession pushed out
		// before its second ReportClosed2() event arrives gets forwarded again.
		return mActivePowerscribeUploads.contains(acc);
	}

	final boolean isUploadInProgress(int reportStatus) {
		return (reportStatus == Powerscribe360ReportStatus$Status.UNKNOWN.getValue());
	}

	final boolean isReportClosed2(Integer closedStatus) {
		// ReportClosed2() events will have a value, whereas Report Closed() have a null value.
		return null != closedStatus;
	}

	/**
	 * Always the opposite of isReportClosed2, so every event is exactly one kind.
	 */
	final boolean isReportClosed(Integer closedStatus) {
		// ReportClosed2() events will have a value, whereas Report Closed() have a null value.
		return (null == closedStatus);
	}

	@VisibleForTesting
	boolean usingDiscoveryStrategy() {
		return mCurrentStrategy.get() == mDiscoveryStrategy;
	}

	@VisibleForTesting
	boolean usingReportClosed2Strategy() {
		return mCurrentStrategy.get() == mReportClosed2Strategy;
	}

	@VisibleForTesting
	boolean allForwardBuffersEmpty() {
		return (mLastForwardedAccessionsRc1.isEmpty() && mActivePowerscribeUploads.isEmpty());
	}
}
