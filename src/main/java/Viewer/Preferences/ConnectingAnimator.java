package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

/**
 * This <code>ActionListener</code> implementation keeps some status text set on the preference panel which
 * simulates an animating string in order to represent background verification activity to the user.
 */
class ConnectingAnimator implements ActionListener {
    /**
     * Refers to the preference pane that used to set the text on a particular label to indicate that progress is currently
     * being made.
     */
    final DicomPreferencePane pane;

    /**
     * Used to keep track of the current number of dots available to append to a the relevant status message.
     */
    int dotCount;

    /**
     * Constructor instantiates an instance referencing the pane passed in as an argument.  The dot count is initialized to
     * zero.
     *
     * @param preferencePane Refers to a preference pane used to set the status message on.
     */
    ConnectingAnimator(final DicomPreferencePane preferencePane) {
        pane = preferencePane;
        dotCount = 0;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent event) {
        // One dot plus dotCount more, so successive ticks show 1, 2, 3 and 4 dots, then start
        // again at 1.
        final StringBuffer buffer = new StringBuffer(3);
        buffer.append(".");

        for (int index = 0; index < dotCount; index++) {
            buffer.append(".");
        }

        pane.setStatusMessage(MessageFormat
            .format(PreferencesLocalization.getMessage("DicomPreferencePane.Connecting.Status.Message"), new Object[] {buffer}));

        // Update the dot count.
        dotCount++;

        // Keeps dotCount within 0..3. At the pane's 250 ms timer rate a full cycle takes one
        // second.
        if (dotCount > 3) {
            dotCount = 0;
        }
    }
}
