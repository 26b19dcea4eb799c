/*
 * createFeatureSessionState resolves the launch URL through parseLaunchUrl and then checks that
 * the browser launcher is available. If either check fails, it logs the reason and returns null,
 * so no launch session is created. Otherwise it reads the parameter key names from the same
 * section and hands them, with the URL and the launcher, to a new RisWebLauncherSession. No frame
 * extender is made.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads the MelvaVoRisWebLauncher section of the control file. When both the URL and the
 * browser launcher are usable, it creates a session that posts order details to that URL.
 */
public class RisWebLauncherFeature extends LaunchFeature {

   /**
    * A URL preference starting with this text is resolved against the session's base URL instead
    * of being parsed as an absolute URL.
    */
   static final String BASE_URL_PREFIX = "PACS_BASE_URL";
   private static final String SECTION_NAME = "MelvaVoRisWebLauncher";
   private static final String URL_KEY = "url";
   private static final String SECRET_KEY_NAME_KEY = "secretKey";
   private static final String SECRET_VALUE_KEY = "secretValue";
   private static final String PATIENT_ID_KEY = "patientIdKey";
   private static final String ACCESSION_NUMBER_KEY = "accessionNumberKey";
   private static final String USERNAME_KEY = "usernameKey";
   private static final String FULL_USERNAME_KEY = "fullUsernameKey";

   public RisWebLauncherFeature() {
      super("RisWebLauncher");
   }

   @Override
   public FeatureSessionState createFeatureSessionState(ViewerSession session) {
      ControlFile controlFile = session.getControlFile();

      URL baseUrl = parseLaunchUrl(controlFile.GetStringValue(SECTION_NAME, URL_KEY), session.getBaseUrl());
      if (baseUrl == null) {
         DebugManager.getDefault().printError("WebLauncherFeature not initialized. "
               + "Verify preferences for hostname and parameters keys.No web launch will be done!");
         return null;
      }
      // The launcher is always a WebLauncherInternetExplorer; when it is unavailable, null is
      // returned and no session is created.
      WebLauncher launcher = new WebLauncherInternetExplorer();
      if (!launcher.isAvailable()) {
         DebugManager.getDefault().printWarning(launcher + " is unavailable.");
         return null;
      }

      // Key names are passed on as read; RisWebLauncherSession leaves out any parameter whose key
      // name is blank.
      String patientIdKey = controlFile.GetStringValue(SECTION_NAME, PATIENT_ID_KEY);
      String accessionNumberKey = controlFile.GetStringValue(SECTION_NAME, ACCESSION_NUMBER_KEY);
      String usernameKey = controlFile.GetStringValue(SECTION_NAME, USERNAME_KEY);
      String fullUsernameKey = controlFile.GetStringValue(SECTION_NAME, FULL_USERNAME_KEY);
      String secretKeyName = controlFile.GetStringValue(SECTION_NAME, SECRET_KEY_NAME_KEY);
      String secretKeyValue = controlFile.GetStringValue(SECTION_NAME, SECRET_VALUE_KEY);
      return new RisWebLauncherSession(session, getName(), launcher, baseUrl, patientIdKey,
            accessionNumberKey, usernameKey, fullUsernameKey, secretKeyName, secretKeyValue);
   }

   static URL parseLaunchUrl(String baseUrlPreference, URL base) {
      if (StringCheck.isStringBlank(baseUrlPreference)) {
         return null;
      }
      try {
         // The prefix match is case-sensitive. PACS_BASE_URL followed by viewer/open resolves
         // viewer/open relative to the base URL's directory, while a remainder starting with a
         // slash would replace the whole base path.
         if (baseUrlPreference.startsWith(BASE_URL_PREFIX)) {
            baseUrlPreference = baseUrlPreference.substring(BASE_URL_PREFIX.length());
            // With a null base, the remainder must itself be an absolute URL; otherwise a
            // MalformedURLException is thrown and caught below.
            return new URL(base, baseUrlPreference);
         }
         // Without the prefix, the value must carry a protocol; a bare path fails here, and null
         // is returned after logging.
         return new URL(baseUrlPreference);
      } catch (MalformedURLException exception) {
         DebugManager.getDefault().printException("WebLauncherFeature verify url: " + baseUrlPreference, exception);
         return null;
      }
   }

   @Override
   protected FrameExtender createDefaultFrameExtender(LaunchSessionState sessionState, ViewingFrame mainFrame) {
      return null;
   }

   @Override
   public String getName() {
      // The session receives this display name, not the name passed to the superclass constructor.
      return "RIS Web Launcher Integration";
   }
}
