/*
 * Covers a window's root pane with a glass pane that blocks input while work runs. The window's
 * own glass pane is saved the first time it is replaced, and hideProgressPanel puts it back. A
 * single-shot Swing timer swaps the blocking panel for a progress panel after the delay. Any later
 * show or hide first stops a pending timer, so a progress panel never appears after the window has
 * been given back.
 */
package GuiUtilities.Util;

import com.syrobex.lib.guiutilities.progress.TransparentBlockingPanel;
import com.syrobex.lib.guiutilities.progress.TransparentProgressPanel;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.util.function.Supplier;

import javax.swing.JRootPane;
import javax.swing.Timer;

/**
 * Lays a panel over a window's content that takes all input while work runs: a plain blocking
 * panel at once, and a progress panel with a message if the work lasts longer than a delay.
 */
public class GlassPaneManager {

  private final Supplier<String> mName;
  /**
   * A Supplier, so a root pane that is not yet there or is gone gives null and the calls then do
   * nothing.
   */
  private final Supplier<JRootPane> mRootPane;
  /**
   * The window's own glass pane. It is non-null only while one of this class's panels is
   * installed.
   */
  private Component mOriginalGlassPane;
  /**
   * The pending timer from showProgressPanel, or null.
   */
  private Timer mTimer;

  /**
   * @param name names the window in the log
   * @param rootPane the root pane of the window, looked up at each use
   */
  public GlassPaneManager(Supplier<String> name, Supplier<JRootPane> rootPane) {
    mName = name;
    mRootPane = rootPane;
  }

  /**
   * Blocks the window at once, and shows the message with a progress bar after the delay.
   */
  public void showProgressPanel(final String message, int delayMs) {
    // Blocking starts at once. This also stops a timer left from an earlier call, so only the
    // latest message can show.
    showBlockingPanel();
    // A negative delay is treated as 0. The action runs once on the Swing event thread.
    mTimer = new Timer(Math.max(0, delayMs), e -> {
      DebugUtilities.printTrace(mName.get() + ": showing progress panel: " + message);
      setGlassPane(new TransparentProgressPanel(message, false).getProgressPanel());
    });
    mTimer.setRepeats(false);
    mTimer.start();
  }

  public void showBlockingPanel() {
    // Stopping the timer means a blocking request made after showProgressPanel cancels the pending
    // progress panel.
    stopTimer();
    setGlassPane(new TransparentBlockingPanel().getComponent());
  }

  /**
   * Dims the window and blocks its input while true; false gives the window back.
   */
  public void setDimmed(boolean dimmed) {
    if (dimmed) {
      showBlockingPanel();
    } else {
      hideProgressPanel();
    }
  }

  /**
   * Gives the window back its own glass pane, hidden.
   */
  public void hideProgressPanel() {
    stopTimer();
    JRootPane rootPane = mRootPane.get();
    // Returns early when nothing was replaced, which also makes a repeated hide harmless.
    if (rootPane == null || mOriginalGlassPane == null) {
      return;
    }
    // The panel in place is hidden before the saved pane returns, and the saved pane is returned
    // hidden.
    rootPane.getGlassPane().setVisible(false);
    rootPane.setGlassPane(mOriginalGlassPane);
    mOriginalGlassPane.setVisible(false);
    mOriginalGlassPane = null;
    rootPane.revalidate();
    rootPane.repaint();
  }

  private void setGlassPane(Component glassPane) {
    JRootPane rootPane = mRootPane.get();
    if (rootPane == null) {
      return;
    }
    // Only the first replacement is saved. Going from the blocking panel to the progress panel
    // keeps the window's own pane and does not save one of ours.
    if (mOriginalGlassPane == null) {
      mOriginalGlassPane = rootPane.getGlassPane();
    }
    rootPane.setGlassPane(glassPane);
    glassPane.setVisible(true);
    rootPane.revalidate();
    rootPane.repaint();
  }

  private void stopTimer() {
    if (mTimer != null) {
      mTimer.stop();
      mTimer = null;
    }
  }
}
