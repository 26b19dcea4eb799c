/*
 * Editor for an axial labeling. addLabel and moveLabel write one coordinate into the owner's store
 * and then notify change listeners for that label. setAllVisible passes visibility to every
 * annotation manager the owner has registered.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.ManagedSpineLabeling;
import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;

import com.syrobex.lib.imaging.transform.Coordinate4D;

class AxialSpineLabelingDelegate extends ManagedSpineLabeling<AxialSpineLabeling> implements SpineLabelingEditor {

   public AxialSpineLabelingDelegate(AxialSpineLabeling lableing) {
      super(lableing);
   }

   @Override
   public void addLabel(SpineSchemeLabel label, Coordinate4D position) {
      SpineLabelingCoordinates coordinates = getOwner().getCoordinatesModel();
      coordinates.setPrimaryCoordinate(label, position);
      // Notifying after the store update lets listeners read the new coordinate.
      notifyChanged(label);
   }

   @Override
   public void moveLabel(SpineSchemeLabel label, Coordinate4D secondaryCoordinate) {
      SpineLabelingCoordinates coordinates = getOwner().getCoordinatesModel();
      coordinates.setSecondaryCoordinate(label, secondaryCoordinate);
      notifyChanged(label);
   }

   @Override
   public void setAllVisible(boolean visible) {
      for (AxialSpineAnnotationManager manager : getOwner().annotationsByView.values()) {
         // Each manager applies the flag to its own markers and repaints them.
         manager.setAllVisible(visible);
      }
   }
}
