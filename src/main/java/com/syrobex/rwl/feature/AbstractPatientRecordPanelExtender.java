/*
 * Base for patient record panel extenders that implements the table, display, user action,
 * lifecycle and order update callbacks as no-ops, so a subclass overrides only the hooks it needs.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;

import java.util.List;
import java.util.Optional;

/**
 * Declared abstract although it has no abstract methods, so it can only be used through a
 * subclass.
 */
public abstract class AbstractPatientRecordPanelExtender implements PatientRecordPanelExtender {

  @Override
  public void extendPatientOrderTableStructure(PatientOrderTableStructure tableStructure) {
    // do nothing
  }

  @Override
  public void extendPatientDescriptionDisplay(String userReport, Optional<WorklistOrder> currentOrder,
      DisplayContainer container, boolean isReadOnly) {
    // do nothing
  }

  @Override
  public void extendPatientDemographicsDisplay(Optional<WorklistOrder> currentOrder, DisplayContainer container,
      boolean isReadOnly) {
    // do nothing
  }

  @Override
  public void extendPatientOrderDisplay(WorklistOrder workflowOrderWrapper, boolean isCurrentOrder,
      boolean isViewerEnabled, OrderDisplayContainer container, boolean isAutomaticReportShowing) {
    // do nothing
  }

  @Override
  public void extendReadyOrderUserActionPanel(Optional<WorklistOrder> currentOrder, DisplayContainer container) {
    // do nothing
  }

  /**
   * init, close and refresh do nothing here, so a subclass that acquires resources in init must
   * override close to release them.
   */
  @Override
  public void init(PatientRecordPanelContext context) {
    // do nothing
  }

  @Override
  public void close() {
    // do nothing
  }

  @Override
  public void refresh() {
    // do nothing
  }

  /**
   * An empty list means this extender adds no closing metadata.
   */
  @Override
  public ImmutableList<ClosingMetadata> confirmClosing() {
    return ImmutableList.of();
  }

  /**
   * Order updates and initWithOrder are ignored, so a subclass that shows order-dependent content
   * must override them to stay current.
   */
  @Override
  public void patientOrdersUpdated(List<WorklistOrder> workflowOrders, Optional<WorklistOrder> currentOrder) {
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
