/*
 * Implements LauncherView with a JFrame holding a single progress bar. setSelectedRow opens the
 * window and sizes the bar to the step count, each setTitle fills one more step and shows its
 * label, and refresh empties the bar. setCredentials reports a message in an error dialog over the
 * frame.
 */
package MelvaVo;

import com.syrobex.viewer.launcher.ConnectionInfo;
import com.syrobex.viewer.launcher.LauncherView;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Progress window shown while a session is opened directly, without the login window. Failures
 * are reported in a message dialog.
 */
public class DefaultLauncherView implements LauncherView {
    private final JFrame frame;
    private final JProgressBar progressBar;

    public DefaultLauncherView() {
        frame = new JFrame(BuildFlags.getProductName());
        // The user cannot close the window; it goes away only through dispose.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        frame.getContentPane().add(progressBar);
        // A fixed 400 by 60 pixels, centred on the screen because the location is relative to
        // null.
        frame.setSize(400, 60);
        frame.setLocationRelativeTo(null);
    }

    /**
     * Starts a progress run of the given number of steps.
     */
    @Override
    public void setSelectedRow(int steps) {
        progressBar.setMaximum(steps);
        progressBar.setValue(0);
        frame.setVisible(true);
    }

    /**
     * Advances the progress by one step and shows the step's title.
     */
    @Override
    public void setTitle(String title) {
        // Calls beyond the maximum leave the bar full, because JProgressBar clamps its value to
        // its range.
        progressBar.setValue(progressBar.getValue() + 1);
        progressBar.setString(title);
    }

    @Override
    public void dispose() {
        frame.dispose();
    }

    @Override
    public void setCredentials(String title, String message) {
        // Wrapping the message in html tags makes Swing render it as HTML, including any tags in
        // it.
        JOptionPane.showMessageDialog(frame, "<html>" + message + "</html>", title, JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void refresh() {
        progressBar.setValue(0);
        progressBar.setString("");
    }

    /**
     * This window offers no password editor, so an expired password is reported instead.
     */
    @Override
    public boolean editPassword(ConnectionInfo connectionInfo) {
        return false;
    }

    @Override
    public Component getComponent() {
        return frame;
    }
}
