/*
 * Opens diagnostic tools by action command: "TC-TOOL" constructs a tile-cache tool, and
 * "MEMORY-STATUS" opens a frame holding a memory monitor. The monitor's animation stops when the
 * frame is iconified and restarts when it is restored. Any other command does nothing.
 */
package Viewer.Handler;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MemoryMonitor;
import GuiUtilities.Util.TileCacheMonitorTool.TCTool;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class DiagnosticsHandler extends BaseActionHandler
{
    @Override
    public void executeAction (ActionEvent e)
    {
        if (e.getActionCommand().equals("TC-TOOL")) {
            new TCTool();
        }
        else if (e.getActionCommand().equals("MEMORY-STATUS")) {
            final MemoryMonitor monitor = new MemoryMonitor();
            JFrame frame = new JFrame("MelvaVo Memory Monitor"); //$NON-NLS-1$
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowDeiconified (WindowEvent e)
                {
                    monitor.surf.start();
                }

                @Override
                public void windowIconified (WindowEvent e)
                {
                    monitor.surf.stop();
                }
            });
            // The string "Center" is the BorderLayout constraint for the content pane's centre
            // region.
            frame.getContentPane().add("Center", monitor); //$NON-NLS-1$
            frame.pack();
            // Runs after pack, so this relative sizing replaces the packed size.
            GuiUtilities.setRelativeSize(frame, 20);
            frame.show();
            // Started explicitly because the window listener only reacts to later iconify and
            // deiconify changes.
            monitor.surf.start();
        }
    }
}
