/*
 * A label that a one-second Swing timer rewrites with the minutes and seconds left until a
 * deadline fixed at construction. The text is set once in the constructor. The timer starts only
 * for a positive timeout, stops itself when the count reaches zero, and stop ends it early.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Shows how long the locked session on the server has left before it times out, counting down
 * once a second. With no timeout it shows only which session is locked.
 */
public class IdleTimeMonitor {
    private final JLabel label = new JLabel();
    private final String sessionName;
    private final long deadlineMillis;
    private final Timer timer;

    public IdleTimeMonitor(String serverHost, String sessionPath, long timeoutMillis) {
        // A null path adds nothing, and any other path is appended directly after the host with no
        // separator.
        this.sessionName = serverHost + (sessionPath == null ? "" : sessionPath);
        this.deadlineMillis = System.currentTimeMillis() + timeoutMillis;
        this.timer = new Timer(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                update();
            }
        });
        update();
        if (timeoutMillis > 0) {
            timer.start();
        }
    }

    void update() {
        // Shows the locked text only when the timer is not running and the deadline has passed.
        // With a timeout of 0 or less, both already hold at construction.
        if (!timer.isRunning() && deadlineMillis <= System.currentTimeMillis()) {
            label.setText("Session on " + sessionName + " is locked.");
            return;
        }
        // Adding 999 before dividing rounds up, so 1 ms left still shows 0:01. For example, 61500
        // ms left gives 62 seconds, shown as 1:02.
        long remainingSeconds = Math.max(0, (deadlineMillis - System.currentTimeMillis() + 999) / 1000);
        label.setText(String.format("Session on %s times out in %d:%02d", sessionName, remainingSeconds / 60,
                remainingSeconds % 60));
        // Once the count reaches zero the timer stops, so the text stays at 0:00.
        if (remainingSeconds == 0) {
            timer.stop();
        }
    }

    public JComponent getComponent() {
        return label;
    }

    public void stop() {
        timer.stop();
    }
}
