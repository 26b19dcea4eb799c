/*
 * Stacks a message label above a centred retry button. The caller gives the button's first
 * listener, calls setRetrying(true) while a check runs and false when it ends. setUnavailable
 * switches the message to the service-unavailable text. It also replaces the button's single
 * listener and re-enables the button.
 */
package com.syrobex.rwl.tosign;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shown in place of the To Sign tab while the signing service cannot be reached, with a button to
 * check again.
 */
class RetryPanel extends JPanel {

    private static final String RETRY = "Retry";
    private static final String RETRYING = "Retrying...";

    private final JLabel mMessageLabel;
    private final JButton mRetryButton;
    /**
     * The listener attached to the button now, kept so setUnavailable can remove it. Only one
     * listener is attached at a time.
     */
    private ActionListener mRetryListener;

    RetryPanel(String message, ActionListener retryListener) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        mMessageLabel = new JLabel(message);
        mRetryButton = new JButton(RETRY);
        mRetryListener = retryListener;
        mRetryButton.addActionListener(mRetryListener);

        JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        messagePanel.add(mMessageLabel);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(mRetryButton);
        add(messagePanel);
        add(buttonPanel);
    }

    /**
     * While a check runs the button cannot start another one.
     */
    void setRetrying(boolean retrying) {
        mRetryButton.setEnabled(!retrying);
        mRetryButton.setText(retrying ? RETRYING : RETRY);
    }

    /**
     * The service answered that signing is not available: the message says so, and the button
     * now runs the given listener.
     */
    void setUnavailable(ActionListener retryListener) {
        mMessageLabel.setText(AbstractToSignModule.SERVICE_UNAVAILABLE);
        // Removing the old listener first means one click never runs both the old and the new
        // listener.
        mRetryButton.removeActionListener(mRetryListener);
        mRetryListener = retryListener;
        mRetryButton.addActionListener(mRetryListener);
        // Resets the button in case a retry was still showing as running when the answer came.
        setRetrying(false);
    }
}
