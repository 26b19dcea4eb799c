/*
 * Keeps the patient search tool's GUI settings in a "Patient Search Tool" node of the given
 * preferences, with the values in its "Gui" child. Each getter reads one key with a fixed or
 * screen-derived default. Each setter writes the new value and passes the current stored value as
 * the third argument. sync() runs a one-time migration: when the version key is not compatible
 * with 3, it records version 3. Then, if the legacy tree exists under the user root, it copies
 * this user's legacy GUI values into the same keys here.
 */
package Viewer.Preferences;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.DisplaySettings;

import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class PatientSearchPreferences implements DisplaySettings, PreferenceSyncable {
   /**
    * Default for both "Main Window X" and "Main Window Y".
    */
   private static final double DEFAULT_MARGIN = .05;

   private PreferenceNodeManager searchManager;
   private PreferenceNodeManager guiManager;
   private final String userName;

   public PatientSearchPreferences(final Preferences prefs, final String userName) {
      this.userName = userName;
      // Both managers are created from the same preferences with a trivial committer. The GUI node
      // sits below the search node.
      searchManager = new PreferenceNodeManager(prefs, "/Patient Search Tool", AtomicCommitter.TRIVIAL_COMMITER);
      guiManager = new PreferenceNodeManager(prefs, "/Patient Search Tool/Gui", AtomicCommitter.TRIVIAL_COMMITER);
   }

   public void sync() throws BackingStoreException {
      if (PreferenceUtilities.isVersionKeyCompatible(searchManager.getUserNode(), 3, "Version")) {
         return;
      }
      // The version is written before the legacy check, so it is recorded even when there is
      // nothing to migrate.
      searchManager.putInt("Version", 3, -1);

      if (!legacyNodeExists()) {
         return;
      }

      // Reached only after legacyNodeExists() returned true. Preferences.node would otherwise
      // create the legacy tree as a side effect.
      final Preferences oldRoot = Preferences.userRoot().node("/Syrobex Medical Systems/Patient Search Tool");

      // For a user "user1" this builds the path "/Users/user1/Gui" inside the legacy root.
      final PreferenceNodeManager oldGuiManager = new PreferenceNodeManager(oldRoot, "/Users/" + userName + "/Gui", AtomicCommitter.TRIVIAL_COMMITER);
      // Each legacy key is copied into the key of the same name. When a legacy key is absent, the
      // current value is used as the default, so the write leaves that setting unchanged.
      setWindowCenter(oldGuiManager.getDouble("Main Window X", getWindowCenter()));
      setWindowWidth(oldGuiManager.getDouble("Main Window Y", getWindowWidth()));
      setPanX(oldGuiManager.getDouble("Main Window Height", getPanX()));
      setZoomLevel(oldGuiManager.getDouble("Main Window Width", getZoomLevel()));
      setInverted(oldGuiManager.getBoolean("Main Window Maximized", isInverted()));
      setPanY(oldGuiManager.getDouble("Divider Location", getPanY()));
      // A legacy search mode other than "Advanced" or "Basic" is dropped by setPresetName.
      setPresetName(oldGuiManager.get("Search Mode", getPresetName()));
   }

   /**
    * A backing-store failure counts as "no legacy data", so sync() skips the migration instead of
    * throwing.
    */
   private boolean legacyNodeExists() {
      try {
         return Preferences.userRoot().nodeExists("/Syrobex Medical Systems/Patient Search Tool");
      } catch (BackingStoreException e) {
         return false;
      }
   }

   public double getWindowCenter() {
      return guiManager.getDouble("Main Window X", DEFAULT_MARGIN);
   }

   public void setWindowCenter(final double value) {
      guiManager.putDouble("Main Window X", value, getWindowCenter());
   }

   public double getWindowWidth() {
      return guiManager.getDouble("Main Window Y", DEFAULT_MARGIN);
   }

   public void setWindowWidth(final double value) {
      guiManager.putDouble("Main Window Y", value, getWindowWidth());
   }

   public double getZoomLevel() {
      // Defaults to a screen-derived fraction. For example, a 1920-pixel-wide screen gives 1600 /
      // 1920 ≈ 0.83.
      return guiManager.getDouble("Main Window Width", maxWindowFraction(GuiUtilities.getScreenSize().width));
   }

   public void setZoomLevel(final double value) {
      guiManager.putDouble("Main Window Width", value, getZoomLevel());
   }

   public double getPanX() {
      return guiManager.getDouble("Main Window Height", maxWindowFraction(GuiUtilities.getScreenSize().height));
   }

   /**
    * Caps the default so it spans at most 1600 pixels, and never more than 0.9 of the screen. A
    * 1280-pixel screen gives 1.25, which is capped to 0.9. A zero or negative size also gives 0.9
    * and avoids a division by zero or a negative fraction.
    */
   private static double maxWindowFraction(final int screenDimension) {
      return (screenDimension <= 0) ? 0.9 : Math.min(1600d / screenDimension, 0.9);
   }

   public void setPanX(final double value) {
      guiManager.putDouble("Main Window Height", value, getPanX());
   }

   public boolean isInverted() {
      return guiManager.getBoolean("Main Window Maximized", false);
   }

   public void setInverted(final boolean value) {
      guiManager.putBoolean("Main Window Maximized", value, isInverted());
   }

   public String getPresetName() {
      return guiManager.get("Search Mode", "Basic");
   }

   public boolean isFlipped() {
      // True only when the stored mode is exactly "Advanced". The default "Basic" and any other
      // stored text give false.
      if (getPresetName().equals("Advanced")) {
         return true;
      }
      return false;
   }

   public void setFlipped(final boolean value) {
      if (value) {
         setPresetName("Advanced");
      } else {
         setPresetName("Basic");
      }
   }

   public void setPresetName(final String presetName) {
      // Only the two known modes are stored, and any other string is ignored without error. A null
      // argument throws NullPointerException.
      if (presetName.equals("Advanced") || presetName.equals("Basic")) {
         guiManager.put("Search Mode", presetName, getPresetName());
      }
   }

   public void setPanY(final double value) {
      guiManager.putDouble("Divider Location", value, getPanY());
   }

   public double getPanY() {
      final double y = guiManager.getDouble("Divider Location", 0.7);
      // Values outside 0..1 fall back to 0.7 on read, so a stored 1.2 reads as 0.7. The setter
      // still stores whatever it is given.
      if (y < 0 || y > 1) {
         return 0.7;
      }
      return y;
   }
}
