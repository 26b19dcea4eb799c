/*
 * Edits the host name and port of a dictation system reached by host and port, keeping both in
 * text fields seeded once from an EditorPreferencesImplementation when the editor is built.
 * getOptionPanel lays the fields out in a two-row grid. settingsHaveChanged compares the field
 * text with the stored values as strings. savePreferences writes the host name and then the port,
 * which is parsed through DictationSystemPreferenceEditorUtilities. Because the fields are filled
 * only in the constructor, they show the stored values as they were at that moment.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SimpleTcpPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    private final EditorPreferencesImplementation mEditorPreferences;
    private final JTextField mHostname;
    private final JTextField mHostPort;
    private final DictationSystemEnum mDictationSystemType;

    public SimpleTcpPreferenceEditor(EditorPreferencesImplementation editorPreferences, DictationSystemEnum dictationSystemType) {
        super(dictationSystemType);
        mEditorPreferences = editorPreferences;
        mHostname = new JTextField(mEditorPreferences.getHostName());
        // The port is shown in its decimal string form, so a stored 8080 appears as "8080";
        // settingsHaveChanged compares against this same form.
        mHostPort = new JTextField(String.valueOf(mEditorPreferences.getHostPort()));
        mDictationSystemType = dictationSystemType;
    }

    @Override
    public JPanel getOptionPanel() {
        JPanel simpleTcpPanel = new JPanel(new GridBagLayout());
        GridBagBuilder simpleTcpBuilder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        simpleTcpPanel.add(new JLabel(WorklistPreferenceLocalization.getString("SimpleTcpPreferenceEditor.Hostname.Label")), simpleTcpBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        simpleTcpPanel.add(mHostname, simpleTcpBuilder.setLocation(1, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        simpleTcpPanel.add(new JLabel(WorklistPreferenceLocalization.getString("SimpleTcpPreferenceEditor.HostPort.Label")), simpleTcpBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        simpleTcpPanel.add(mHostPort, simpleTcpBuilder.setLocation(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        // The glue has a vertical weight of 1.0, so row 1 takes the spare height while the
        // NORTHWEST anchors keep the widgets at the top of their cells.
        simpleTcpPanel.add(Box.createVerticalGlue(), simpleTcpBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        return simpleTcpPanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mHostname.setEnabled(enabled);
        mHostPort.setEnabled(enabled);
    }

    @Override
    public boolean settingsHaveChanged() {
        // Both comparisons are exact and case-sensitive. A port typed as "08080" counts as changed
        // even though it parses to the stored 8080, because String.valueOf(8080) is "8080".
        return (!mEditorPreferences.getHostName().equals(mHostname.getText())
                || !String.valueOf(mEditorPreferences.getHostPort()).equals(mHostPort.getText()));
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        // The host name is written before the port text is parsed. If getHostPort throws, the new
        // host name is already saved when the exception reaches the caller.
        mEditorPreferences.saveHostName(mHostname.getText());
        mEditorPreferences.saveHostPort(getHostPort());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // Returns null; the port text is checked only when savePreferences parses it.
        return null;
    }

    /**
     * Parsing is left to getNumericPort, which is given a localized error message; its
     * DictationSystemPreferencesException passes up through savePreferences.
     */
    private int getHostPort() throws DictationSystemPreferencesException {
        return DictationSystemPreferenceEditorUtilities.getNumericPort(mHostPort.getText(),
                WorklistPreferenceLocalization.getString("SimpleTcpPreferenceEditor.HostPort.Error.Message"));
    }

}
