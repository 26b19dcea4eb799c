/*
 * Pairs an image view with an optional measurement tool; a null tool becomes an empty Optional,
 * and measurement counts as enabled only when a tool is present and reports attached text.
 */
package Viewer.Session;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import java.util.Optional;

public class MeasurementState {
  public final ImageView view;
  public final Optional<MeasurementTool> measurementTool;

  public MeasurementState(ImageView aView, MeasurementTool aMeasurementTool) {
    view = aView;
    measurementTool = Optional.ofNullable(aMeasurementTool);
  }

  public boolean isMeasurementEnabled() {
    return measurementTool.map(aTool -> aTool.isTextAttached()).orElse(false);
  }
}
