/*
 * Extends the label store with two extra coordinates per label, kept in two maps beside the base
 * store's position. putLabel, removeLabel and replaceLabel update the maps and the base store
 * together, and all access is synchronized on the instance. copy duplicates both maps into a new
 * instance.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelStore;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Map;

public class SpineLabelingCoordinates extends SpineLabelStore
{
  /**
   * Holds the value putLabel receives as secondaryCoordinate, which getSecondaryCoordinate
   * returns. secondaryCoordinates likewise holds the tertiary coordinate.
   */
  private final Map<SpineSchemeLabel, Coordinate4D> primaryCoordinates = Maps.newHashMap();
  private final Map<SpineSchemeLabel, Coordinate4D> secondaryCoordinates = Maps.newHashMap();

  public SpineLabelingCoordinates()
  {
  }

  private SpineLabelingCoordinates(SpineLabelingCoordinates model) {
    super(model);
    // Map entries are copied into new maps, while the coordinate objects are shared with the
    // source.
    this.primaryCoordinates.putAll(model.primaryCoordinates);
    this.secondaryCoordinates.putAll(model.secondaryCoordinates);
  }

  public SpineLabelingCoordinates copy() {
    return new SpineLabelingCoordinates(this);
  }

  public synchronized void putLabel(SpineSchemeLabel label, Coordinate4D primaryCoordinate, Coordinate4D secondaryCoordinate, Coordinate4D tertiaryCoordinate) {
    super.putPosition(label, primaryCoordinate);
    this.primaryCoordinates.put(label, secondaryCoordinate);
    this.secondaryCoordinates.put(label, tertiaryCoordinate);
  }

  @Override
  public synchronized boolean removeLabel(SpineSchemeLabel label) {
    this.primaryCoordinates.remove(label);
    this.secondaryCoordinates.remove(label);
    return super.removeLabel(label);
  }

  public synchronized Coordinate4D getSecondaryCoordinate(SpineSchemeLabel label) {
    return this.primaryCoordinates.get(label);
  }

  public synchronized Coordinate4D getTertiaryCoordinate(SpineSchemeLabel label) {
    return this.secondaryCoordinates.get(label);
  }

  @Override
  public synchronized void replaceLabel(SpineSchemeLabel newLabel, SpineSchemeLabel oldLabel) {
    // Moves both extra coordinates to the new label before the base store renames the position; an
    // absent old entry leaves null under the new label.
    this.primaryCoordinates.put(newLabel, this.primaryCoordinates.remove(oldLabel));
    this.secondaryCoordinates.put(newLabel, this.secondaryCoordinates.remove(oldLabel));
    super.replaceLabel(newLabel, oldLabel);
  }

  public synchronized void setPrimaryCoordinate(SpineSchemeLabel label, Coordinate4D coordinate) {
    updateIfPresent(this.primaryCoordinates, label, coordinate);
  }

  public synchronized void setSecondaryCoordinate(SpineSchemeLabel label, Coordinate4D coordinate) {
    updateIfPresent(this.secondaryCoordinates, label, coordinate);
  }
}
