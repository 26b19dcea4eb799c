/*
 * Swing panel holding one progress bar whose text reads as the label followed by the percentage,
 * and which acts as a ProgressReporter for background tasks. Each reporter call is routed through
 * EventQueueUtilities.invokeNowOrLater so the bar is only touched from the event thread.
 * resetProgress zeroes and shows the bar, then tells listeners the work started. completeProgress
 * fills the bar, then in a later event hides it and tells listeners the work finished.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

@SuppressWarnings("unchecked")
public class ProgressPanel extends JPanel implements ProgressReporter {

	JProgressBar progressBar;
	String labelText = "";
	private List listeners = new ArrayList();

	public ProgressPanel(int min, int max) {
		progressBar = new JProgressBar(min, max);
		progressBar.setStringPainted(true);
		setLayout(new GridBagLayout());
		// The bar sits at cell 0,0, anchored to the bottom, stretched horizontally with weight 1
		// and a 10 px inset on every side.
		this.add(progressBar, new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.SOUTH).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(10, 10, 10, 10).setSize(1, 1).getConstraints());
		progressBar.setMinimumSize(progressBar.getPreferredSize());
		// The panel's preferred size is the bar's own preferred size, with no room added for the
		// 10 px insets.
		setPreferredSize(progressBar.getPreferredSize());
	}

	@Override
	public void setMessage(final String message) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {

			public void run() {
				// A null message becomes an empty label, so the text shows only the percentage.
				labelText = (message == null) ? "" : message;
				updateLabel();
			}
		});
	}

	@Override
	public void setProgress(final int progress) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {

			public void run() {
				progressBar.setValue(progress);
				updateLabel();
			}
		});
	}

	@Override
	public void setBusy(final boolean busy) {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {

			public void run() {
				// Busy state is shown by making the whole bar visible or hidden, not by switching
				// it to indeterminate mode.
				progressBar.setVisible(busy);
			}
		});
	}

	@Override
	public void resetProgress() {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {

			public void run() {
				// Order matters: the bar is at 0 and visible before listeners hear onStarted.
				setProgress(0);
				setBusy(true);
				notifyStarted();
			}
		});
	}

	@Override
	public void completeProgress() {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {

			public void run() {
				setProgress(100);
				// Posting the finish step with invokeLater queues it behind the repaint for the
				// 100% value, and the 120 ms sleep on the event thread keeps the full bar on
				// screen briefly before it is hidden.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						try {
							Thread.sleep(120);
						} catch (InterruptedException ignore) {}
						setBusy(false);
						notifyFinished();
					}
				});
			}
		});
	}

	@Override
	public void addListener(ProgressListener progressListener) {
		listeners.add(progressListener);
	}

	public void removeListener(ProgressListener progressListener) {
		listeners.remove(progressListener);
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	final void notifyStarted() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ProgressListener listener = (ProgressListener) iter.next();
			listener.onStarted();
		}
	}

	final void updateLabel() {
		// No space is put before the percentage; e.g. label "Loading" at value 40 shows
		// "Loading(40%)".
		progressBar.setString(labelText + "(" + progressBar.getValue() + "%)");
	}

	final void notifyFinished() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ProgressListener listener = (ProgressListener) iter.next();
			listener.onFinished();
		}
	}

}
