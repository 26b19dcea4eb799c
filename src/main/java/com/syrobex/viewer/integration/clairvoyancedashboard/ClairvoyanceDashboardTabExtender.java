/*
 * Adds the dashboard as a tab of the search frame's tabbed pane and tells the dashboard when that
 * tab is selected or left.
 */
package com.syrobex.viewer.integration.clairvoyancedashboard;

import MelvaVo.Icons;

import Viewer.Feature.FrameExtender;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.tab.SimpleTabHeader;
import com.syrobex.lib.guiutilities.tab.SimpleTabHeaderModel;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Adds the clairvoyance dashboard tab to the search frame.
 */
public class ClairvoyanceDashboardTabExtender extends FrameExtender {

   private static final String TAB_ICON_PATH="clairvoyance-dashboard-tab.png";
   private static final int TAB_ICON_SIZE = 24;
   private static final String TAB_TITLE = ClairvoyanceDashboardMessages.getMessage("tab.title");

   private final ClairvoyanceDashboardComponent dashboard;

   public ClairvoyanceDashboardTabExtender(ViewerSession session, ClairvoyanceDashboardComponent dashboard) {
      super(session);
      this.dashboard = dashboard;
   }

   @Override
   public void extendTabbedPane(TabbedPaneContext context, final JTabbedPane tabbedPane) {
      // Other tabbed pane contexts are left unchanged.
      if (TabbedPaneContext.SEARCH_FRAME == context) {
         addDashboardTab(tabbedPane);
      }
   }

   private void addDashboardTab(final JTabbedPane tabbedPane) {
      final JComponent dashboardComponent = dashboard.getComponent();

      tabbedPane.addTab(TAB_TITLE, dashboardComponent);
      // Runs on every selection change, so deactivate() repeats as the user moves between other
      // tabs; the component drops repeated values.
      tabbedPane.addChangeListener(event -> {
         if (tabbedPane.getSelectedComponent() == dashboardComponent) {
            dashboard.activate();
         } else {
            dashboard.deactivate();
         }
      });

      ImageIcon headerIcon = Icons.loadScaledIcon(TAB_ICON_PATH, TAB_ICON_SIZE, TAB_ICON_SIZE);
      // Replaces the default tab header with the title and a 24 by 24 icon. The index is looked up
      // after addTab because the tab's position depends on the tabs added before it.
      tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(dashboardComponent),
         new SimpleTabHeader(new SimpleTabHeaderModel(TAB_TITLE), headerIcon).getComponent());
   }
}
