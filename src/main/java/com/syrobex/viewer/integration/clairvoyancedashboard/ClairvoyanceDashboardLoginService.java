/*
 * Gets dashboard session info by creating a protocol client for the server and calling its login.
 * It also offers a static probe used to decide whether the feature can be enabled. Every login
 * call creates a new client with the session id read from the provider at that moment, so a
 * changed id is used without rebuilding this object.
 */
package com.syrobex.viewer.integration.clairvoyancedashboard;

import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.ClairvoyanceDashboardClient;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.ClairvoyanceDashboardService1;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.LatestClairvoyanceDashboardService;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardSessionInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

/**
 * Service for getting a clairvoyance dashboard login token.
 */
public class ClairvoyanceDashboardLoginService implements LatestClairvoyanceDashboardService {

   private final URL url;
   private final String clientName;
   private final SessionIdProvider sessionIdProvider;

   public ClairvoyanceDashboardLoginService(URL url, String clientName, SessionIdProvider sessionIdProvider) {
      this.url = url;
      this.clientName = clientName;
      this.sessionIdProvider = sessionIdProvider;
   }

   @Override
   public ClairvoyanceDashboardSessionInfo login() throws ServiceException {
      // The trace covers client creation and the login call together.
      DebugUtilities.Instrumentor timer = new DebugUtilities.Instrumentor();
      ClairvoyanceDashboardSessionInfo loginResponse = createService()
         .login();
      timer.printTimingTraceAndReset("Getting the login token took");
      return loginResponse;
   }

   /**
    * Returns true if a client can be created and false on any exception, which is logged. The
    * created client is not kept.
    */
   static boolean isServiceAvailable(URL url, String clientName, String sessionId) {
      try {
         createClient(url, clientName, sessionId);
         DebugUtilities.printTrace("ClairvoyanceDashboardService1 is available on this server. ");
         return true;
      } catch (Exception exception) {
         DebugUtilities.printException("Cannot negotiate the protocol", exception);
         DebugUtilities.printTrace("ClairvoyanceDashboardService1 is not available on this server. "
            + "Clairvoyance Dashboard feature will not be available.");
         return false;
      }
   }

   private ClairvoyanceDashboardService1 createService() throws ServiceException {
      // Reads the session id at call time rather than at construction.
      return createClient(url, clientName, sessionIdProvider.getSessionId());
   }

   private static ClairvoyanceDashboardService1 createClient(URL url, String clientName, String sessionId)
      throws ServiceException {
      return ClairvoyanceDashboardClient
         .createProductivityDashboardClient(url, clientName, sessionId);
   }
}
