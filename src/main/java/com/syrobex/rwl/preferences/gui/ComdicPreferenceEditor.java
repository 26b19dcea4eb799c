/*
 * Edits the Comdic file-exchange settings held in a shared DictationSystemPreferences: an exchange
 * folder with a browse button, plus send, context-change and receive file names. The fields get
 * their text once, in the constructor, and getOptionPanel lays them out without reloading them.
 * settingsHaveChanged compares each field with its stored value, savePreferences writes all four
 * back, and validatePreferences accepts anything. Unlike the PowerScribe and Dolbey editors, it
 * implements the interface directly and returns a fixed type and label.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ComdicPreferenceEditor implements DictationSystemPreferenceEditor {

    private final DictationSystemPreferences mDictationPreferences;

    private final JTextField mExchangeFolder;
    private final JButton mBrowseExchangeFolderButton;
    private final JTextField mSendFileName;
    private final JTextField mReceiveFileName;
    private final JTextField mContextChangeFileName;

    public ComdicPreferenceEditor(DictationSystemPreferences dictationPreferences) {
        mDictationPreferences = dictationPreferences;

        // 5 is the JTextField column count, only a preferred width; the horizontal fill in
        // getOptionPanel stretches the field beyond it.
        mExchangeFolder = new JTextField(mDictationPreferences.getComdicExchangeFolder(), 5);
        mBrowseExchangeFolderButton = new JButton(WorklistPreferenceLocalization.getString("ComdicPreferenceEditor.Browse.Button.Label"));
        mSendFileName = new JTextField(mDictationPreferences.getComdicSendFileName(), 5);
        mReceiveFileName = new JTextField(mDictationPreferences.getComdicReceiveFileName(), 5);
        mContextChangeFileName =
                new JTextField(mDictationPreferences.getComdicContextChangeFileName(), 5);
    }

    @Override
    public JPanel getOptionPanel() {
        JPanel itcPanel = new JPanel(new GridBagLayout());
        // The listener is built from this panel and the exchange folder field, so it can only be
        // created here, where the panel exists.
        mBrowseExchangeFolderButton.addActionListener(
                DictationSystemPreferenceEditorUtilities.createExchangeFolderListener(itcPanel, mExchangeFolder));
        GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // Rows: 0 folder label, field and browse button in columns 0 to 2; 1 send; 2 context
        // change; 3 receive; 4 vertical glue. The row++ in the last cell of each row advances to
        // the next row.
        int row = 0;
        itcPanel.add(new JLabel(WorklistPreferenceLocalization.getString("ComdicPreferenceEditor.ExchangeFolder.Label")),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST).getConstraints());
        itcPanel.add(mExchangeFolder,
                builder.setLocation(1, row).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());
        itcPanel.add(mBrowseExchangeFolderButton,
                builder.setLocation(2, row++).setAnchor(GridBagConstraints.WEST).getConstraints());

        itcPanel.add(new JLabel(WorklistPreferenceLocalization.getString("ComdicPreferenceEditor.SendFilename.Label")),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST).getConstraints());
        itcPanel.add(mSendFileName,
                builder.setLocation(1, row++).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());

        itcPanel.add(new JLabel(WorklistPreferenceLocalization.getString("ComdicPreferenceEditor.ContextChangeFilename.Label")),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST).getConstraints());
        itcPanel.add(mContextChangeFileName,
                builder.setLocation(1, row++).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());

        itcPanel.add(new JLabel(WorklistPreferenceLocalization.getString("ComdicPreferenceEditor.ReceiveFilename.Label")),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST).getConstraints());
        itcPanel.add(mReceiveFileName,
                builder.setLocation(1, row++).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());

        // Vertical glue absorbs extra height so the rows sit at the top; row is not advanced
        // because nothing follows.
        itcPanel.add(Box.createVerticalGlue(),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.VERTICAL, 0.0D, 1.0D).getConstraints());

        return itcPanel;
    }

    @Override
    public boolean settingsHaveChanged() {
        // Uses case-sensitive equals, so stored "C:\Exchange" against typed "c:\exchange" counts
        // as changed. The stored getters are dereferenced, so they must not return null.
        return !mDictationPreferences.getComdicExchangeFolder().equals(mExchangeFolder.getText())
                || !mDictationPreferences.getComdicSendFileName().equals(mSendFileName.getText())
                || !mDictationPreferences.getComdicContextChangeFileName().equals(mContextChangeFileName.getText())
                || !mDictationPreferences.getComdicReceiveFileName().equals(mReceiveFileName.getText());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enables or disables the browse button together with the four text fields.
        mBrowseExchangeFolderButton.setEnabled(enabled);
        mExchangeFolder.setEnabled(enabled);
        mSendFileName.setEnabled(enabled);
        mContextChangeFileName.setEnabled(enabled);
        mReceiveFileName.setEnabled(enabled);
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        // Saves in the same order as the fields appear on the panel, without checking for changes
        // first.
        mDictationPreferences.saveComdicExchangeFolder(mExchangeFolder.getText());
        mDictationPreferences.saveComdicSendFileName(mSendFileName.getText());
        mDictationPreferences.saveComdicContextChangeFileName(mContextChangeFileName.getText());
        mDictationPreferences.saveComdicReceiveFileName(mReceiveFileName.getText());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // No checks: any text, including an empty folder or file name, is accepted.
        return null;
    }

    @Override
    public DictationSystemEnum getDictationSystemType() {
        // Fixed type and label, because this class does not extend
        // AbstractDictationSystemPreferenceEditor.
        return DictationSystemEnum.COMDIC;
    }

    @Override
    public String getDictationSystemDisplayLabel() {
        return DictationSystemLabels.getLabel(DictationSystemEnum.COMDIC);
    }
}
