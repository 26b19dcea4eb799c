/*
 * Stores report viewer GUI settings under a "Report Viewer" node: window geometry, always-on-top,
 * split view and three divider positions in "Gui", and the orders table column list in
 * "Gui/OrdersTable". All three node managers share the committer passed to the constructor, which
 * also wraps public column saves. sync() runs a one-time migration: when the version key is not
 * compatible with 3, it records 3. Then, if the legacy tree exists, it copies this user's legacy
 * GUI values and column list into the new nodes. Getters fall back to fixed defaults, and divider
 * getters also reject values outside 0..1.
 */
package Viewer.Preferences;

import DrariNix.Preferences.ReportViewerPreferenceProvider;

import Viewer.Util.Log;

import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ReportViewerPreferences implements ReportViewerPreferenceProvider, PreferenceSyncable {
   private PreferenceNodeManager rootManager = null;
   private PreferenceNodeManager guiManager = null;
   private PreferenceNodeManager ordersTableManager = null;
   private final String userName;
   /**
    * Shared by the three managers and used by setListOfOrdersColumnPreferences, so column saves go
    * through the same commit mechanism as the other values.
    */
   private AtomicCommitter committer;

   public ReportViewerPreferences(final AtomicCommitter atomicCommitter, final Preferences prefs, final String userName) {
      this.userName = userName;
      committer = atomicCommitter;
      rootManager = new PreferenceNodeManager(prefs, "/Report Viewer", committer);
      guiManager = new PreferenceNodeManager(prefs, "/Report Viewer/Gui", committer);
      ordersTableManager = new PreferenceNodeManager(prefs, "/Report Viewer/Gui/OrdersTable", committer);
   }

   public void sync() throws BackingStoreException {
      if (PreferenceUtilities.isVersionKeyCompatible(rootManager.getUserNode(), 3, "Version")) {
         return;
      }
      // The version is marked before the legacy check, so it is recorded even when there is
      // nothing to migrate.
      rootManager.putInt("Version", 3, -1);
      if (!legacyNodeExists()) {
         return;
      }

      // Only reached once nodeExists has confirmed the legacy tree. Calling node() first would
      // create it.
      final Preferences oldRoot = Preferences.userRoot().node("/Syrobex Medical Systems/Report Viewer");

      final PreferenceNodeManager guiMan = new PreferenceNodeManager(oldRoot, "/Users/" + userName + "/Gui", committer);
      final PreferenceNodeManager orderMan = new PreferenceNodeManager(oldRoot, "/Users/" + userName +"/Gui" + "/OrdersTable", committer);

      // Each legacy key goes to the key of the same name. When a legacy key is absent, the current
      // value is the default, so that setting is rewritten unchanged.
      setMainWindowX(guiMan.getDouble("Main Window X", getMainWindowX()));
      setMainWindowY(guiMan.getDouble("Main Window Y", getMainWindowY()));
      setMainWindowHeight(guiMan.getDouble("Main Window Height", getMainWindowHeight()));
      setMainWindowWidth(guiMan.getDouble("Main Window Width", getMainWindowWidth()));
      setAlwaysOnTop(guiMan.getBoolean("Always On Top", isAlwaysOnTop()));
      setSplitView(guiMan.getBoolean("Split View", isSplitView()));
      setMainDividerLocation(guiMan.getDouble("Divider Location", getMainDividerLocation()));
      setDivider1Location(guiMan.getDouble("Divider1 Location", getDivider1Location()));
      setDivider2Location(guiMan.getDouble("Divider2 Location", getDivider2Location()));

      // The column list is migrated in its own try block, so a failure here is only logged. The
      // GUI values already copied above are kept, and sync() still completes.
      try {
         final List columns = PreferenceUtilities.getList(orderMan.getUserNode());
         // An empty legacy list does not overwrite the current column list.
         if (columns.size() != 0) {
            saveOrdersColumns(columns);
         }
      } catch (BackingStoreException bse) {
         Log.logException("Error migrating Report Viewer list of orders preferences.", bse);
      }
   }

   private boolean legacyNodeExists() {
      try {
         return Preferences.userRoot().nodeExists("/Syrobex Medical Systems/Report Viewer");
      } catch (BackingStoreException bse) {
         return false;
      }
   }

   /**
    * Returns its argument unchanged. Getters and setters call it, so stored and returned positions
    * are the raw values.
    */
   private static double normalizePosition(final double pos) {
      return pos;
   }

   /**
    * Returns its argument unchanged, like normalizePosition, for window sizes.
    */
   private static double normalizeSize(final double pos) {
      return pos;
   }

   public double getMainWindowX() {
      return normalizePosition(guiManager.getDouble("Main Window X", 0.1));
   }

   public void setMainWindowX(final double value) {
      guiManager.putDouble("Main Window X", normalizePosition(value), getMainWindowX());
   }

   public double getMainWindowY() {
      return normalizePosition(guiManager.getDouble("Main Window Y", 0.1));
   }

   public void setMainWindowY(final double value) {
      guiManager.putDouble("Main Window Y", normalizePosition(value), getMainWindowY());
   }

   public double getMainWindowWidth() {
      return normalizeSize(guiManager.getDouble("Main Window Width", 0.5));
   }

   public void setMainWindowWidth(final double value) {
      guiManager.putDouble("Main Window Width", normalizeSize(value), getMainWindowWidth());
   }

   public double getMainWindowHeight() {
      return normalizeSize(guiManager.getDouble("Main Window Height", 0.7));
   }

   public void setMainWindowHeight(final double value) {
      guiManager.putDouble("Main Window Height", normalizeSize(value), getMainWindowHeight());
   }

   public boolean isAlwaysOnTop() {
      return guiManager.getBoolean("Always On Top", false);
   }

   public void setAlwaysOnTop(final boolean value) {
      guiManager.putBoolean("Always On Top", value, isAlwaysOnTop());
   }

   public boolean isSplitView() {
      return guiManager.getBoolean("Split View", false);
   }

   public void setSplitView(final boolean value) {
      guiManager.putBoolean("Split View", value, isSplitView());
   }

   /**
    * Defaults to 0.5, as does getDivider2Location. getDivider1Location defaults to 0.333.
    */
   public double getMainDividerLocation() {
      return getClampedFraction("Divider Location", 0.5);
   }

   public void setMainDividerLocation(final double value) {
      guiManager.putDouble("Divider Location", value, getMainDividerLocation());
   }

   public double getDivider1Location() {
      return getClampedFraction("Divider1 Location", 0.333);
   }

   public void setDivider1Location(final double value) {
      guiManager.putDouble("Divider1 Location", value, getDivider1Location());
   }

   public double getDivider2Location() {
      return getClampedFraction("Divider2 Location", 0.5);
   }

   public void setDivider2Location(final double value) {
      guiManager.putDouble("Divider2 Location", value, getDivider2Location());
   }

   /**
    * Rejects out-of-range stored values only when reading. For example, a stored -0.2 with default
    * 0.333 returns 0.333, while 0.4 is returned as is.
    */
   private double getClampedFraction(final String name, final double defaultFraction) {
      final double result = guiManager.getDouble(name, defaultFraction);
      if (result < 0 || result > 1) {
         return defaultFraction;
      }
      return result;
   }

   public void setListOfOrdersColumnPreferences(final List list) throws BackingStoreException {
      // run() cannot throw a checked exception, so a failure is captured in this one-element
      // array, which the anonymous class can reach as a final local.
      final BackingStoreException[] es = new BackingStoreException[1];
      committer.runAtomicCommit(new Runnable() {
         public void run() {
            try {
               saveOrdersColumns(list);
            } catch (BackingStoreException bse) {
               es[0] = bse;
            }
         }
      });
      // Rethrown after runAtomicCommit returns. This relies on the runnable having finished by
      // then.
      if (es[0] != null) {
         throw es[0];
      }
   }

   /**
    * Writes directly, without the committer. sync() calls it this way, and the public setter wraps
    * it in an atomic commit.
    */
   private void saveOrdersColumns(final List list) throws BackingStoreException {
      PreferenceUtilities.setList(ordersTableManager.getUserNode(), list);
   }

   public List getListOfOrdersColumnPreferences() throws BackingStoreException {
      return PreferenceUtilities.getList(ordersTableManager.getUserNode());
   }

}
