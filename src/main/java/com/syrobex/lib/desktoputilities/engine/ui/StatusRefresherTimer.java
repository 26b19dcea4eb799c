package com.syrobex.lib.desktoputilities.engine.ui;

import com.syrobex.lib.desktoputilities.engine.DesktopLibsEngineLocalization;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * 
 * Maintains the time since the last search.
 * 
 * 
 */
public class StatusRefresherTimer {

	// The time between status refreshes should be the same under normal
	// conditions ~60 seconds
	private static final int UPDATE_STATUS_INTERVAL = 60 * 1000;
	/**
	 * Swing timer, firing on the event dispatch thread every 60 seconds and repeating until
	 * stopped.
	 */
	private final Timer mUpdateStatusLabelTimer;
	private final JLabel mStatusLabel;
	private long mLastRefresh;

	/**
	 * 
	 * @param statusLabel
	 *            the label containing the status
	 */
	public StatusRefresherTimer(JLabel statusLabel) {
		mStatusLabel = statusLabel;
		// Starts at the current time so the positive check in updateStatusLabel passes from the
		// first tick.
		mLastRefresh = System.currentTimeMillis();
		mUpdateStatusLabelTimer = new Timer(UPDATE_STATUS_INTERVAL, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateStatusLabel();
			}
		});
	}

	/**
	 * Restarts the timer
	 */
	public void startTimer() {
		mLastRefresh = System.currentTimeMillis();
		mUpdateStatusLabelTimer.start();
		// Updates the label at once instead of waiting for the first 60-second tick.
		updateStatusLabel();

	}

	/**
	 * Stops the refresh timer
	 */
	public void stopTimer() {
		mUpdateStatusLabelTimer.stop();
	}

	/**
	 * Updates the status label with latest information.
	 */
	final void updateStatusLabel() {
		if (mLastRefresh > 0) {
			mStatusLabel.setText(getLastUpdateString());
		}
	}

	/**
	 * Gets the last update string.
	 * 
	 * @return the string
	 */
	private String getLastUpdateString() {
		long lastRefreshDuration = System.currentTimeMillis() - mLastRefresh;

		// Anything under 50 seconds reads as a few seconds ago.
		if (lastRefreshDuration < 50 * 1000) {
			return DesktopLibsEngineLocalization
					.getString("StatusRefresherTimer.LastRefreshedAFewSecondsAgo.Message"); //$NON-NLS-1$
		}

		// We need to account for the fact that we might not be getting an exact value
		// So we make sure we are not giving back a 4mins 59s 67ms result as a 4min result
		if (Integer.parseInt(DurationFormatUtils.formatDuration(lastRefreshDuration, "s")) >= 55) { //$NON-NLS-1$
			// Example: 297 s becomes 302 s, which reads as 5 minutes rather than 4.
			lastRefreshDuration += 5 * 1000;
		}

		// Whole minutes, truncated toward zero.
		int lastRefreshAsMinutes = Integer.parseInt(DurationFormatUtils.formatDuration(lastRefreshDuration, "m")); //$NON-NLS-1$

		// Adjusted durations from 50 s up to under 120 s all read as one minute, so zero minutes
		// is never shown.
		if (lastRefreshAsMinutes <= 1) {
			return DesktopLibsEngineLocalization
					.getString("StatusRefresherTimer.LastRefreshed1MinAgo.Message"); //$NON-NLS-1$
		}

		// The count sits between two localized fragments, e.g. 7 minutes gives prefix, "7", a
		// space, then suffix.
		return DesktopLibsEngineLocalization
				.getString("StatusRefresherTimer.LastRefreshedX.Message") + lastRefreshAsMinutes + " " + DesktopLibsEngineLocalization.getString("StatusRefresherTimer.LastRefreshedXMinsAgo.Message"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
