/*
 * Builds a Swing panel with a task-name label, a progress bar from 0 to 100, a status label and
 * either a cancel button or an empty placeholder, and hands it out through getPanel. The labels
 * must exist before guiInit, because createMainPanel adds them and also creates the bar.
 * updateTaskStatusVisibility reads the bar, so it can only run after guiInit. The setters pass
 * their Swing updates to EventQueueUtilities.invokeNowOrLater, while advanceMeter always queues
 * its update with EventQueue.invokeLater. The status label is shown only while the bar is
 * determinate.
 */
package com.syrobex.lib.guiutilities.progress;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * this panel displays a progress bar as well as an optional cancel button.
 */
public class ProgressPanel implements ProgressMeter {
	/**
	 * The bar's preferred and minimum height are both fixed to this value.
	 */
	private static final int PROGRESS_BAR_HEIGHT = 20;

	private final JPanel mContainer;
	private final ImageIcon mLabelIcon;
	final JLabel mOverallTaskLabel;
	final JLabel mCurrentTaskStatusLabel;
	JProgressBar mProgressBar;

	private final boolean mIsCancellable;
	private final ActionListener mCancelActionListener;
	/**
	 * Stays null when no cancel listener was given; otherwise createCancelComponent assigns it.
	 */
	JButton mCancelButton;

	/**
	 * @param labelIcon the icon displayed with the task name
	 * @param globalTaskName text displayed for this task
	 * @param cancelActionListener if null, no cancel button is displayed
	 */
	public ProgressPanel(ImageIcon labelIcon,
						 String globalTaskName,
						 ActionListener cancelActionListener) {
		mCancelActionListener = cancelActionListener;
		// A null listener means no button: createCancelComponent returns an empty panel, and
		// disableCancelButton does nothing.
		mIsCancellable = cancelActionListener != null;
		mContainer = new JPanel();

		mLabelIcon = labelIcon;
		mCurrentTaskStatusLabel = new JLabel("Current task status");
		mOverallTaskLabel = new HtmlLabel(globalTaskName, mLabelIcon, SwingConstants.CENTER);
		guiInit();
		// A new JProgressBar is determinate, so the status label starts out visible.
		updateTaskStatusVisibility();
	}


	/**
	 * @param totalDone the fraction of the task that is done, from 0 to 1
	 */
	@Override
	public void advanceMeter(final double totalDone) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The fraction is scaled to the maximum of 100 and truncated, so 0.456 sets the
				// value to 45.
				mProgressBar.setValue((int) (totalDone * mProgressBar.getMaximum()));
			}
		});
	}

	public void setTaskText(final String text) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				mCurrentTaskStatusLabel.setText(text);
				updateTaskStatusVisibility();
			}
		});
	}

	public JPanel getPanel() {
		return mContainer;
	}

	public void setIndeterminate(final boolean indeterminate) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setIndeterminate(indeterminate);
				updateTaskStatusVisibility();
			}
		});
	}

	public void setGlobalTaskName(final String globalTaskName) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				mOverallTaskLabel.setText(globalTaskName);
			}
		});
	}

	public void disableCancelButton() {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				// Panels without a button ignore the call.
				if (!mIsCancellable) {
					return;
				} else if (mCancelButton == null) {
					throw new IllegalStateException("Progress dialog that is cancellable should not have a null cancel button.");
				}
				mCancelButton.setEnabled(false);
				updateTaskStatusVisibility();
			}
		});
	}

	private void guiInit() {
		mContainer.setLayout(new BorderLayout());
		mContainer.add(createMainPanel(), BorderLayout.CENTER);
	}

	// the task status is only shown while the progress is determinate
	final void updateTaskStatusVisibility() {
		mCurrentTaskStatusLabel.setVisible(!mProgressBar.isIndeterminate());
	}

	private JPanel createMainPanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		// With a range of 0 to 100, the painted string reads as a percentage.
		mProgressBar = new JProgressBar(0, 100);
		mProgressBar.setStringPainted(true);
		// The default preferred width is kept and only the height is forced. A minimum width of 0
		// lets the bar shrink when the grid is narrow.
		mProgressBar.setPreferredSize(new Dimension((int)mProgressBar.getPreferredSize().getWidth(), PROGRESS_BAR_HEIGHT));
		mProgressBar.setMinimumSize(new Dimension(0, PROGRESS_BAR_HEIGHT));
		// row++ puts each component in the next row of a single column: label 0, bar 1, status 2,
		// cancel 3, glue 4.
		int row = 0;
		GridBagBuilder gbagb = new GridBagBuilder();
		// Weights of 1.0 let the task label take spare width, and it shares spare height with the
		// glue in the last row.
		panel.add(mOverallTaskLabel,
				  gbagb.setLocation(0, row++)
				   .setInsets(8, 8, 8, 8)
				   .setAnchor(GridBagConstraints.NORTH)
				   .setFill(GridBagConstraints.BOTH, 1.0, 1.0)
				   .getConstraints());
		panel.add(mProgressBar,
				  gbagb.setLocation(0, row++)
				   .setInsets(5, 12, 0, 12)
				   .setAnchor(GridBagConstraints.NORTH)
				   .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
				   .getConstraints());
		panel.add(mCurrentTaskStatusLabel,
				  gbagb.setLocation(0, row++)
				   .setInsets(6, 12, 0, 5)
				   .setAnchor(GridBagConstraints.NORTHWEST)
				   .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
				   .getConstraints());
		panel.add(createCancelComponent(),
				  gbagb.setLocation(0, row++)
				   .setInsets(10, 2, 6, 2)
				   .setAnchor(GridBagConstraints.SOUTH)
				   .setFill(GridBagConstraints.NONE, 0.0, 0.0)
				   .getConstraints());
		// The glue is the only other component with vertical weight, so it splits leftover height
		// with the task label instead of stretching the bar or the button.
		panel.add(Box.createVerticalGlue(),
				  gbagb.setLocation(0, row++)
				   .setAnchor(GridBagConstraints.SOUTH)
				   .setFill(GridBagConstraints.VERTICAL, 0.0, 1.0)
				   .getConstraints());
		return panel;
	}

	private JComponent createCancelComponent() {
		if (!mIsCancellable) {
			// Without a listener, an empty panel fills the cancel row and mCancelButton stays
			// null.
			return new JPanel();
		}
		mCancelButton = new JButton("Cancel");
		mCancelButton.addActionListener(mCancelActionListener);
		// The button gets its own arrow cursor, so a cursor set on the enclosing window does not
		// show over the button.
		mCancelButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return mCancelButton;
	}

}
