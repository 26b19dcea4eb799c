/*
 * Provides the RMan card: an application-path field and an exchange-folder field, each with a
 * browse button, both filled from DictationSystemPreferences when the editor is constructed.
 * getOptionPanel lays the fields out and wires the browse buttons, settingsHaveChanged compares
 * the field text with the stored values ignoring case, and savePreferences writes both fields
 * back.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RManPreferenceEditor extends AbstractDictationSystemPreferenceEditor {
    private final DictationSystemPreferences mDictationPreferences;
    private final JButton mRManBrowseAppPathButton;
    private final JButton mRManBrowseExchangeFolderButton;
    private final JTextField mRManApplicationPath;
    private final JTextField mRManExchangeFolder;

    public RManPreferenceEditor(DictationSystemPreferences dictationPreferences) {
        super(DictationSystemEnum.RMAN);
        this.mDictationPreferences = dictationPreferences;
        // The fields are seeded once from the stored values. A width of 5 columns keeps their
        // preferred size small, and the horizontal fill in getOptionPanel widens them.
        this.mRManApplicationPath = new JTextField(this.mDictationPreferences.getRManApplicationPath(), 5);
        this.mRManExchangeFolder = new JTextField(this.mDictationPreferences.getRManExchangePath(), 5);
        this.mRManBrowseExchangeFolderButton = new JButton(WorklistPreferenceLocalization.getString("RManPreferenceEditor.Browse.Button.Label"));
        // Both buttons use the same localized label.
        this.mRManBrowseAppPathButton = new JButton(WorklistPreferenceLocalization.getString("RManPreferenceEditor.Browse.Button.Label"));
    }

    @Override
    public JPanel getOptionPanel() {
        JLabel rmanAppPathLabel = new JLabel(WorklistPreferenceLocalization.getString("RManPreferenceEditor.RManAppPath.Label"));
        JLabel rmanExchangeFolderLabel = new JLabel(WorklistPreferenceLocalization.getString("RManPreferenceEditor.RmanExchangeFolder.Label"));
        JPanel optionPanel = new JPanel(new GridBagLayout());
        // Each call builds a new panel and adds one more listener to the same buttons, so it is
        // meant to be called once. The new panel is passed to the listener utilities as the browse
        // dialogs' parent component.
        this.mRManBrowseAppPathButton.addActionListener(DictationSystemPreferenceEditorUtilities.createApplicationBrowseListener(optionPanel, this.mRManApplicationPath));
        this.mRManBrowseExchangeFolderButton.addActionListener(DictationSystemPreferenceEditorUtilities.createExchangeFolderListener(optionPanel, this.mRManExchangeFolder));
        GridBagBuilder gbb = new GridBagBuilder().setInsets(5, 5, 5, 5);
        optionPanel.add(rmanAppPathLabel, gbb.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        optionPanel.add(this.mRManApplicationPath, gbb.setLocation(1, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).getConstraints());
        optionPanel.add(this.mRManBrowseAppPathButton, gbb.setLocation(2, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        optionPanel.add(rmanExchangeFolderLabel, gbb.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        optionPanel.add(this.mRManExchangeFolder, gbb.setLocation(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).getConstraints());
        optionPanel.add(this.mRManBrowseExchangeFolderButton, gbb.setLocation(2, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        // The glue row carries all the vertical weight and pushes the two field rows to the top of
        // the card.
        optionPanel.add(Box.createVerticalGlue(), gbb.setLocation(0, 2).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0.0d, 1.0d).getConstraints());
        return optionPanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the buttons and text fields are toggled; the two labels are created inside
        // getOptionPanel and are not kept.
        this.mRManBrowseAppPathButton.setEnabled(enabled);
        this.mRManBrowseExchangeFolderButton.setEnabled(enabled);
        this.mRManApplicationPath.setEnabled(enabled);
        this.mRManExchangeFolder.setEnabled(enabled);
    }

    @Override
    public boolean settingsHaveChanged() {
        // Comparison ignores case. For example, "C:\RMan\app.exe" against "c:\rman\APP.EXE" counts
        // as unchanged, so that edit alone is never saved.
        boolean settingsChanged = false | (!this.mDictationPreferences.getRManApplicationPath().equalsIgnoreCase(this.mRManApplicationPath.getText()));
        return settingsChanged || !this.mDictationPreferences.getRManExchangePath().equalsIgnoreCase(this.mRManExchangeFolder.getText());
    }

    @Override
    public void savePreferences() {
        // Both paths are written every time, whichever one actually changed.
        this.mDictationPreferences.saveRManApplicationPath(this.mRManApplicationPath.getText());
        this.mDictationPreferences.saveRManExchangePath(this.mRManExchangeFolder.getText());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // No checks are made and null is always returned; PreferencesEditor.validatePreferences
        // passes that null on when RMan is selected.
        return null;
    }
}
