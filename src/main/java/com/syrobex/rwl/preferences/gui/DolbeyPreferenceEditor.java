/*
 * Edits the Dolbey settings held in a shared DictationSystemPreferences: an application path and
 * an exchange folder, each with its own browse button. It extends
 * AbstractDictationSystemPreferenceEditor with the DOLBEY type, and the fields get their text in
 * the constructor. getOptionPanel builds a two-row layout and attaches the browse listeners.
 * settingsHaveChanged compares both fields with the stored values ignoring case, and
 * savePreferences writes both back.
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

public class DolbeyPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    private final DictationSystemPreferences mDictationPreferences;

    private final JTextField mDolbeyApplicationPath;
    private final JTextField mDolbeyExchangeFolder;
    private final JButton mDolbeyBrowseExchangeFolderButton;
    private final JButton mDolbeyBrowseAppPathButton;

    public DolbeyPreferenceEditor(DictationSystemPreferences dictationPreferences) {
        super(DictationSystemEnum.DOLBEY);
        mDictationPreferences = dictationPreferences;

        mDolbeyApplicationPath = new JTextField(mDictationPreferences.getDolbeyApplicationPath(), 5);
        mDolbeyExchangeFolder = new JTextField(mDictationPreferences.getDolbeyExchangePath(), 5);
        // Both browse buttons use the same label key; they differ only in the listener attached in
        // getOptionPanel.
        mDolbeyBrowseExchangeFolderButton =
                new JButton(WorklistPreferenceLocalization.getString("DolbeyPreferenceEditor.Browse.Button.Label"));
        mDolbeyBrowseAppPathButton =
                new JButton(WorklistPreferenceLocalization.getString("DolbeyPreferenceEditor.Browse.Button.Label"));
    }

    @Override
    public JPanel getOptionPanel() {

        JLabel appPathLabel = new JLabel(WorklistPreferenceLocalization.getString("DolbeyPreferenceEditor.DolbeyAppPath.Label"));
        JLabel exchangeFolderLabel =
                new JLabel(WorklistPreferenceLocalization.getString("DolbeyPreferenceEditor.DolbeyExchangeFolder.Label"));
        JPanel dolbeyPanel = new JPanel(new GridBagLayout());
        // The application-path button gets createApplicationBrowseListener and the folder button
        // gets createExchangeFolderListener. Each is built from this panel and the field it
        // serves, so both are attached here, where the panel exists.
        mDolbeyBrowseAppPathButton.addActionListener(
                DictationSystemPreferenceEditorUtilities.createApplicationBrowseListener(dolbeyPanel, mDolbeyApplicationPath));
        mDolbeyBrowseExchangeFolderButton.addActionListener(
                DictationSystemPreferenceEditorUtilities.createExchangeFolderListener(dolbeyPanel, mDolbeyExchangeFolder));
        GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // Fixed grid: row 0 holds the application path and row 1 the exchange folder, each with
        // label, field and button in columns 0 to 2. Row 2 holds vertical glue that takes the
        // spare height.
        dolbeyPanel.add(appPathLabel, builder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        dolbeyPanel.add(mDolbeyApplicationPath,
                builder.setLocation(1, 0).setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());
        dolbeyPanel.add(mDolbeyBrowseAppPathButton, builder.setLocation(2, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

        dolbeyPanel.add(exchangeFolderLabel, builder.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        dolbeyPanel.add(mDolbeyExchangeFolder,
                builder.setLocation(1, 1).setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());
        dolbeyPanel.add(mDolbeyBrowseExchangeFolderButton,
                builder.setLocation(2, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

        dolbeyPanel.add(Box.createVerticalGlue(),
                builder.setLocation(0, 2).setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.VERTICAL, 0.0D, 1.0D).getConstraints());
        return dolbeyPanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mDolbeyBrowseAppPathButton.setEnabled(enabled);
        mDolbeyBrowseExchangeFolderButton.setEnabled(enabled);
        mDolbeyApplicationPath.setEnabled(enabled);
        mDolbeyExchangeFolder.setEnabled(enabled);        
    }

    @Override
    public boolean settingsHaveChanged() {
        // With equalsIgnoreCase, a stored "C:\Dolbey\App.exe" and a typed "c:\dolbey\app.exe"
        // count as unchanged. The stored getters are dereferenced, so they must not return null.
        boolean dolbeyArgsChanged =  !mDictationPreferences.getDolbeyApplicationPath().equalsIgnoreCase(mDolbeyApplicationPath.getText());
        boolean dolbeyExchangePathChanged = !mDictationPreferences.getDolbeyExchangePath().equalsIgnoreCase(mDolbeyExchangeFolder.getText());
        return dolbeyArgsChanged || dolbeyExchangePathChanged;
    }
    
    @Override
    public void savePreferences() {
        mDictationPreferences.saveDolbeyApplicationPath(mDolbeyApplicationPath.getText());
        mDictationPreferences.saveDolbeyExchangePath(mDolbeyExchangeFolder.getText()); 
    }
    
    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // No checks: any path, including an empty one, is accepted.
        return null;
    }
}
