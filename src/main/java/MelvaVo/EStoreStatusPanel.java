/*
 * Status area for the license fetch: a plain-font label in the center, with a progress bar and a
 * Retry button in a row below it. setStatus switches the bar between indeterminate while waiting
 * and full once finished. LicenseFetchCallback calls enableRetry after a failure. Retry then
 * disables Next, cancels the shared fetch, starts a new one and resets the status text.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Provide status information on the progress and status of the search for the
 * license file on the e-store.
 */
@SuppressWarnings("serial")
class EStoreStatusPanel extends JPanel {

	/** the min value of the progress bar */
	private static final int PROGRESS_MIN = 0;
	/** the max value of the progress bar */
	private static final int PROGRESS_MAX = 10;
	private JProgressBar progressBar;
	private JLabel statusLabel;
	private JButton retryButton;
	PanelSlot descriptor;

	EStoreStatusPanel(PanelSlot descriptor) {
		setLayout(new BorderLayout());
		this.descriptor = descriptor;
		buildLayout();
	}

    /**
     * The bar sits at the bottom of an inner panel with 20-pixel gaps and the button to its right;
     * that inner panel goes south of the label.
     */
    private void buildLayout() {
    	final JPanel slotPanel = new JPanel(new BorderLayout(20, 20));

    	progressBar = new JProgressBar(PROGRESS_MIN, PROGRESS_MAX);
    	retryButton = new JButton("Retry");
    	statusLabel = new JLabel();
    	final Font labelFont = statusLabel.getFont().deriveFont(Font.PLAIN);
		statusLabel.setFont(labelFont);

		slotPanel.add(progressBar, BorderLayout.SOUTH);
		add(statusLabel, BorderLayout.CENTER);
		slotPanel.add(retryButton, BorderLayout.EAST);
    	// Disabled at first; it becomes usable once enableRetry is called after a failed fetch.
    	retryButton.setEnabled(false);
    	retryButton.addActionListener(new ActionListener() {
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			descriptor.getOwner().setNextEnabled(false);
    			// Cancel must come before start, because startLicenseFetch overwrites the static
    			// task handle and the old loop could no longer be stopped afterwards.
    			EStoreConnectionDescriptor.cancelForRetry();
    			EStoreConnectionDescriptor.startLicenseFetch(descriptor, EStoreStatusPanel.this);
    			setStatus("Waiting to complete E-STORE transaction", true);
    		}
    	});

		add(slotPanel, BorderLayout.SOUTH);
    }

	final void enableRetry() {
		retryButton.setEnabled(true);
	}

    /**
     * A finished status, whether success or failure, fills the bar to PROGRESS_MAX, which is 10 on
     * the 0–10 range; a waiting status shows the indeterminate animation instead.
     */
    final void setStatus(String str, boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
		if (!indeterminate) {
			progressBar.setValue(PROGRESS_MAX);
		}
		statusLabel.setText(str);
	}

    final void setStatusIcon(Icon icon) {
		statusLabel.setIcon(icon);
	}
}
