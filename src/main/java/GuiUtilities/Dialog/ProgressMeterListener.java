/*
 * Callback for progress fractions. The constant is a do-nothing instance for places that need a
 * listener but want none.
 */
package GuiUtilities.Dialog;

/**
 * Told each time a ProgressMeterModel's fraction changes.
 */
public interface ProgressMeterListener {

  ProgressMeterListener NULL_PROGRESS_METER_LISTENER = new ProgressMeterListener() {
    @Override
    public void handleAdvanceMeter(double fractionDone) {
    }
  };

  void handleAdvanceMeter(double fractionDone);
}
