/*
 * Supplies a single preference pane holding one checkbox for the registration-data setting. The
 * checkbox's action is seeded from the stored preference when the pane is built. Toggling only
 * changes the action's selected state, and save writes that state back.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;

public class RegistrationDataPreferencePaneProvider implements UserPreferencePaneProvider {

   /**
    * Resolved once when the class loads; getLabel returns this cached string.
    */
   private static final String useRegistrationDataLabel = RegistrationMessages
         .getMessage("RegistrationDataUserPreferencePaneProvider.UseRegistrationData.label");
   final String name;

   public RegistrationDataPreferencePaneProvider(String name) {
      this.name = name;
   }

   @Override
   public ImmutableList<PreferenceSectionPane> getUserInterfacePreferencePanes(final PreferenceNodeInterface pni, final Context context) {
      PreferenceSectionPane pane = createPane(pni, context);
      return ImmutableList.of(pane);
   }

   private PreferenceSectionPane createPane(final PreferenceNodeInterface pni, final Context context) {
      return new PreferenceSectionPane() {

         // The action holds the checkbox state: a JCheckBox built from an action shares its
         // SELECTED_KEY, so clicks update the action that save reads.
         Action checkBoxAction = new AbstractAction(getLabel()) {

            {
               // Runs when the pane is created, so each pane starts from the currently stored
               // value.
               putValue(SELECTED_KEY, RegistrationDataPreferences.getUseRegistrationData(pni));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
               // The selected state is only read when the pane is saved.
            }
         };

         @Override
         public void save() {
            // Non-null because the initializer always seeds SELECTED_KEY with a boolean.
            boolean useRegistrationData = (Boolean) checkBoxAction.getValue(Action.SELECTED_KEY);
            RegistrationDataPreferences.setUseRegistrationData(useRegistrationData, pni);
         }

         @Override
         public String getName() {
            return name;
         }

         @Override
         public Component getComponent() {
            // Each call returns a new checkbox, but all of them share checkBoxAction and therefore
            // the same state.
            return new JCheckBox(checkBoxAction);
         }
      };
   }

   static String getLabel() {
      return useRegistrationDataLabel;
   }
}
