/*
 * Holds the last reported completion fraction and passes each change to a swappable listener. When
 * no listener is given, it starts with ProgressMeterListener.NULL_PROGRESS_METER_LISTENER.
 */
package GuiUtilities.Dialog;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.util.concurrent.atomic.AtomicReference;

public class ProgressMeterModel implements ProgressMeter {

  private Double mFractionDone = 0.0;
  private final AtomicReference<ProgressMeterListener> mProgressMeterListener = new AtomicReference<ProgressMeterListener>();

  public ProgressMeterModel() {
    this(ProgressMeterListener.NULL_PROGRESS_METER_LISTENER);
  }

  public ProgressMeterModel(ProgressMeterListener progressMeterListener) {
    mProgressMeterListener.set(progressMeterListener);
  }

  public void setProgressMeterListener(ProgressMeterListener listener) {
    mProgressMeterListener.set(listener);
  }

  public void resetProgressMeterModel() {
    // The listener is replaced before the fraction is zeroed, and the zero is stored directly, so
    // the old listener hears nothing.
    mProgressMeterListener.set(ProgressMeterListener.NULL_PROGRESS_METER_LISTENER);
    setFractionDone(0.0);
  }

  public synchronized double getFractionDone() {
    return mFractionDone;
  }

  private synchronized void setFractionDone(Double fractionDone) {
    mFractionDone = fractionDone;
  }

  @Override
  public void advanceMeter(double dFraction) {
    // Notifies only on a change: advancing to 0.5 twice calls handleAdvanceMeter once.
    if (getFractionDone() != dFraction) {
      setFractionDone(dFraction);
      mProgressMeterListener.get().handleAdvanceMeter(dFraction);
    }
  }

}
