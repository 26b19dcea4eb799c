package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.Powerscribe360ReportStatus;
import org.apache.commons.collections.buffer.CircularFifoBuffer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Handles Powerscribe's events to prevent RadWhere from processing reports twice using the
 * ReportClosed() and ReportClosed2() events.
 */
class BiDirectionalRadWhereReportClosedHandler {

	/**
	 *  The default state doesn't know which event is used.  If we receive ReportClosed2() the current strategy
	 *  is swapped immediately.
	 */
	private final BiDirectionalRadWhereReportClosedHandler.ReportCloseStrategy mDiscoveryStrategy = new BiDirectionalRadWhereReportClosedHandler.DiscoveryStrategy(this);
	/**
	 * The strategy used once ReportClosed2() events have been received.
	 */
	final BiDirectionalRadWhereReportClosedHandler.ReportCloseStrategy mReportClosed2Strategy = new BiDirectionalRadWhereReportClosedHandler.ReportClosed2Strategy(this);
	/**
	 * The current report closed strategy being used.  Strategies may choose to swap themselves out.
	 */
	final AtomicReference<BiDirectionalRadWhereReportClosedHandler.ReportCloseStrategy> mCurrentStrategy = new AtomicReference<>(mDiscoveryStrategy);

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
		return (reportStatus == Powerscribe360ReportStatus.Status.UNKNOWN.getValue());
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

    /**
     * Handles report closed events and forwards them.  This strategy can transition to the ReportClosed2 strategy.
     * This strategy is used as default and swaps out in the event ReportClosed2 is used.
     */
    static class DiscoveryStrategy implements BiDirectionalRadWhereReportClosedHandler.ReportCloseStrategy {

    	final BiDirectionalRadWhereReportClosedHandler handler;

    	DiscoveryStrategy(BiDirectionalRadWhereReportClosedHandler handler) {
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

    /**
     * This interface functions like a state machine state.  Each event has the capability to
     * swap out its own strategy in the parent.
     */
    interface ReportCloseStrategy {

    	/**
    	 * A null closedStatus marks ReportClosed(), and a non-null one marks ReportClosed2(). forward
    	 * runs at most once per call.
    	 */
    	void reportClosedEvent(String acc, int reportStatus, Integer closedStatus, Runnable forward);
    }

    /**
     * The report closed strategy that uses the ReportClosed2() event. ReportClosed() events are
     * ignored by this strategy.
     */
    static class ReportClosed2Strategy implements BiDirectionalRadWhereReportClosedHandler.ReportCloseStrategy {

    	final BiDirectionalRadWhereReportClosedHandler handler;

    	ReportClosed2Strategy(BiDirectionalRadWhereReportClosedHandler handler) {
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

	/**
	 * Declares no members and no behaviour.
	 */
	static class AccessConstructorTag {}
}
