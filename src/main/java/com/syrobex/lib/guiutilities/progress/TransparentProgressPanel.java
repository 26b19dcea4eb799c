/*
 * Builds a translucent blocking panel, meant for a window's glass pane, with a
 * ProgressBarNotificationPanel in grid cell (1,1) and, if requested, a Cancel button in cell (1,3)
 * below it. The caller takes the panel from getProgressPanel, shows it, starts the task, and then
 * passes the task's controller to setTask so the button can cancel it. A click on Cancel before
 * setTask only logs an error. setMessage and getCurrentMessage change and read the notification's
 * label. main is a manual test that blocks a sample frame.
 */
package com.syrobex.lib.guiutilities.progress;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * How to Use:
 * The user creates a TransparentProgressPanel "blockingDialog = new TransparentProgressPanel(text, shouldShowCancelButton)"
 * The user calls getProgressPanel(); to return a transparent panel that blocks user input
 * The user will then add the ProgressPanel to the glassPane and run the code to start the task
 * The user then calls the method blockingDialog.setTask(taskController); so that the cancel button can cancel the task
 */
public class TransparentProgressPanel implements TaskProgressComponent {

	final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);
	private final JPanel mMainPanel;
	Cancellable mCancellableTask;
	private ProgressBarNotificationPanel mProgressBarPanel;

	public TransparentProgressPanel(String loadMessage, boolean showCancelButton) {
		this(loadMessage, TransparentBlockingPanel.DEFAULT_TRANSPARENCY, showCancelButton);
	}

	public TransparentProgressPanel(String loadMessage, float alpha, boolean showCancelButton) {
		mProgressBarPanel = ProgressBarNotificationPanel.build(loadMessage);
		// Only the wrapper's panel is kept. Because that panel already holds children, its click
		// handler returns before adding a notification, so clicks are just consumed.
		mMainPanel = (new TransparentBlockingPanel(alpha)).getComponent();
		// Replaces the null layout from TransparentBlockingPanel so the notification and button
		// are placed by grid cell.
		mMainPanel.setLayout(new GridBagLayout());

		GridBagBuilder gbagb = new GridBagBuilder()
			.setAnchor(GridBagConstraints.CENTER)
			.setInsets(5, 5, 5, 5);

		mMainPanel.add(mProgressBarPanel, gbagb.setLocation(1, 1)
			.getConstraints());

		mMainPanel.revalidate();

		if (showCancelButton) {
			JButton cancelButton = new JButton(buildCancelLoadingAction());
			mMainPanel.add(cancelButton, gbagb.setLocation(1, 3)
				.getConstraints());
		}

	}

	@Override
	public JPanel getProgressPanel() {
		return mMainPanel;
	}

	@Override
	public <T> void setTask(TaskController<T> taskController) {
		// The controller is stored as a Cancellable, since the cancel action only needs to call
		// cancel on it.
		mCancellableTask = taskController;
	}

	@Override
	public void setMessage(String message) {
		mProgressBarPanel.setText(message);
	}

	public String getCurrentMessage() {
		return mProgressBarPanel.getText();
	}

	private Action buildCancelLoadingAction() {
		return new AbstractAction("Cancel") {

			@Override
			public void actionPerformed(ActionEvent e) {
				mLogger.printTrace("User cancelled dialog: [" + getCurrentMessage() + "]");
				// Without a task from setTask, the click only logs an error and nothing is
				// cancelled.
				if (mCancellableTask != null) {
					mCancellableTask.cancel();
				} else {
					mLogger.printError("Could not cancel, there is no task set for: [" + getCurrentMessage() + "]");
				}
			}
		};
	}

	/**
	 * Shows a 2x2 grid of red labels and a text field. Two seconds later it installs a 0.4-alpha
	 * panel without a cancel button as the glass pane and makes it visible.
	 */
	public static void main(String[] args) throws InterruptedException {

		JFrame frame = new JFrame("TransparentProgressPanel Test Frame");
		frame.setSize(640, 480);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JPanel content = new JPanel(new GridLayout(2, 2));
		content.setForeground(Color.RED);
		content.add(getRedLabel("Top Left"));
		content.add(getRedLabel("Top Right"));
		content.add(getRedLabel("Bottom Left"));
		content.add(new JTextField());
		frame.getContentPane()
			.add(content);

		TransparentProgressPanel test = new TransparentProgressPanel("Waiting for stuff to happen...", 0.4f, false);

		JRootPane rootPane = frame.getRootPane();
		JPanel progressPanel = test.getProgressPanel();
		SwingUtilities.invokeLater(() -> frame.setVisible(true));
		// Sleeping on the main thread leaves the frame unblocked for two seconds before the panel
		// covers it.
		Thread.sleep(2000);
		rootPane.setGlassPane(progressPanel);
		// The glass pane is made visible on the event thread, after the frame has been shown
		// there.
		SwingUtilities.invokeLater(() -> {
			progressPanel.setVisible(true);
			progressPanel.setFocusTraversalKeysEnabled(false);
		});
	}

	private static JLabel getRedLabel(String text) {
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		label.setForeground(Color.RED);
		return label;
	}
}
