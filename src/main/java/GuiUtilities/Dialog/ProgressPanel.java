/*
 * Builds a bordered panel showing an icon above a progress bar captioned with the message. The bar
 * starts at the model's current fraction and then follows the listener installed on the model.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Builds the content of a progress window: an icon, a message and a bar that follows a progress
 * meter model.
 */
public final class ProgressPanel {

  /**
   * The bar's scale: a fraction of 0.25 becomes 250.
   */
  private static final int MAXIMUM = 1000;

  private ProgressPanel() {
  }

  /**
   * The panel becomes the model's listener, so the bar shows each fraction the model reports.
   */
  public static JPanel buildProgressPanel(ProgressMeterModel model, Icon icon, String message) {
    final JProgressBar bar = new JProgressBar(0, MAXIMUM);
    bar.setStringPainted(true);
    bar.setString(message);
    bar.setValue((int) Math.round(model.getFractionDone() * MAXIMUM));
    // Each report goes through EventQueueUtilities.invokeNowOrLater before touching the bar, so
    // the model may report from any thread.
    model.setProgressMeterListener(new ProgressMeterListener() {
      @Override
      public void handleAdvanceMeter(final double fractionDone) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
          @Override
          public void run() {
            // Clamped to 0..1 before scaling, so 1.2 fills the bar at 1000.
            bar.setValue((int) Math.round(Math.max(0.0, Math.min(1.0, fractionDone)) * MAXIMUM));
          }
        });
      }
    });

    JPanel panel = new JPanel(new BorderLayout(8, 8));
    // A 2-pixel rounded black outline outside, with 8 pixels of padding inside.
    panel.setBorder(new LineBorder(Color.BLACK, 2, true));
    JPanel content = new JPanel(new BorderLayout(8, 8));
    content.setBorder(new EmptyBorder(8, 8, 8, 8));
    content.add(new JLabel(icon), BorderLayout.CENTER);
    content.add(bar, BorderLayout.SOUTH);
    panel.add(content, BorderLayout.CENTER);
    return panel;
  }
}
