/*
 * Concrete preview panel extender whose display hooks and reset do nothing, usable where no
 * feature extends the preview panel.
 */
package com.syrobex.rwl.feature;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;

import java.util.Optional;

public class NullPreviewPanelExtender implements PreviewPanelExtender {

  @Override
  public void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> linkedOrders,
      boolean isSelectedPatientHeading, OrderDisplayContainer container) {
    // Do nothing
  }

  @Override
  public void extendPatientDemographicsDisplay(Optional<WorklistOrder> patientOrders,
      DisplayContainer container) {
    // Do nothing
  }

  /**
   * reset has no state to clear.
   */
  @Override
  public void reset() {
    // Do nothing
  }

}
