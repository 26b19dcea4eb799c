/*
 * Concrete patient record panel extender in which each method it implements does nothing and
 * confirmClosing returns an empty list. Being concrete, it can be instantiated directly where no
 * feature extends the patient record panel.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;

import java.util.List;
import java.util.Optional;

public class NullPatientRecordPanelExtender implements PatientRecordPanelExtender {

  @Override
  public void extendPatientOrderTableStructure(PatientOrderTableStructure tableStructure) {
    // Do nothing
  }

  @Override
  public void extendPatientDescriptionDisplay(String userReport, Optional<WorklistOrder> currentOrder,
      DisplayContainer container, boolean isReadOnly) {
    // Do nothing
  }

  @Override
  public void extendPatientDemographicsDisplay(Optional<WorklistOrder> currentOrder,
      DisplayContainer container, boolean isReadOnly) {
    // Do nothing
  }

  @Override
  public void extendPatientOrderDisplay(WorklistOrder workflowOrderWrapper,
      boolean isCurrentOrder, boolean isViewerEnabled, OrderDisplayContainer container, boolean isAutomaticReportShowing) {
    // Do nothing
  }

  @Override
  public void extendReadyOrderUserActionPanel(Optional<WorklistOrder> currentOrder,
      DisplayContainer container) {
    // Do nothing
  }

  /**
   * init ignores the context, so no state is held and close has nothing to release.
   */
  @Override
  public void init(PatientRecordPanelContext context) {
    // Do nothing
  }

  @Override
  public void close() {
    // Do nothing
  }

  @Override
  public void refresh() {
    // do nothing
  }

  @Override
  public ImmutableList<ClosingMetadata> confirmClosing() {
    // The empty result means this extender adds no closing metadata.
    return ImmutableList.of();
  }

  /**
   * Order updates, initWithOrder and activation changes are all ignored, leaving refresh with
   * nothing to redraw.
   */
  @Override
  public void patientOrdersUpdated(List<WorklistOrder> workflowOrders,
      Optional<WorklistOrder> currentOrder) {
    // do nothing
  }

  @Override
  public void initWithOrder(Optional<WorklistOrder> currentOrder) {
    // do nothing
  }

  @Override
  public void patientRecordActivated() {
    // do nothing
  }

  @Override
  public void patientRecordBackgrounded() {
    // do nothing
  }

}
