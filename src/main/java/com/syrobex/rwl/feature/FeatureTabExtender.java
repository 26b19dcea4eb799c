package com.syrobex.rwl.feature;

import com.syrobex.worklist.workflow.WorkflowWorklistControl;

/** A FeatureTabExtender is a feature builder which completely controls a tab on the Worklist. */
public interface FeatureTabExtender {
  /**
   * Do-nothing extender for features that control no tab, so callers can call extend without a
   * null check.
   */
  public static final FeatureTabExtender NULL_INSTANCE = new FeatureTabExtender() {
    @Override
    public void extend(TabbedPaneManager tabbedPaneManager, WorkflowWorklistControl worklistControl) {
      // Nothing to do here
    }
  };

  public void extend(TabbedPaneManager tabbedPaneManager, WorkflowWorklistControl worklistControl);

}
