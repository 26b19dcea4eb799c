/*
 * Edits the bidirectional PowerScribe settings held in a shared DictationSystemPreferences: a
 * service URL text field and two check boxes. getOptionPanel reloads all three controls from the
 * stored preferences, lays them out and attaches a URL validator to the text field.
 * settingsHaveChanged compares the controls with the stored values, and savePreferences writes all
 * three back. validatePreferences checks only the URL text and turns a failure into an
 * InvalidPreferencesMetadata.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BiDirectionalPowerScribePreferenceEditor extends AbstractDictationSystemPreferenceEditor {
    /**
     * Localized name for the URL field, used both by the field's live validator and by
     * validateUrl, so both report the same name.
     */
    private static final String HOSTNAME_FIELD_NAME =
            WorklistPreferenceLocalization.getString("BiDirectionalPowerScribePreferenceEditor.Hostname.Error.Message");


    /**
     * Read for the initial values and for change detection, and written by savePreferences.
     */
    private final DictationSystemPreferences mDictationPreferences;
    private final JTextField mPowerScribeHostname;
    private final JCheckBox mPromptToSaveCheckBox;
    private final JCheckBox mAlwaysShowPowerScribeCheckBox;

    public BiDirectionalPowerScribePreferenceEditor(DictationSystemPreferences dictationPreferences) {
        super(DictationSystemEnum.BIDIRECTIONAL_POWERSCRIBE);
        mDictationPreferences = dictationPreferences;
        // Initial text only; getOptionPanel sets it again from the preferences.
        mPowerScribeHostname = new JTextField(mDictationPreferences.getPowerscribeServiceUrl());
        mAlwaysShowPowerScribeCheckBox = new JCheckBox(
                WorklistPreferenceLocalization.getString("BiDirectionalPowerScribePreferenceEditor.AlwaysShowPowerScribe.Checkbox.Label"));
        mPromptToSaveCheckBox = new JCheckBox(WorklistPreferenceLocalization.getString("BiDirectionalPowerScribePreferenceEditor.PromptToSaveContentsOnDelete.Checkbox.Label"));
    }


    @Override
    public JPanel getOptionPanel() {
        // Reloading here means a newly built panel shows the stored values and drops any edits
        // that were not saved.
        mAlwaysShowPowerScribeCheckBox.setSelected(mDictationPreferences.alwaysShowPowerScribe());
        mPromptToSaveCheckBox.setSelected(mDictationPreferences.powerScribePromptToSave());
        mPowerScribeHostname.setText(mDictationPreferences.getPowerscribeServiceUrl());
        JPanel servicePanel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // Rows: 0 URL label and field, 1 prompt check box, 2 always-show check box, 3 empty label
        // spanning both columns, 4 vertical glue. The row++ in each second-column call moves to
        // the next row only after both cells of that row are placed.
        int row = 0;
        servicePanel.add(new JLabel(WorklistPreferenceLocalization.getString("BiDirectionalPowerScribePreferenceEditor.Hostname.Label")),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        servicePanel.add(mPowerScribeHostname,
                builder.setLocation(1, row++).setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());
        servicePanel.add(mPromptToSaveCheckBox,
                builder.setLocation(0, row).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        // Horizontal glue fills the weighted second column beside each check box, keeping the
        // check boxes at the left edge.
        servicePanel.add(Box.createHorizontalGlue(),
                builder.setLocation(1, row++).setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).getConstraints());
        servicePanel.add(mAlwaysShowPowerScribeCheckBox,
                builder.setLocation(0, row).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        servicePanel.add(Box.createHorizontalGlue(),
                builder.setLocation(1, row++).setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).getConstraints());

        // glue label for the powerscribe panel
        JLabel powerscribePanelGlue = new JLabel();
        // Spans both columns through setSize(2, 1) and is also handed to
        // ValidatorUtils.addValidator together with the URL field below.
        servicePanel.add(powerscribePanelGlue,
                builder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).setSize(2, 1)
                        .getConstraints());
        
        ValueValidator urlValidator = DictationSystemPreferenceEditorUtilities.createUrlValidator(HOSTNAME_FIELD_NAME);
        ValidatorUtils
        .addValidator(mPowerScribeHostname,
                urlValidator,
                powerscribePanelGlue);
        
        // Takes all spare height (weighty 1.0), so the rows stay packed at the top.
        servicePanel.add(Box.createVerticalGlue(),
                builder.setLocation(0, row++).setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.VERTICAL, 0.0D, 1.0D).getConstraints());
        return servicePanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mPowerScribeHostname.setEnabled(enabled);
        mPromptToSaveCheckBox.setEnabled(enabled);
        mAlwaysShowPowerScribeCheckBox.setEnabled(enabled);
        
    }

    @Override
    public boolean settingsHaveChanged() {
        boolean powerscribeServiceChanged = !mDictationPreferences.getPowerscribeServiceUrl().equalsIgnoreCase(mPowerScribeHostname.getText());
        boolean powerscribePromptToSaveChanged = mDictationPreferences.powerScribePromptToSave() != mPromptToSaveCheckBox.isSelected();
        boolean powerscribeAlwaysShowsChanged = mDictationPreferences.alwaysShowPowerScribe() != mAlwaysShowPowerScribeCheckBox.isSelected();
        return powerscribeServiceChanged || powerscribePromptToSaveChanged || powerscribeAlwaysShowsChanged;
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
           // Writes all three values without comparing them first and without validating the URL;
           // validatePreferences is a separate call.
           mDictationPreferences.setPowerscribeServiceUrl(mPowerScribeHostname.getText());
           mDictationPreferences.setAlwaysShowPowerScribe(mAlwaysShowPowerScribeCheckBox.isSelected());
           mDictationPreferences.setPowerScribePromptToSave(mPromptToSaveCheckBox.isSelected());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        try {
        // validateUrl signals a bad URL by throwing DictationSystemPreferencesException; reaching
        // the return means the text passed.
        DictationSystemPreferenceEditorUtilities.validateUrl(mPowerScribeHostname.getText(), HOSTNAME_FIELD_NAME);
        return null;
        }
        catch(DictationSystemPreferencesException e) {
            // The exception's message becomes the error text, paired with the label for this
            // editor's system type.
            return new InvalidPreferencesMetadata(DictationSystemLabels.getLabel(getDictationSystemType()), e.getMessage());
        }
    }
}
