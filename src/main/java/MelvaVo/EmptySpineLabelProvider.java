/*
 * Label provider that returns an empty immutable list for any slice and zoom; copy returns the
 * same instance because it holds no state.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.List;

class EmptySpineLabelProvider implements SpineLabelProvider {

   @Override
   public List<SpineSchemeLabel> findLabels(ImageParameters parameters, double zoomFactor) {
      return ImmutableList.of();
   }

   @Override
   public SpineLabelProvider copy() {
      return this;
   }
}
