/*
 * Wraps a spine label so that its string form is the label's name, used when joining label text.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;

public class SpineLabelItem {

   private final SpineSchemeLabel label;

   public SpineLabelItem(SpineSchemeLabel label) {
      this.label = label;
   }

   @Override
   public String toString() {
      return label.getName();
   }
}
