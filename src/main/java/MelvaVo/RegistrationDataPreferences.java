/*
 * Reads and writes the registration-data flag under the "/Gui/Tools" node of the given preference
 * tree. The static block registers the key's path as application-level metadata when the class
 * loads.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceMetadata;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class RegistrationDataPreferences {

   private static final String preferenceKey = "Use Registration Data";

   static {
      PreferenceMetadata.application("/Gui/Tools/" + preferenceKey);
   }

   static boolean getUseRegistrationData(PreferenceNodeInterface pni) {
      // Defaults to true when nothing has been stored.
      return getToolsPreferenceNode(pni).getBoolean(preferenceKey, true);
   }

   static void setUseRegistrationData(boolean value, PreferenceNodeInterface pni) {
      boolean useRegistrationData = getUseRegistrationData(pni);
      // Passes the current stored value (read just above) to putBoolean together with the new
      // value.
      getToolsPreferenceNode(pni).putBoolean(preferenceKey, value, useRegistrationData);
   }

   private static PreferenceNodeInterface getToolsPreferenceNode(PreferenceNodeInterface pni) {
      return pni.preferenceNodeInterface("/Gui/Tools");
   }
}
