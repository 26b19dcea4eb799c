/*
 * Holder for TCTool, a window that shows itself as soon as it is built, with a MemoryMonitor
 * filling the centre of its frame.
 */
package GuiUtilities.Util;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Tools to watch the memory that decoded image tiles are cached in.
 */
public final class TileCacheMonitorTool {

  private TileCacheMonitorTool() {
  }

  /**
   * A window showing the heap in use, where the tiles are cached, as it changes.
   */
  public static class TCTool extends JFrame {

    public TCTool() {
      super("Tile Cache Monitor");
      final MemoryMonitor monitor = new MemoryMonitor();
      getContentPane().add(monitor, BorderLayout.CENTER);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // Closing disposes the frame, and windowClosed then stops the monitor's surf.
      addWindowListener(new java.awt.event.WindowAdapter() {
        @Override
        public void windowClosed(java.awt.event.WindowEvent e) {
          monitor.surf.stop();
        }
      });
      pack();
      setVisible(true);
    }
  }
}
