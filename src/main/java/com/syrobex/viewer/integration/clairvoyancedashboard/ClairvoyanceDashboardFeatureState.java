package com.syrobex.viewer.integration.clairvoyancedashboard;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

/**
 * Per-session holder that builds the login service from the session's base URL, user name and
 * session id provider. It also builds the dashboard component from the control-file settings, and
 * closing the session destroys that component's browser.
 */
class ClairvoyanceDashboardFeatureState extends FeatureSessionState {

   private ClairvoyanceDashboardLoginService loginService;
   private final ClairvoyanceDashboardComponent component;

   public ClairvoyanceDashboardFeatureState(ViewerSession session) throws FeatureException {
      super(session);
      // Takes the provider rather than a fixed id, so each login reads the session id current at
      // that time.
      loginService = new ClairvoyanceDashboardLoginService(session.getBaseUrl(),
         session.getUsername(), session.getSessionIdProvider());

      component = new ClairvoyanceDashboardComponent(loginService,
         ClairvoyanceDashboardSettings.getUrl(session.getControlFile()),
         ClairvoyanceDashboardSettings.getRefreshMinutes(session.getControlFile()),
         ClairvoyanceDashboardSettings.getShowDelayMillis(session.getControlFile()),
         ClairvoyanceDashboardSettings.loadOnStartup(session.getControlFile()));
   }

   @Override
   public void close() {
      component.destroy();
   }

   /**
    * @return the dashboard component to display.
    */
   ClairvoyanceDashboardComponent getComponent() {
      return component;
   }
}
