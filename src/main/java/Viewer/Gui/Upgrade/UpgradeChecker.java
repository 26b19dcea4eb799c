/*
 * Compares the installed Java, viewer library and viewer versions with the versions published on a
 * chosen upgrade track and requests the needed upgrades. The constructor resolves the track's
 * upgrade file URL, reads the local versions and then queries the latest remote version of each
 * component, so failures to read either surface as UpgradeException from the constructor.
 * "Upgrade" queries test against a minimum version and "older" queries against the latest one. A
 * development viewer build is never reported as needing a viewer upgrade.
 */
package Viewer.Gui.Upgrade;

import com.syrobex.lib.logging.DebugManager;

import java.net.MalformedURLException;
import java.net.URL;

public class UpgradeChecker {

   public static final String TRACKS_PATH = "/MelvaVo-tracks";
   public static final String UPGRADE_FILE_NAME = "MelvaVo.upgrade";
   public static final String MELVAVO_PATH = "/MelvaVo/";
   public static final String UPGRADE_FILE_PATH = MELVAVO_PATH + UPGRADE_FILE_NAME;

   public static final String JAVA_TRACK = "Java";
   public static final String VIEWER_LIBRARY_TRACK = "ClinicalViewerLibrary";
   public static final String VIEWER_TRACK = "ClinicalViewer";

   private UpgradeManager upgradeSource;
   private Version javaVersion;
   private Version viewerLibraryVersion;
   private Version viewerVersion;

   public UpgradeChecker(URL updateRoot, String upgradeTrack) throws UpgradeException {
      // For the "stable" track this is updateRoot itself; otherwise the upgrade file inside the
      // track's folder.
      URL upgradeUrl = buildTrackUrl(updateRoot, upgradeTrack, UPGRADE_FILE_NAME);
      upgradeSource = new UpgradeManager(upgradeUrl, updateRoot, new ViewerUpgradeTarget());
      initVersions();
      loadRemoteVersions();
   }

   public boolean isDevelopment() {
      return upgradeSource.hasPlatformScript();
   }

   public Version getLatestViewerVersion() throws UpgradeException {
      return upgradeSource.getLatestVersion(VIEWER_TRACK);
   }

   public boolean hasUpgradeAvailable() throws UpgradeException {
      // True when any component is below the minimum version its track requires.
      return hasJavaUpgrade() || hasLibraryUpgrade() || hasViewerUpgrade();
   }

   public boolean hasUpdateAvailable() throws UpgradeException {
      // True when any component is below the latest version on its track, which also covers being
      // below the minimum.
      return isJavaOlder() || isLibraryOlder() || isViewerOlder();
   }

   public boolean hasJavaUpgrade() throws UpgradeException {
      return upgradeSource.isBelowMinimum(JAVA_TRACK, javaVersion);
   }

   public boolean hasLibraryUpgrade() throws UpgradeException {
      return upgradeSource.isBelowMinimum(VIEWER_LIBRARY_TRACK, viewerLibraryVersion);
   }

   public boolean hasViewerUpgrade() throws UpgradeException {
      if (viewerVersion.isDevelopmentVersion()) {
         return false;
      }
      return upgradeSource.isBelowMinimum(VIEWER_TRACK, viewerVersion);
   }

   public boolean isJavaOlder() throws UpgradeException {
      return upgradeSource.isBelowLatest(JAVA_TRACK, javaVersion);
   }

   public boolean isLibraryOlder() throws UpgradeException {
      return upgradeSource.isBelowLatest(VIEWER_LIBRARY_TRACK, viewerLibraryVersion);
   }

   public boolean isViewerOlder() throws UpgradeException {
      if (viewerVersion.isDevelopmentVersion()) {
         return false;
      }
      return upgradeSource.isBelowLatest(VIEWER_TRACK, viewerVersion);
   }

   public URL getViewerUrl() {
      return upgradeSource.getReleaseNotesUrl(VIEWER_TRACK);
   }

   public void performUpgrade(ProgressProvider progress) throws UpgradeException {
      // Cleared first so requests from an earlier call are not repeated.
      upgradeSource.clearRequests();
      //Request the components that are older than the latest version
      if (isJavaOlder()) {
         //Upgrade java only
         upgradeSource.addRequest(JAVA_TRACK);
      } else {
         // Library and viewer are requested only when Java is up to date; when Java is older, only
         // Java is upgraded in this run.
         if (isLibraryOlder()) {
            upgradeSource.addRequest(VIEWER_LIBRARY_TRACK);
         }
         if (isViewerOlder()) {
            upgradeSource.addRequest(VIEWER_TRACK);
         }
      }
      upgradeSource.performUpgrade(progress);
   }

   public void cancelUpgrade() {
      upgradeSource.cancel();
   }

   private void initVersions() throws UpgradeException {
      try {
         javaVersion = new JavaVersion();
      }
      catch (VersionFormatException versionException) {
         // Wraps the format error while keeping its stack trace; a Java failure stops before the
         // viewer versions are read.
         UpgradeException upgradeException =
            new UpgradeFileException("Unable to get current java version: " + versionException.toString());
         upgradeException.setStackTrace(versionException.getStackTrace());
         throw upgradeException;
      }
      try {
         viewerVersion = new ViewerVersion();
         viewerLibraryVersion = new ClinicalViewerLibraryVersion();
      }
      catch (VersionFormatException versionException) {
         UpgradeException upgradeException =
            new UpgradeFileException("Unable to get current viewer version: " + versionException.toString());
         upgradeException.setStackTrace(versionException.getStackTrace());
         throw upgradeException;
      }
   }

   private void loadRemoteVersions() throws UpgradeException {
      //Query the latest version of each component up front.
      upgradeSource.getLatestVersion(VIEWER_TRACK);
      upgradeSource.getLatestVersion(VIEWER_LIBRARY_TRACK);
      upgradeSource.getLatestVersion(JAVA_TRACK);
   }

   public static URL buildTrackUrl(URL updateBase, String upgradeTrack, String fileName) {
      // The stable track lives at the base URL itself, with no track folder and no file name
      // appended.
      if ("stable".equals(upgradeTrack)) {
         return updateBase;
      }
      URL trackUrl = updateBase;
      try {
         // The leading slash makes this path replace the base's whole path, keeping its scheme and
         // host, giving the tracks folder, then the track name, then the file name.
         trackUrl = new URL(updateBase, TRACKS_PATH + "/" + upgradeTrack + "/" + fileName);
      }
      catch (MalformedURLException malformedException) {
         // On failure the error is logged and the base URL is returned unchanged.
         DebugManager.getDefault().printError("Cannot derive track upgrade URL: " + malformedException);
      }
      return trackUrl;
   }

}
