/*
 * Keeps the window level presets of one modality in preferences through a node manager, in ten
 * numbered slots. When the stored version is not compatible with 2, sync converts presets kept in
 * the old per-slot node layout and then writes version 2, so the conversion runs once. accept
 * replaces the stored presets with a layout protocol's list only when the two differ, and it
 * clears the slots past the list's end first. Single slots are read and written through
 * WindowLevelPresetNodes.
 */
package MelvaVo;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ModalityProtocolStore implements PresetStorage, Viewer.Preferences.PreferenceSyncable {
   public static final int VERSION = 2;
   private PreferenceNodeManager nodeManager;
   private String modalityName;

   ModalityProtocolStore(PreferenceNodeManager nodeManager, String modality) {
      this.nodeManager = nodeManager;
      this.modalityName = modality;
   }

   public void sync() throws BackingStoreException {
      if(!PreferenceUtilities.isVersionKeyCompatible(this.nodeManager.getUserNode(), 2, "Version")) {
         Viewer.Util.Log.trace("Converting old Window Level Presets for [" + this.modalityName + "].");

         // Slots with no readable old preset are skipped, so their gaps stay in place.
         for(int j = 0; j < 10; ++j) {
            Viewer.Util.WindowLevelPreset preset = this.readPreset(j);
            if(preset != null) {
               WindowLevelPresetNodes.putPreset(this.nodeManager, preset, j);
            }
         }

         this.putVersion(2);
      }

   }

   private void putVersion(int versionNumber) {
      this.nodeManager.putInt("Version", versionNumber, -1);
   }

   List getPresets() {
      return WindowLevelPresetNodes.getPresets(this.nodeManager);
   }

   public void accept(Viewer.Layout.LayoutProtocol protocol) {
      List newPresets = protocol.getWindowLevelPresets();
      if(WindowLevelPresetNodes.presetsDiffer(this.nodeManager, newPresets)) {
         // With three new presets, slots 3 through 9 are cleared and slots 0 through 2 are
         // rewritten.
         this.clearPresetsFrom(newPresets.size());

         for(int j = 0; j < newPresets.size(); ++j) {
            WindowLevelPresetNodes.putPreset(this.nodeManager, (Viewer.Util.WindowLevelPreset)newPresets.get(j), j);
         }
      }

   }

   Viewer.Util.WindowLevelPreset getPreset(int i) {
      return WindowLevelPresetNodes.getPreset(this.nodeManager, i);
   }

   void setPreset(Viewer.Util.WindowLevelPreset preset, int i) {
      WindowLevelPresetNodes.putPreset(this.nodeManager, preset, i);
   }

   public Preferences getPreferences() {
      return this.nodeManager.getUserNode();
   }

   /**
    * A slot that has a value in the remote preference copy is overwritten with an empty string
    * instead of removed; any other slot is removed.
    */
   private void clearPresetsFrom(int j) {
      for(int i = j; i < 10; ++i) {
         String key = WindowLevelPresetNodes.presetKey(i);
         if(this.hasStoredKey(key)) {
            this.nodeManager.put(key, "", (String)null);
         } else {
            this.nodeManager.remove(key);
         }
      }

   }

   /**
    * True only when the user node is a ProfilePreferenceNode holding a remote value for the key;
    * any other node type gives false.
    */
   private boolean hasStoredKey(String key) {
      Preferences node = this.nodeManager.getUserNode();
      if(!(node instanceof ProfilePreferenceNode)) {
         return false;
      } else {
         ProfilePreferenceNode pnode = (ProfilePreferenceNode)node;
         return pnode.remoteValue(key) != null;
      }
   }

   /**
    * Returns null when the slot node is absent or its name is empty or missing. A missing key code
    * reads as -1, and a missing width or centre reads as 0.0.
    */
   private Viewer.Util.WindowLevelPreset readPreset(int i) {
      PreferenceNodeInterface keyNode = this.presetNode(i);
      if(keyNode == null) {
         return null;
      } else {
         String presetName = keyNode.get("Preset Name", "");
         if(presetName.equals("")) {
            return null;
         } else {
            return new Viewer.Util.WindowLevelPreset(keyNode.getInt("Preset Key Code", -1), presetName, keyNode.getDouble("Window Level Width", 0.0D), keyNode.getDouble("Window Level Centre", 0.0D));
         }
      }
   }

   private PreferenceNodeInterface presetNode(int i) {
      try {
         // Checks for the slot under the user node, then opens it by its full path of Modality,
         // modality name, Window Level Presets and slot key. A storage error is logged and treated
         // like an absent slot.
         if(this.nodeManager.getUserNode().nodeExists(WindowLevelPresetNodes.presetKey(i))) {
            String nodeKeys = PreferenceNodeManager.createNodePath(new String[]{"Modality", this.modalityName, "Window Level Presets", WindowLevelPresetNodes.presetKey(i)});
            return this.nodeManager.preferenceNodeInterface(nodeKeys);
         }
      } catch (BackingStoreException ex) {
         Viewer.Util.Log.logException("Error while reading old window level presets key node. Ignoring this window level preset.", ex);
      }

      return null;
   }
}
