/*
 * Adds a determinate bar and the ProgressMeter interface to ProgressDialog, so a task can report
 * its fraction done from any thread. advanceMeter hands each update to
 * EventQueueUtilities.invokeNowOrLater. Cancel goes to whatever Cancellable was last set.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;

/**
 * A progress window whose bar shows the fraction done reported to it; Cancel cancels the task set with
 * setCancellable.
 */
public class ProgressMeterDialog extends ProgressDialog implements ProgressMeter {

  /**
   * The bar runs from 0 to 1000, so it moves in steps of a tenth of a percent.
   */
  private static final int MAXIMUM = 1000;

  private JProgressBar mBar;
  /**
   * Volatile because setCancellable and Cancel may run on different threads. Starting at
   * NULL_INSTANCE means an early Cancel never calls cancel on null.
   */
  private volatile Cancellable mCancellable = Cancellable.NULL_INSTANCE;

  public ProgressMeterDialog(Window owner, ImageIcon image, String text) {
    this(owner, image, text, true);
  }

  public ProgressMeterDialog(Window owner, ImageIcon image, String text, boolean cancellable) {
    super(owner, image, text, cancellable);
  }

  @Override
  protected JProgressBar createProgressBar(String text) {
    // mBar is assigned only in this override, and advanceMeter relies on it.
    mBar = super.createProgressBar(text);
    mBar.setIndeterminate(false);
    mBar.setMaximum(MAXIMUM);
    return mBar;
  }

  public void setCancellable(Cancellable cancellable) {
    mCancellable = cancellable;
  }

  @Override
  protected void cancel() {
    mCancellable.cancel();
  }

  @Override
  public void advanceMeter(final double fractionDone) {
    EventQueueUtilities.invokeNowOrLater(new Runnable() {
      @Override
      public void run() {
        // The fraction is clamped to 0..1 and then scaled: 0.4567 gives 457, -0.2 gives 0, and 1.5
        // gives 1000.
        mBar.setValue((int) Math.round(Math.max(0.0, Math.min(1.0, fractionDone)) * MAXIMUM));
      }
    });
  }
}
