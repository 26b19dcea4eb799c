package com.syrobex.viewer.integration.clairvoyancedashboard;

import com.syrobex.lib.controlfile.ControlFile;

/**
 * Class for reading the clairvoyance dashboard settings from the control file.
 */
public class ClairvoyanceDashboardSettings {

   /**
    * Server-side switch and URL; the feature stays off unless this section enables it and the URL
    * is non-blank.
    */
   private static final String SETTINGS_SECTION = "ClairvoyanceDashboards";
   private static final String ENABLED_KEY = "clairvoyanceDashboardsEnabled";
   private static final String URL_KEY = "clairvoyanceDashboardsUrl";

   /**
    * Load timing settings live in their own section, separate from the enable switch and URL.
    */
   private static final String STARTUP_SECTION = "MelvaVo-ClairvoyanceDashboards";
   private static final String LOAD_ON_STARTUP_KEY = "loadDashboardOnStartup";
   private static final String REFRESH_MINUTES_KEY = "refreshFrequencyInMinutes";
   private static final String SHOW_DELAY_KEY = "showDashboardDelayMillis";

   /**
    * Check if clairvoyance dashboards have been enabled in the control file
    *
    * @param controlFile The control file.
    * @return true if clairvoyance dashboards are enabled.
    */
   static boolean isEnabled(ControlFile controlFile) {
      return controlFile.getBoolean(SETTINGS_SECTION, ENABLED_KEY, false);
   }

   /**
    * Get the url for the clairvoyance dashboard
    *
    * @param controlFile The control file.
    * @return The url where clairvoyance dashboards are hosted.
    */
   static String getUrl(ControlFile controlFile) {
      // No default: a missing or blank value disables the feature.
      return controlFile.GetStringValue(SETTINGS_SECTION, URL_KEY);
   }

   /**
    * load the dashboards on application startup.
    *
    * @param controlFile The control file.
    * @return True if the dashboard should be loaded on application startup.
    */
   static boolean loadOnStartup(ControlFile controlFile) {
      return controlFile.getBoolean(STARTUP_SECTION, LOAD_ON_STARTUP_KEY, false);
   }

   /**
    * The number of minutes to before the dashboard should be refreshed.
    *
    * @param controlFile The control file.
    * @return The number of minutes before refreshing the dashboard.
    */
   static int getRefreshMinutes(ControlFile controlFile) {
      // Defaults to 15 minutes.
      return controlFile.getInt(STARTUP_SECTION, REFRESH_MINUTES_KEY, 15);
   }

   /**
    * The number of milliseconds after load when the dashboard should be shown.
    *
    * @param controlFile The control file.
    * @return The number of milliseconds after load to show the dashboard.
    */
   static long getShowDelayMillis(ControlFile controlFile) {
      // Defaults to 2000 ms; this is how long LOAD_SUCCEDED waits after a frame finishes loading.
      return controlFile.getLong(STARTUP_SECTION, SHOW_DELAY_KEY, 2000L);
   }
}
