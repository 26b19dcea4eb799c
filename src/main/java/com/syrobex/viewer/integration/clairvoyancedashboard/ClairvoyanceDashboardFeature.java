/*
 * Decides whether the dashboard feature is offered. Once it is, it creates the per-session state
 * holding the dashboard and a tab extender for search frames. Enablement combines a control-file
 * flag, a configured URL, a protocol check against the server and either of two dashboard
 * privileges. createFeatureSessionState stores the session state, and createFrameExtender later
 * looks it up and casts it back to ClairvoyanceDashboardFeatureState.
 */
package com.syrobex.viewer.integration.clairvoyancedashboard;

import StringUtilities.StringCheck;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;

/**
 * Feature for integrating the clairvoyance dashboards with melvavo.
 */
public class ClairvoyanceDashboardFeature extends Feature {

   public static final String FEATURE_NAME = ClairvoyanceDashboardMessages.getMessage("feature.name");

   /**
    * All four conditions must hold, and either privilege alone is enough. The availability check
    * builds a service client each time this is called.
    */
   public boolean isFeatureEnabled(ViewerSession session, ControlFile controlFile,
      Collection<Privilege> applicablePrivileges) {
      DebugUtilities.printTrace("==== Trying to determine if ClairvoyanceDashboardFeature should be enabled ===========");

      boolean enablingEnabled = ClairvoyanceDashboardSettings.isEnabled(controlFile);
      boolean serviceAvailable = ClairvoyanceDashboardLoginService.isServiceAvailable(session.getBaseUrl(),
         session.getUsername(), session.getSessionId());

      boolean radiologistAcrossProviders =
         applicablePrivileges.contains(PrivilegeSet.TEAM_INSIGHTS_DASHBOARD);
      boolean radiologistPrivilegeEnabled =
         applicablePrivileges.contains(PrivilegeSet.RADIOLOGIST_INSIGHTS_DASHBOARD);

      String url = ClairvoyanceDashboardSettings.getUrl(controlFile);
      // A blank or missing URL disables the feature.
      boolean urlConfigured = !StringCheck.isStringBlank(url);

      boolean enabled =
         (enablingEnabled && serviceAvailable && urlConfigured && (radiologistAcrossProviders || radiologistPrivilegeEnabled));

      DebugUtilities.printTrace("Clairvoyance Dashboards configured on server?:" + enablingEnabled);
      DebugUtilities.printTrace("User has " + PrivilegeSet.RADIOLOGIST_INSIGHTS_DASHBOARD.getName()
         + " privilege?:" + radiologistPrivilegeEnabled);
      DebugUtilities.printTrace("User has " + PrivilegeSet.TEAM_INSIGHTS_DASHBOARD.getName()
         + " privilege?:" + radiologistAcrossProviders);
      DebugUtilities.printTrace("dashboard url '" + url + "' is configured?: " + urlConfigured);
      DebugUtilities.printTrace("ClairvoyanceDashboardFeature " + (enabled ? "enabled" : "not enabled"));
      DebugUtilities.printTrace(
         "==============================================================================");
      return enabled;
   }

   @Override
   public String getName() {
      return FEATURE_NAME;
   }

   @Override
   public boolean requiresPacs() {
      return true;
   }

   @Override
   public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
      // Only search frames get the dashboard tab; other frames get null.
      if (!(mainFrame instanceof SearchFrame)) {
         return null;
      }

      ViewerSession session = mainFrame.getSession();
      ClairvoyanceDashboardFeatureState state =
         (ClairvoyanceDashboardFeatureState) session.getFeatureSession(this);
      return new ClairvoyanceDashboardTabExtender(session, state.getComponent());
   }

   @Override
   public FeatureSessionState createFeatureSessionState(ViewerSession session)
      throws FeatureException {
      // Each viewer session gets its own dashboard component and embedded browser.
      return new ClairvoyanceDashboardFeatureState(session);
   }
}
