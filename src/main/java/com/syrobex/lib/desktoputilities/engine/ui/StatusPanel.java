/*
 * Shows worklist status in one right-aligned row: an item count, a status label with an icon, and
 * a refresh button driven by the given Action. Search lifecycle calls switch the label between a
 * searching state, an error state, or a "last refreshed" text kept current by
 * StatusRefresherTimer. The refresh action is disabled while a search runs and re-enabled when it
 * finishes or fails.
 */
package com.syrobex.lib.desktoputilities.engine.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.engine.DesktopLibsEngineLocalization;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel indicating the status of the worklist.
 * 
 * 
 */
public class StatusPanel extends JPanel implements WorklistStatusDisplay {
	/**
	 * Loaded once per class at 14 by 14 pixels and shared by all panels.
	 */
	private static final Icon SEARCH_ERROR_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png", 14, 14);
	private static final Icon SEARCHING_ICON = DesktopUtilitiesGuiCache.loadImage("search.png", 14, 14);

	private Action mRefreshWorklistAction;

	JLabel mStatusLabel;
	JLabel mWorklistSizeLabel;

	private final StatusRefresherTimer mSearchStatisticsTimer;

	/**
	 * Creates a status panel.
	 * 
	 * @param refreshWorklistAction
	 *            the refresh worklist action
	 */
	public StatusPanel(Action refreshWorklistAction) {
		mRefreshWorklistAction = refreshWorklistAction;
		// guiInit must run first, because the timer is given mStatusLabel, which is null until
		// guiInit creates it.
		guiInit();
		mSearchStatisticsTimer = new StatusRefresherTimer(mStatusLabel);
	}

	/**
	 * Initializes the gui.
	 */
	private void guiInit() {
		JButton refreshButton = new JButton(mRefreshWorklistAction);
		mStatusLabel = new JLabel("--"); //$NON-NLS-1$
		mWorklistSizeLabel = new JLabel(""); //$NON-NLS-1$

		// Set layout
		setLayout(new GridBagLayout());
		// RELATIVE x on row 0 places each component right of the last, and the glue, with weight
		// 1.0, takes all spare width, pushing the rest to the east edge.
		GridBagBuilder gbb = new GridBagBuilder().setSize(1, 1);

		// Add components
		add(Box.createHorizontalGlue(), gbb.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
		add(mWorklistSizeLabel, gbb.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.EAST).setInsets(5, 0, 0, 5).getConstraints());
		add(mStatusLabel, gbb.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.EAST).setInsets(5, 0, 0, 5).getConstraints());
		add(refreshButton, gbb.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.EAST).setInsets(5, 0, 0, 0).getConstraints());
	}

	@Override
	public void setStatusMessage(final String message) {
		// Text is set through invokeLater, so these setters can be called from any thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mStatusLabel.setText(message);
			}
		});
	}

	/**
	 * Sets the status icon
	 * 
	 * @param icon
	 *            the icon
	 */
	private void setStatusIcon(final Icon icon) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mStatusLabel.setIcon(icon);
			}
		});
	}

	@Override
	public void setWorklistSize(final int numberOfWorklistItems) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// For 42 items the label reads "42 " followed by the localized items message.
				mWorklistSizeLabel.setText(numberOfWorklistItems + " " + DesktopLibsEngineLocalization.getString("StatusPanel.ItemsInWorklist.Message")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
	}

	@Override
	public void searchStarted() {
		// Unlike the label updates, the action is toggled at once on the calling thread.
		mRefreshWorklistAction.setEnabled(false);
		setStatusIcon(SEARCHING_ICON);
		setStatusMessage(DesktopLibsEngineLocalization.getString("StatusPanel.RefreshingWorklist.Message")); //$NON-NLS-1$
	}

	@Override
	public void searchDone() {
		mRefreshWorklistAction.setEnabled(true);
		setStatusIcon(null);
		stopSearch();
		// This resets the last-refresh time to now and immediately writes the "a few seconds ago"
		// text, replacing the refreshing message.
		mSearchStatisticsTimer.startTimer();
	}

	@Override
	public void searchFailed(String message) {
		mRefreshWorklistAction.setEnabled(true);
		setStatusMessage(message);
		// Stopping the timer keeps its minute updates from overwriting the error message.
		stopSearch();
		setStatusIcon(SEARCH_ERROR_ICON);
	}

	/**
	 * Stops the refresh timer and re-enables the refresh action
	 */
	public void stopSearch() {
		mRefreshWorklistAction.setEnabled(true);
		mSearchStatisticsTimer.stopTimer();
	}

}
