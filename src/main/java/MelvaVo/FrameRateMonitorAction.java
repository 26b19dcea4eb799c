/*
 * Toggles the renderer's frame-rate display. Each action flips the visible flag and passes it,
 * with a monitor panel, to FoviaAsyncVolumeRenderer.showFrameRate. The window holding that panel
 * is built only the first time the display is switched on, and it is reused after that.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.BaseActionHandler;

import com.syrobex.volumerendering.lib.client.fovia.FoviaAsyncVolumeRenderer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FrameRateMonitorAction extends BaseActionHandler {
    private JFrame frame;
    private JPanel panel;
    private FrameRateMonitorPanel monitor;
    private boolean visible = false;

    public FrameRateMonitorAction(AbstractMainframe mainframe) {
        super();
    }

    public void executeAction(ActionEvent e) {
        visible = !visible;
        // The frame, and with it the monitor, is created before showFrameRate runs, so the first
        // call never receives a null monitor.
        if (visible && frame == null) createFrame();
        FoviaAsyncVolumeRenderer.showFrameRate(visible, monitor);
    }

    private void createFrame() {
        frame = new JFrame("Fovia Frame Rate Monitor");
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        monitor = new FrameRateMonitorPanel(this);
        panel.add(monitor);
        frame.getContentPane().add(BorderLayout.CENTER, panel);
        frame.pack();
        GuiUtilities.setRelativeSize(frame, 20);
        frame.setVisible(true);
    }

}
