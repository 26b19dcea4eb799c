/*
 * Combines several tab extenders into one, calling each in list order with the same arguments.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.Lists;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

import java.util.List;

public class FeatureTabExtenderList implements FeatureTabExtender {

  private final List<FeatureTabExtender> mExtenders;

  public FeatureTabExtenderList(List<FeatureTabExtender> extenders) {
    // Copies the list, so later changes to the caller's list don't change which extenders run.
    mExtenders = Lists.newArrayList(extenders);
  }

  @Override
  public void extend(TabbedPaneManager tabbedPaneManager, WorkflowWorklistControl worklistControl) {
    for (FeatureTabExtender featureTabExtender : mExtenders) {
      featureTabExtender.extend(tabbedPaneManager, worklistControl);
    }
  }

}
