/*
 * Decides whether the fusion module may be used and installs or upgrades it from the PACS server.
 * create loads three versions: the compiled feature version, the version installed on disk and the
 * latest one offered on the current upgrade track. It then runs checkAndUpgrade followed by
 * updateEnabledState, on a pooled thread when the feature is compatible and inline otherwise. When
 * the current track offers nothing usable, the search moves once to the last configured track.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.UpgradeChecker;
import Viewer.Gui.Upgrade.UpgradeException;
import Viewer.Gui.Upgrade.UpgradeFileException;
import Viewer.Gui.Upgrade.UpgradeManager;
import Viewer.Gui.Upgrade.Version;
import Viewer.Gui.Upgrade.VersionFormatException;
import Viewer.Preferences.PreferencesManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

class FusionStateFactory {
   private static final String upgradeFileName = "ConvergentFusion.upgrade";
   public static final String moduleName = "ConvergentFusion";
   
   private static final String upgradeFilePath = "/MelvaVo/" + upgradeFileName; // resolved against the root of the session's base URL
         
   private final ViewerSession session;
   private final String appName = "MelvaVo";
   private final String upgradeTracksKey = "upgradeTracks";
   private final String defaultTrack = "evaluation";
   
   /**
    * Written by the check runnable, which may run on a pool thread, and read through isEnabled. It
    * stays false until updateEnabledState has run.
    */
   private volatile boolean fusionEnabled = false;
   private UpgradeManager upgradeInfo;
   private Version featureVersion;
   private Version installedVersion;
   private Version availableVersion;
   /**
    * Starts from the user's preferred track; tryNextTrack may replace it, and loadUpgradeInfo
    * always reads the current value.
    */
   private String currentTrack = PreferencesManager.getInstance().getUpgradeTrack();
   

   static FusionStateFactory create(ViewerSession session) {
      FusionStateFactory factory = new FusionStateFactory(session);
      factory.initialize();
      return factory;
   }

   private FusionStateFactory(ViewerSession session) {
      this.session = session;
   }
   
   boolean isEnabled() {
      return this.fusionEnabled;
   }
   
   /**
    * The order matters: isFeatureCompatible reads the feature and installed versions, and the
    * check then needs upgradeInfo and availableVersion.
    */
   private void initialize() {
      loadFeatureVersion();
      loadInstalledVersion();
      loadUpgradeInfo();
      
      scheduleCheck(isFeatureCompatible());
   }
   
   private void loadFeatureVersion() {
      try {
         this.featureVersion = FusionVersion.getFeatureVersion();
      } catch (VersionFormatException exception) {
         ExportLog.logError("Unable to determine Convergent PET/CT Fusion MelvaVo feature version. Installation/upgrade logic will be disabled.", exception);
         this.featureVersion = null;
      }
   }

   /**
    * Reset first, so that a failed re-read after an upgrade leaves null ("not installed") instead
    * of the old version. readInstalledVersion also returns null when the fusion directory is
    * absent.
    */
   private void loadInstalledVersion() {
      this.installedVersion = null;
      
      try {
         this.installedVersion = FusionVersion.readInstalledVersion();
      } catch (VersionFormatException exception) {
         ExportLog.logError("Unable to determine current installed version. Will assume that the application is not installed.", exception);
      }
   }
   
   /**
    * A null availableVersion is the signal that this track offers nothing. isUpgradeAvailable
    * checks it before touching upgradeInfo, which a failure here leaves unchanged.
    */
   private void loadUpgradeInfo() {
      try {
         URL url = getUpgradeUrl(this.session.getBaseUrl());
         this.upgradeInfo = new UpgradeManager(UpgradeChecker.buildTrackUrl(url, currentTrack, upgradeFileName), url, new FusionUpgrade());
         this.availableVersion = upgradeInfo.getLatestVersion(moduleName);

      } catch (UpgradeFileException exception) {
         ExportLog.logInfo("Unable to determine upgrade information from upgrade file: " + exception.toString());
         this.availableVersion = null;
      } catch(UpgradeException exception) {
         ExportLog.logInfo("Could not find the Convergent Fusion upgrade file; installation or upgrade of the Convergent PET/CT Fusion module will not be available.");
         this.availableVersion = null;
      }
   }

   /**
    * upgradeFilePath starts with '/', so the result keeps the scheme, host and port of the base
    * URL and replaces its whole path.
    */
   private URL getUpgradeUrl(URL url) throws UpgradeException {
      try {
         return new URL(url, upgradeFilePath);
      } catch (MalformedURLException e) {
         throw new UpgradeException("Unable to determine Convergent Fusion stable track upgrade URL", e);
      }
   }

   /**
    * An unknown feature version or a missing installation both count as compatible. In that case
    * the check runs in the background, and updateEnabledState still decides the final state.
    */
   private boolean isFeatureCompatible() {
      if (this.featureVersion == null) {
         return true;
      }

      return isInstalledCompatible();
   }

   private boolean isInstalledCompatible() {
      if (this.installedVersion == null) {
         return true;
      }
      
      return isCompatible(this.featureVersion, this.installedVersion);
   }

   /**
    * Returns whether the offered version shares the feature's major number; the argument only
    * changes the log wording. Callers reach this only with a non-null availableVersion.
    */
   private boolean logAvailableUpgrade(boolean installation) {
      String kind = installation ? "installation" : "upgrade";
      if (!isCompatible(this.featureVersion, this.availableVersion)) {
         ExportLog.logInfo("An " + kind + " file is available from the server under " + currentTrack 
               + " upgrade track, but it is incompatible with the version of the integration of the running MelvaVo.  Server version = " 
               + this.availableVersion + "; MelvaVo feature version = " + this.featureVersion);
         return false;
      }
      ExportLog.logDebug("An " + kind + " file is available from the server, version = " + this.availableVersion);
      return true;
   }

   /**
    * Only the major numbers are compared: feature 4.2.4 is compatible with any 4.x and with no 3.x
    * or 5.x. Both arguments must be non-null.
    */
   private boolean isCompatible(Version feature, Version actual) {
      return feature.getMajor() == actual.getMajor();
   }

   private void scheduleCheck(boolean inBackground) {
      
      Runnable runnable = new Runnable(){
         public void run() {            
            checkAndUpgrade();
            updateEnabledState();
         } };
      if (inBackground) {
         ThreadCache.getUnderlyingThreadCache().execute(runnable);
      } else {
         runnable.run();
      }
   }
   
   /**
    * The outer catch keeps any failure inside the runnable, so updateEnabledState still runs after
    * it.
    */
   final void checkAndUpgrade() {
      try {
         if (this.featureVersion == null) {
            return;
         }

         boolean upgradeAvailable = false;
         try {
            upgradeAvailable = isUpgradeAvailable();
         } catch (UpgradeException exception) {
            ExportLog.logError("Unable to determine if there is an upgrade available on the server.", exception);
         }
         if (upgradeAvailable) {
            ExportLog.logDebug("Upgrade available, version: " + this.availableVersion);
            try {
               this.upgradeInfo.addRequest(moduleName);
               this.upgradeInfo.performUpgrade(UpgradeManager.DEFAULT_PROGRESS_PROVIDER);
            } catch (UpgradeException exception) {
               ExportLog.logError("Error occurred during installation", exception);
            }
            // Re-reads the version from disk even when performUpgrade failed, so
            // updateEnabledState sees what is actually installed.
            loadInstalledVersion();
         }
      } catch (Exception e) {
         ExportLog.logError("Error occurred while checking or performing upgrade", e);
      }
   }

   /**
    * Runs only on Windows. The steps are: a missing server version moves to the next track; a
    * server without a script for this platform stops the search; otherwise an install or a newer
    * version is accepted only if the major numbers match.
    */
   private boolean isUpgradeAvailable() throws UpgradeException {

      if (!PlatformUtilities.isWindows()) {
         
         ExportLog.logDebug("Not running Windows: no installation/upgrade available.");
         return false;
      }
      
      if (this.availableVersion == null) {
         
         ExportLog.logDebug("No installation/upgrade available from + " + currentTrack 
            + " upgrade track on this PACS server.");
         return tryNextTrack();
      }
      if (!upgradeInfo.hasPlatformScript()) {

         ExportLog.logDebug("No installation/upgrade available from this PACS server for the current platform (" 
               + PlatformUtilities.getCurrentPlatform() + " ).");
         return false;
      }

      if (this.installedVersion == null) {
         
         ExportLog.logDebug("Fusion module is not installed on this workstation.");
         if (!logAvailableUpgrade(true)) {
            return tryNextTrack();
         }
         return true;
         
      } else {
         ExportLog.logDebug("Fusion module is installed on this workstation, version = " + this.installedVersion);
         // An older installed version means an upgrade is wanted. An equal or newer one falls
         // through to the next track.
         if (this.installedVersion.compareTo(this.availableVersion) < 0) {            
            if (!logAvailableUpgrade(false)) {               
               return tryNextTrack();               
            }
            return true;
         }

         ExportLog.logDebug("Currently installed version (" + this.installedVersion 
            + ") is the same or newer than version available from " + currentTrack 
            + " upgrade track on this PACS server (" + this.availableVersion + ").");         
         return tryNextTrack();
         
      }
   }

   /**
    * Moves the search once to the last configured track. For example, with currentTrack
    * "evaluation" and a final track that differs, the upgrade info is reloaded and checked again.
    * On the second pass getUpgradeTrack returns the track now current, so the recursion stops
    * there.
    */
   private boolean tryNextTrack() throws UpgradeException {
      String track = getUpgradeTrack();
      if (!currentTrack.equalsIgnoreCase(track)) {
         currentTrack = track;
         ExportLog.logDebug("Looking for compatible version from " + currentTrack + 
            " track (the last track configured in [" + "MelvaVo.cfg" + ":" + this.upgradeTracksKey + "])... ");
         loadUpgradeInfo();
         return isUpgradeAvailable();
      } else {
         ExportLog.logDebug("Already looked at the latest track, " + currentTrack + 
            ", (the last track configured in [" + "MelvaVo.cfg" + ":" + this.upgradeTracksKey + "]), will not look further.");
         return false;
      }
   }

   /**
    * Enables fusion only when the feature version is known, the installed major version matches it
    * and a version is actually installed.
    */
   final void updateEnabledState() {
      boolean compatible = isFeatureCompatible();
      if (this.featureVersion == null) {
         ExportLog.logInfo("Unable to verify if the application is installed.  Assuming it is not.");
         this.fusionEnabled = false;
         return;
      }

      if (!compatible) {
         ExportLog.logInfo("This version of MelvaVo is not compatible with the installed version of the fusion module.  The fusion application will be disabled.");
         this.fusionEnabled = false;
         return;
      }

      this.fusionEnabled = this.installedVersion != null;
      ExportLog.logDebug("Fusion module installed? " + this.fusionEnabled);
      if (this.fusionEnabled) {
         ExportLog.logDebug("Fusion module version = " + this.installedVersion);
      }
   }

   /**
    * Uses the last entry of the comma-separated upgradeTracks list in the MelvaVo section. It
    * falls back to "evaluation" when there is no control file or no such key.
    */
   public String getUpgradeTrack() {
      
      ControlFile file = session.getControlFile();
      
      if(file == null) {
         return defaultTrack;
      }
      
      List<String> tracks = file.GetValueArray(appName, upgradeTracksKey, ",");

      if (tracks == null) {
         return defaultTrack;
      }
      
      return tracks.get(tracks.size() - 1);
   }
}
