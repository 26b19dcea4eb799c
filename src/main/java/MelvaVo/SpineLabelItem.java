package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel2;

/**
 * Wraps a label so that joining items uses the label's name.
 */
public class SpineLabelItem {

   private final SpineLabel2 label;

   public SpineLabelItem(SpineLabel2 label) {
      this.label = label;
   }

   @Override
   public String toString() {
      return label.getName();
   }
}
