/*
 * A frame with a read-only text area that stays empty until getInfo is called. getInfo queries the
 * local GraphicsEnvironment and writes the maximum window bounds, then one block per screen
 * device: its ID, whether it is the default, its current display mode and the bounds of each of
 * its configurations. Each call replaces the previous text.
 */
package GuiUtilities.Util;

import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window listing the screens of this machine: their bounds, display modes and configurations.
 */
public class MultiMonitorUtilities extends JFrame {

  private final JTextArea mText = new JTextArea();

  public MultiMonitorUtilities() {
    super("Multi Monitor Utilities");
    mText.setEditable(false);
    getContentPane().add(new JScrollPane(mText));
  }

  /**
   * Fills the window with the information on each screen.
   */
  public void getInfo() {
    StringBuilder info = new StringBuilder();
    GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
    info.append("Maximum window bounds: ").append(format(environment.getMaximumWindowBounds())).append('\n');
    GraphicsDevice[] devices = environment.getScreenDevices();
    info.append("Screens: ").append(devices.length).append("\n\n");
    for (GraphicsDevice device : devices) {
      DisplayMode mode = device.getDisplayMode();
      // The default device is found by comparing identity against the environment's default screen
      // device.
      info.append(device.getIDstring())
          .append(device == environment.getDefaultScreenDevice() ? " (default)" : "").append('\n');
      // DisplayMode reports a bit depth of -1 (BIT_DEPTH_MULTI) or a refresh rate of 0
      // (REFRESH_RATE_UNKNOWN) when these are not known, and they are printed as plain numbers.
      info.append("  Display mode: ").append(mode.getWidth()).append('x').append(mode.getHeight())
          .append(", ").append(mode.getBitDepth()).append(" bits, ").append(mode.getRefreshRate()).append(" Hz\n");
      // Configuration bounds are in the shared virtual coordinate space, so a second screen can
      // show an offset, for example "1920x1080 at (1920, 0)".
      for (GraphicsConfiguration configuration : device.getConfigurations()) {
        info.append("  Configuration bounds: ").append(format(configuration.getBounds())).append('\n');
      }
      info.append('\n');
    }
    mText.setText(info.toString());
    // Moves the caret back to the start so the scroll pane shows the top of the new text.
    mText.setCaretPosition(0);
  }

  private static String format(Rectangle bounds) {
    // Example: Rectangle(0, 0, 1920, 1080) is formatted as "1920x1080 at (0, 0)".
    return bounds.width + "x" + bounds.height + " at (" + bounds.x + ", " + bounds.y + ")";
  }
}
