/*
 * Edits the WINSCRIBE dictation system's application path, with a browse button, and its service
 * URL, both taken from and written back to a shared DictationSystemPreferences. The constructor
 * seeds the two text fields and creates the button. getOptionPanel attaches the application-browse
 * listener and arranges the widgets in a three-column grid. settingsHaveChanged compares the field
 * text with the stored values ignoring case. savePreferences stores both strings as typed, with no
 * parsing. Unlike the port-based editors, no step here can throw a
 * DictationSystemPreferencesException.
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

public class WinscribePreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    private final DictationSystemPreferences mDictationPreferences;
    private final JTextField mWinscribeServiceUrl;
    private final JTextField mWinscribeApplicationPath;
    private final JButton mWinscribeBrowseApplicationPathButton;

    public WinscribePreferenceEditor(DictationSystemPreferences dictationPreferences) {
        super(DictationSystemEnum.WINSCRIBE);
        mDictationPreferences = dictationPreferences;
        // The column count of 5 gives a small preferred width; the horizontal fill in
        // getOptionPanel widens the field to the panel.
        mWinscribeApplicationPath = new JTextField(mDictationPreferences.getWinscribeApplicationPath(), 5);
        mWinscribeServiceUrl = new JTextField(mDictationPreferences.getWinscribeServiceUrl(), 5);
        mWinscribeBrowseApplicationPathButton = new JButton(WorklistPreferenceLocalization.getString("WinscribePreferenceEditor.Browse.Button.Label"));
    }

    @Override
    public JPanel getOptionPanel() {
        JLabel winscribeAppPathLabel = new JLabel(WorklistPreferenceLocalization.getString("WinscribePreferenceEditor.WinScribeAppPath.Label"));
        JLabel winscribeServiceUrlLabel = new JLabel(WorklistPreferenceLocalization.getString("WinscribePreferenceEditor.WinScribeServiceURL.Label"));
        JPanel winscribePanel = new JPanel(new GridBagLayout());
        // The listener comes from createApplicationBrowseListener rather than the folder listener
        // and targets only the application path field.
        ActionListener browseListener = DictationSystemPreferenceEditorUtilities.createApplicationBrowseListener(winscribePanel, mWinscribeApplicationPath);
        // A new listener is added on every getOptionPanel call, so building the panel twice makes
        // each click run both listeners.
        mWinscribeBrowseApplicationPathButton.addActionListener(browseListener);
        GridBagBuilder transcriptionBuilder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // Row 0 holds the application path label, its field and the browse button in columns 0 to
        // 2.
        winscribePanel.add(winscribeAppPathLabel, transcriptionBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        winscribePanel.add(mWinscribeApplicationPath, transcriptionBuilder.setLocation(1, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        winscribePanel.add(mWinscribeBrowseApplicationPathButton, transcriptionBuilder.setLocation(2, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        winscribePanel.add(winscribeServiceUrlLabel, transcriptionBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        winscribePanel.add(mWinscribeServiceUrl, transcriptionBuilder.setLocation(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        // Column 2 of the URL row has no button, so horizontal glue with a weight of 1.0 sits
        // there. Columns 1 and 2 then both carry a weight of 1.0 and share the spare width.
        winscribePanel.add(Box.createHorizontalGlue(), transcriptionBuilder.setLocation(2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        // The vertical glue in its own row 2, weighted 1.0, pushes rows 0 and 1 to the top of the
        // panel.
        winscribePanel.add(Box.createVerticalGlue(), transcriptionBuilder.setLocation(0, 2).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        return winscribePanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mWinscribeServiceUrl.setEnabled(enabled);
        mWinscribeApplicationPath.setEnabled(enabled);
        mWinscribeBrowseApplicationPathButton.setEnabled(enabled);
    }

    @Override
    public boolean settingsHaveChanged() {
        // Both values are compared ignoring case, so editing only the case of the path or URL is
        // not reported as a change.
        return !mDictationPreferences.getWinscribeApplicationPath().equalsIgnoreCase(mWinscribeApplicationPath.getText())
                || !mDictationPreferences.getWinscribeServiceUrl().equalsIgnoreCase(mWinscribeServiceUrl.getText());
    }

    @Override
    public void savePreferences() {
        mDictationPreferences.saveWinscribeApplicationPath(mWinscribeApplicationPath.getText());
        mDictationPreferences.saveWinscribeServiceUrl(mWinscribeServiceUrl.getText());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // Returns null; neither value is checked before saving.
        return null;
    }
}
