/*
 * Edits the settings of the VOICE2DOX dictation system: an exchange folder path, with a browse
 * button, and a host port, both read from a shared DictationSystemPreferences. The fields and the
 * button are created in the constructor. getOptionPanel wires the button's listener and lays the
 * fields out in a grid. settingsHaveChanged and savePreferences read the current field text back
 * against the same preferences object. The port is parsed only at save time, so non-numeric text
 * surfaces as a DictationSystemPreferencesException from savePreferences.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Voice2DoxPreferenceEditor extends AbstractDictationSystemPreferenceEditor {
    private final DictationSystemPreferences mDictationPreferences;
    private final JTextField mExchangeFolder;
    private final JTextField mHostPort;
    private final JButton mBrowseExchangeFolderButton;

    public Voice2DoxPreferenceEditor(DictationSystemPreferences dictationPreferences) {
        super(DictationSystemEnum.VOICE2DOX);
        mDictationPreferences = dictationPreferences;
        // The column count of 5 sets only the field's preferred width; the horizontal fill in
        // getOptionPanel stretches it to the available width.
        mExchangeFolder = new JTextField(mDictationPreferences.getVoice2DoxExchangePath(), 5);
        mHostPort = new JTextField(String.valueOf(mDictationPreferences.getVoice2DoxHostPort()));
        mBrowseExchangeFolderButton = new JButton(WorklistPreferenceLocalization.getString("Voice2DoxPreferenceEditor.Browse.Button.Label"));
    }

    @Override
    public JPanel getOptionPanel() {
        JLabel folderLabel = new JLabel(WorklistPreferenceLocalization.getString("Voice2DoxPreferenceEditor.ExchangeFolder.Label"));
        JPanel voice2DoxPanel = new JPanel(new GridBagLayout());
        // The folder chooser listener is bound to the new panel and writes its choice into
        // mExchangeFolder.
        ActionListener browseListener = DictationSystemPreferenceEditorUtilities.createExchangeFolderListener(voice2DoxPanel, mExchangeFolder);
        // Each call to getOptionPanel adds another listener to the same button, so building the
        // panel twice makes one click run both listeners.
        mBrowseExchangeFolderButton.addActionListener(browseListener);
        GridBagBuilder transcriptionBuilder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // The rows start at 1, not 0; GridBagLayout skips empty rows, so the layout looks the
        // same.
        voice2DoxPanel.add(folderLabel, transcriptionBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        voice2DoxPanel.add(mExchangeFolder, transcriptionBuilder.setLocation(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        voice2DoxPanel.add(mBrowseExchangeFolderButton, transcriptionBuilder.setLocation(2, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        voice2DoxPanel.add(new JLabel(WorklistPreferenceLocalization.getString("Voice2DoxPreferenceEditor.PortNumber.Label")), transcriptionBuilder.setLocation(0, 2).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        voice2DoxPanel.add(mHostPort, transcriptionBuilder.setLocation(1, 2).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        // The glue shares the port row and, with a vertical weight of 1.0, gives that row the
        // spare height.
        voice2DoxPanel.add(Box.createVerticalGlue(), transcriptionBuilder.setLocation(0, 2).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        return voice2DoxPanel;
    }

    @Override
    public boolean settingsHaveChanged() {
        // The folder path is compared ignoring case, so changing only "C:\Exchange" to
        // "c:\exchange" is not a change, while the port is compared exactly as text.
        return !mDictationPreferences.getVoice2DoxExchangePath().equalsIgnoreCase(mExchangeFolder.getText()) || !String.valueOf(mDictationPreferences.getVoice2DoxHostPort()).equals(mHostPort.getText());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The browse button is switched together with the fields, so a disabled editor cannot
        // change the folder through the chooser either.
        mBrowseExchangeFolderButton.setEnabled(enabled);
        mExchangeFolder.setEnabled(enabled);
        mHostPort.setEnabled(enabled);
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        // The folder is saved before the port is parsed, so a bad port still leaves the new folder
        // stored.
        mDictationPreferences.saveVoice2DoxExchangePath(mExchangeFolder.getText());
        mDictationPreferences.saveVoice2DoxHostPort(getHostPort());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // Returns null; the only check, on the port, happens in savePreferences.
        return null;
    }

    /**
     * Uses the same parsing helper as the other editors but with a message key specific to this
     * editor.
     */
    private int getHostPort() throws DictationSystemPreferencesException {
        return DictationSystemPreferenceEditorUtilities.getNumericPort(mHostPort.getText(),
                WorklistPreferenceLocalization.getString("Voice2DoxPreferenceEditor.HostPort.Error.Message"));
    }
}
