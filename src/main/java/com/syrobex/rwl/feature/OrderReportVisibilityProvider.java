/*
 * Decides, per workflow item, whether its report panel and its report are shown, with a nested
 * composite that combines several providers.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.util.List;

public interface OrderReportVisibilityProvider {

  boolean shouldShowReportPanel(WorkflowItemId itemId);

  boolean shouldShowReport(WorkflowItemId itemId);

  /** Shows a report or report panel only when every added provider agrees. */
  public class OrderReportVisibilityProviders implements OrderReportVisibilityProvider {

    private final List<OrderReportVisibilityProvider> mProviders = Lists.newArrayList();

    public void addReportVisibilityProvider(OrderReportVisibilityProvider provider) {
      mProviders.add(provider);
    }

    @Override
    public boolean shouldShowReportPanel(WorkflowItemId itemId) {
      // Checks providers in the order added and stops at the first refusal; with no providers
      // added it returns true, so the panel is shown.
      for (OrderReportVisibilityProvider reportVisibilityProvider : mProviders) {
        if (!reportVisibilityProvider.shouldShowReportPanel(itemId)) {
          return false;
        }
      }
      return true;
    }

    @Override
    public boolean shouldShowReport(WorkflowItemId itemId) {
      // The report is judged separately from the panel, so an item can show its panel but not its
      // report.
      for (OrderReportVisibilityProvider reportVisibilityProvider : mProviders) {
        if (!reportVisibilityProvider.shouldShowReport(itemId)) {
          return false;
        }
      }
      return true;
    }

  }

}
