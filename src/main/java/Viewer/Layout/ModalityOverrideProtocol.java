/*
 * Copies a layout protocol but reports the given logical modality in place of the one the copied
 * protocol declares.
 */
package Viewer.Layout;

import Viewer.Util.LogicalModality;

final class ModalityOverrideProtocol extends LayoutProtocol {
   final LogicalModality modality;

   ModalityOverrideProtocol(LayoutProtocol defaultLayoutProtocol, LogicalModality modality) {
      super(defaultLayoutProtocol);
      this.modality = modality;
   }

   @Override
   public LogicalModality getLogicalModality() {
      return modality;
   }
}
