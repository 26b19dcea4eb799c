package com.syrobex.rwl.feature;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.rwl.todo.table.OrderProvider;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

public abstract class AbstractTodoPanelExtender implements TodoPanelExtender {

  @Override
  public void extendTableStructure(TodoTableStructure tableStructure) {
    // Do nothing
  }

  @Override
  public void extendOrderSearcher(PeriodicWorklistItemSearcher<WorklistQueryResult> searcher, TodoTableInterface todoTableInterface) {
    // Do nothing
  }

  /**
   * Receives the cached image count provider together with an order provider; both are left
   * untouched here.
   */
  @Override
  public void extendLocalImageCountProvider(CachedLocalImageCountProvider localImageCountProvider,
      OrderProvider orderProvider) {
    // Do nothing
  }

  @Override
  public void extendWorklistTableFilters(AbstractWorklistTableFilters workflowWorklistTableFilters) {
    // Do nothing
  }

}
