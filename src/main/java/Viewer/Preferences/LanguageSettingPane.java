/*
 * Builds the preferences pane where the user picks the application language from a combo box.
 * initComponents lays out a label, the combo and a restart warning in one row, fills the combo
 * from the configured language, and only then attaches the listener. The listener shows the
 * warning for any real language and hides it for the "select" placeholder. saveSettings writes the
 * chosen language's enum name both to the pane's preference node and to the launcher's
 * last-language setting, and skips the write while the placeholder is selected.
 */
package Viewer.Preferences;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.Icons;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class LanguageSettingPane extends AbstractPreferencePane {

   /**
    * Loaded once when the class initialises and shared by every pane instance.
    */
   static final ImageIcon WARNING_ICON = Icons.getIcon("warning.png");
   private static final String PANE_TITLE = PreferencesLocalization.getMessage("ApplicationLanguageSettingPane.Language.PreferencePane.Title");
   private static final String LANGUAGE_LABEL = PreferencesLocalization.getMessage("ApplicationLanguageSettingPane.ApplicationLanguage.Label");
   private static final String RESTART_MESSAGE = PreferencesLocalization.getMessage("ApplicationLanguageSettingPane.MustRestartIV.Message");
   private static final String SELECT_LABEL = PreferencesLocalization.getMessage("ApplicationLanguageSettingPane.Select.Label");

   /**
    * Stays null until initComponents runs. The listener and saveSettings both read it, so they
    * depend on that order.
    */
   JComboBox languageCombo;
   final JLabel restartWarningLabel = new JLabel();

   /**
    * Picking any language, including the one already configured, shows the restart warning.
    * Returning to the placeholder clears both the text and the icon.
    */
   private final ItemListener languageListener = new ItemListener() {
      public void itemStateChanged(final ItemEvent arg0) {
         final String currentItem = (String)languageCombo.getSelectedItem();
         if(getSelectLabel().equals(currentItem)) {
            restartWarningLabel.setText("");
            restartWarningLabel.setIcon(null);
         } else {
            restartWarningLabel.setText(getRestartMessage());
            restartWarningLabel.setIcon(WARNING_ICON);
         }
      }
   };

   public LanguageSettingPane(final PreferenceNodeInterface preferenceNode) {
      super(PANE_TITLE, preferenceNode);
   }

   @Override
   protected void initComponents() {
      final JPanel mainPanel = new JPanel(new GridBagLayout());
      // One builder is reused for all three cells, so the 2-pixel insets set here carry over to
      // each cell. Each chained setter changes the builder's state before getConstraints reads it.
      final GridBagBuilder builder = new GridBagBuilder().setInsets(2,2,2,2);
      languageCombo = new JComboBox();
      // Column 0 keeps the label at its natural size. Columns 1 and 2 have weight 1 and fill
      // horizontally, so the combo and the warning share any extra width.
      mainPanel.add(new JLabel(LANGUAGE_LABEL), builder.setLocation(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0., 0.).getConstraints());
      mainPanel.add(languageCombo, builder.setLocation(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL, 1., 1.).getConstraints());
      mainPanel.add(restartWarningLabel, builder.setLocation(2, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL, 1., 1.).getConstraints());

      addFullWidthRow(mainPanel);
      // The model is filled before the listener is attached, so setting the initial selection does
      // not show the restart warning.
      populateLanguages();
      languageCombo.addItemListener(languageListener);
   }

   @Override
   protected void saveSettings() {
      final String languageString = (String)languageCombo.getSelectedItem();
      // The placeholder means the user has not chosen a language, so nothing is written and the
      // stored value stays as it was.
      if(languageString.equals(SELECT_LABEL)) {
         return;
      }
      // Maps the displayed text back to its LanguageType and stores the constant's name. The
      // stored value is therefore the enum name, not the localized text.
      final String language = LanguageType.lookupByUiString(languageString).name();
      ViewerPreferences.setApplicationLanguage(getPreferenceNode(), language);
      PreferencesManager.getInstance().getLauncher().setLastLanguage(language);
   }

   private void populateLanguages() {
      final LanguageType languageFromConfig = LanguageType.lookup(ViewerPreferences.getApplicationLanguage(getPreferenceNode()));
      // A DEFAULT language has no display string, so the placeholder is selected instead.
      final String languageFromConfigString = (languageFromConfig == LanguageType.DEFAULT)?SELECT_LABEL:languageFromConfig.getUiString();
      final DefaultComboBoxModel model = new DefaultComboBoxModel();
      // The reference comparison works because the ternary assigns the SELECT_LABEL constant
      // itself. The placeholder is listed only when no language is configured.
      if(languageFromConfigString == SELECT_LABEL) {
         model.addElement(SELECT_LABEL);
      }
      for(final String lang : LanguageType.getSupportedLanguages()) {
         model.addElement(lang);
      }
      languageCombo.setModel(model);
      // Selects either the configured language's display string or the placeholder.
      model.setSelectedItem(languageFromConfigString);
   }

   static String getSelectLabel() {
      return SELECT_LABEL;
   }

   static String getRestartMessage() {
      return RESTART_MESSAGE;
   }

}
