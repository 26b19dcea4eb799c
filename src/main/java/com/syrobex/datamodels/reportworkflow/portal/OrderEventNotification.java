/*
 * Immutable pair of an order's WorkflowItemId and an optional critical result, built in one step
 * with no checks.
 */
package com.syrobex.datamodels.reportworkflow.portal;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorkflowItemId;

/**
 * A notification that something happened to an order, carrying the order's critical result when
 * there is one.
 */
public class OrderEventNotification {
  private final WorkflowItemId mOrderEvent;
  private final ResultCommunication mCriticalResult;

  /**
   * @param criticalResult the order's critical result, or null when it has none
   */
  public OrderEventNotification(WorkflowItemId orderEvent, ResultCommunication criticalResult) {
    mOrderEvent = orderEvent;
    mCriticalResult = criticalResult;
  }

  /**
   * @return the order the event is about
   */
  public WorkflowItemId getOrderEvent() {
    return mOrderEvent;
  }

  /**
   * Null when the order has none, so callers must test before use.
   */
  public ResultCommunication getCriticalResult() {
    return mCriticalResult;
  }

  @Override
  public String toString() {
    // A missing result prints as "critical result: null".
    return "OrderEventNotification [" + mOrderEvent + ", critical result: " + mCriticalResult + "]";
  }
}
