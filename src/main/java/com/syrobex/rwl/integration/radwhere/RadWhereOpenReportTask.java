/*
 * A Runnable that sends the order's accession number to the bridge client's openReport, then
 * traces success or logs the IOException, so run never throws that exception.
 */
package com.syrobex.rwl.integration.radwhere;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.io.IOException;

/**
 * Opens the order's report in RadWhere; a failure is logged.
 */
class RadWhereOpenReportTask implements Runnable {

  private final RadWhereBridgeDictationSystem mDictationSystem;
  private final UniversalWorkflowItemId mOrderId;

  RadWhereOpenReportTask(RadWhereBridgeDictationSystem dictationSystem, UniversalWorkflowItemId orderId) {
    mDictationSystem = dictationSystem;
    mOrderId = orderId;
  }

  @Override
  public void run() {
    try {
      // Only the accession number is sent to RadWhere; the full order id appears only in the log
      // messages.
      mDictationSystem.mBridgeClient.openReport(mOrderId.getAccessionNumber());
      mDictationSystem.printTrace("report opened on " + mOrderId);
    } catch (IOException e) {
      mDictationSystem.printError("Unable to open the report of " + mOrderId, e);
    }
  }
}
