package com.syrobex.rwl.feature;

import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;

/**
 * Base class with no-op init, tabbed pane, assignment pane and close hooks. Subclasses override
 * only what they add to the worklist tab.
 */
public abstract class AbstractWorklistTabExtender implements WorklistTabExtender {

  @Override
  public void init() {
    // do nothing
  }

  @Override
  public void extendTodoTabbedPane(WorklistPanelBuilderParameters builderParameters, PreviewArea previewPanel,
      WorklistTabSelector tabSelector,TodoPanelInterfaceContainer todoPanelContainer,
      WorklistPrefetchingRegisterer prefetchingRegisterer) {
    // do nothing
  }

  @Override
  public void extendAssignmentControlPane(AssignmentControlContainer container) {
    // do nothing
  }

  @Override
  public void close() {
    // do nothing
  }

}
