/*
 * Panel of label pairs that shows the counters in the volume renderer's FrameRateData. As a
 * FrameRateListener it receives reports on the render thread and passes each one to the event
 * thread. There, display writes the frame count, three rates and three frame deltas into the
 * labels.
 */
package MelvaVo;

import com.syrobex.volumerendering.lib.client.FrameRate;
import com.syrobex.volumerendering.lib.client.FrameRateData;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the frame statistics that the volume renderer reports while its frame rate display is on.
 */
public class FrameRateMonitorPanel extends JPanel implements FrameRate.FrameRateListener {

    private final JLabel frames = new JLabel();
    private final JLabel averageRate = new JLabel();
    private final JLabel slidingRate = new JLabel();
    private final JLabel instantRate = new JLabel();
    private final JLabel deltas = new JLabel();

    /**
     * @param action  the action that shows this monitor
     */
    public FrameRateMonitorPanel(FrameRateMonitorAction action) {
        // Zero rows and two columns let the grid grow by one row for each label pair.
        super(new GridLayout(0, 2, 10, 2));
        add(new JLabel("Frames:"));
        add(frames);
        add(new JLabel("Average frames/s:"));
        add(averageRate);
        add(new JLabel("Sliding frames/s:"));
        add(slidingRate);
        add(new JLabel("Instant frames/s:"));
        add(instantRate);
        add(new JLabel("Delta min/max/current (ms):"));
        add(deltas);
        // A fresh FrameRateData fills the labels before the first report arrives.
        display(new FrameRateData());
    }

    /** Called from the render thread; the labels are updated on the event thread. */
    @Override
    public void frameRateChanged(final FrameRateData data) {
        // Each report queues its own update, so the labels follow reports in arrival order. The
        // data object is read when the task runs, not when it is queued.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                display(data);
            }
        });
    }

    private void display(FrameRateData data) {
        frames.setText(String.valueOf(data.mFrames));
        averageRate.setText(String.format("%.1f", data.mAverageFramesPerSecond));
        slidingRate.setText(String.format("%.1f", data.mSlidingFramesPerSecond));
        instantRate.setText(String.format("%.1f", data.mInstantFramesPerSecond));
        // Each delta is divided by FrameRateData.ROUNDING_CONSTANT before printing, to match the
        // milliseconds named in the row label.
        deltas.setText(String.format("%.1f / %.1f / %.1f", data.mMinimumDelta / FrameRateData.ROUNDING_CONSTANT,
                data.mMaximumDelta / FrameRateData.ROUNDING_CONSTANT, data.mCurrentDelta / FrameRateData.ROUNDING_CONSTANT));
    }
}
