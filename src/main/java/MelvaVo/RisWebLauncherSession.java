/*
 * Holds the configuration of one web launch for a viewer session. The constructor subscribes a
 * RisWebLauncherOrderListener to the session's WorkflowItemEvent events; that listener reads the
 * package-private fields and calls buildQuery. close unsubscribes the listener and closes the
 * launcher.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RisWebLauncherSession extends LaunchSessionState {

   public static final String ENCODING = "UTF-8";
   private EventListener orderListener;
   final URL baseUrl;
   final String patientIdKey;
   final String accessionNumberKey;
   final String usernameKey;
   final String fullUsernameKey;
   final String secretKey;
   final String secretValue;
   final WebLauncher launcher;

   RisWebLauncherSession(ViewerSession session, String featureName, WebLauncher launcher, URL baseUrl, String patientIdKey,
                         String accessionNumberKey, String usernameKey, String fullUsernameKey, String secretKey,
                         String secretValue) {
      super(session, featureName);
      this.launcher = launcher;
      this.baseUrl = baseUrl;
      this.patientIdKey = patientIdKey;
      this.accessionNumberKey = accessionNumberKey;
      this.usernameKey = usernameKey;
      this.fullUsernameKey = fullUsernameKey;
      this.secretKey = secretKey;
      this.secretValue = secretValue;
      // Without a session no listener is registered, so order selections trigger no posts.
      if (session != null) {
         orderListener = new RisWebLauncherOrderListener(this);
         session.addEventListener(WorkflowItemEvent.class, orderListener);
      }
   }

   @Override
   public void close() {
      // Failures are logged, not thrown; if unsubscribing throws, the launcher is not closed.
      try {
         if (getSession() != null) {
            getSession().removeEventListener(WorkflowItemEvent.class, orderListener);
         }
         launcher.close();
      } catch (Exception e) {
         DebugManager.getDefault().printException("Cannot close webLaucher", e);
      }
   }

   String buildQuery(String patientId, String accessionNumber, String username,
                     String fullUsername) throws UnsupportedEncodingException {
      // Insertion order fixes the parameter order: patient ID, accession number, secret, username,
      // full username. Two equal key names produce one parameter at the first one's position,
      // holding the later value.
      Map<String, String> parameters = new LinkedHashMap<String, String>();
      parameters.put(patientIdKey, patientId);
      parameters.put(accessionNumberKey, accessionNumber);
      parameters.put(secretKey, secretValue);
      parameters.put(usernameKey, username);
      parameters.put(fullUsernameKey, fullUsername);
      return encodeParams(parameters);
   }

   private static String encodeParams(Map<String, String> parameters) throws UnsupportedEncodingException {
      StringBuilder result = new StringBuilder("");
      // The flag changes only when a parameter is written, so skipped entries leave no stray
      // ampersand; when every name is blank, the result is empty.
      boolean firstParam = true;
      for (Map.Entry<String, String> p : parameters.entrySet()) {
         String name = p.getKey();
         String value = p.getValue();
         if (!StringCheck.isStringBlank(name)) {
            if (value == null) {
               value = "";
            }
            // Names and values are form-encoded: with names pid and acc and values 12 3 and A&B,
            // the output is pid=12+3&acc=A%26B.
            result.append(firstParam ? "" : "&").append(URLEncoder.encode(name, ENCODING)).append("=").append(
                  URLEncoder.encode(value, ENCODING));
            firstParam = false;
         }
      }
      return result.toString();
   }
}
