/*
 * Base preview panel extender whose display hooks and reset do nothing, so a subclass overrides
 * only the one it needs.
 */
package com.syrobex.rwl.feature;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;

import java.util.Optional;

public abstract class AbstractPreviewPanelExtender implements PreviewPanelExtender {

  @Override
  public void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> linkedOrders, boolean isNewRisOrder, OrderDisplayContainer container) {
    // do nothing
  }

  @Override
  public void extendPatientDemographicsDisplay(Optional<WorklistOrder> patientOrders, DisplayContainer container) {
    // do nothing
  }

  @Override
  public void reset() {
    // do nothing
  }

}
