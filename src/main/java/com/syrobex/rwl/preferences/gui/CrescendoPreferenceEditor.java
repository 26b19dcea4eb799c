/*
 * Edits the Crescendo file-exchange settings held in a shared DictationSystemPreferences: an
 * exchange folder with a browse button, plus send, receive and interrupt file names. The
 * constructor loads each field once from the preferences, and getOptionPanel only lays the fields
 * out and wires the browse button. settingsHaveChanged compares the fields with the stored values,
 * savePreferences writes all four back, and validatePreferences accepts anything. The class
 * implements the interface directly, so its type and label are fixed to CRESCENDO rather than
 * passed to a base class.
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

public class CrescendoPreferenceEditor implements DictationSystemPreferenceEditor {
    
    private final DictationSystemPreferences mDictationPreferences;
    private final JTextField mExchangeFolder;
    private final JButton mBrowseExchangeFolderButton;
    private final JTextField mSendFilename;
    private final JTextField mReceiveFileName;
    private final JTextField mInterruptFileName;
    
    public CrescendoPreferenceEditor(DictationSystemPreferences dictationPreferences) {
        mDictationPreferences = dictationPreferences;
        
        // 5 is the JTextField column count, a preferred width only; the horizontal fill in
        // getOptionPanel lets the field grow past it.
        mExchangeFolder = new JTextField(mDictationPreferences.getCrescendoExchangeFolder(), 5);
        mBrowseExchangeFolderButton = new JButton(WorklistPreferenceLocalization.getString("CrescendoPreferenceEditor.Browse.Button.Label"));
        mSendFilename = new JTextField(mDictationPreferences.getCrescendoSendFileName(), 5);
        mReceiveFileName = new JTextField(mDictationPreferences.getCrescendoReceiveFileName(), 5);
        mInterruptFileName = new JTextField(mDictationPreferences.getCrescendoInterruptFileName(), 5);
    }
    
    @Override
    public JPanel getOptionPanel() {
        JPanel intelescribePanel = new JPanel(new GridBagLayout());
        // The listener is built from the panel being created and the exchange folder field, which
        // is why it is attached here rather than in the constructor.
        mBrowseExchangeFolderButton.addActionListener(
                DictationSystemPreferenceEditorUtilities.createExchangeFolderListener(intelescribePanel, mExchangeFolder));
        GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // Rows: 0 folder label, field and browse button in columns 0 to 2; 1 send; 2 receive; 3
        // interrupt; 4 vertical glue. Each row++ sits in the last cell placed on a row, so the
        // next row starts only after that cell.
        int row = 0;
        intelescribePanel.add(new JLabel(WorklistPreferenceLocalization.getString("CrescendoPreferenceEditor.ExchangeFolder.Label")),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST).getConstraints());
        intelescribePanel.add(mExchangeFolder,
                builder.setLocation(1, row).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());
        
        intelescribePanel.add(mBrowseExchangeFolderButton,
                builder.setLocation(2, row++).setAnchor(GridBagConstraints.WEST).getConstraints());
        
        intelescribePanel.add(new JLabel(WorklistPreferenceLocalization.getString("CrescendoPreferenceEditor.SendFilename.Label")),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST).getConstraints());
        intelescribePanel.add(mSendFilename,
                builder.setLocation(1, row++).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());
        intelescribePanel.add(new JLabel(WorklistPreferenceLocalization.getString("CrescendoPreferenceEditor.ReceiveFilename.Label")),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST).getConstraints());
        intelescribePanel.add(mReceiveFileName,
                builder.setLocation(1, row++).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());
        intelescribePanel.add(new JLabel(WorklistPreferenceLocalization.getString("CrescendoPreferenceEditor.InterruptFilename.Label")),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST).getConstraints());
        intelescribePanel.add(mInterruptFileName,
                builder.setLocation(1, row++).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D)
                        .getConstraints());
        // Vertical glue takes the spare height so the field rows stay at the top of the panel; row
        // is not advanced because nothing follows.
        intelescribePanel.add(Box.createVerticalGlue(),
                builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.VERTICAL, 0.0D, 1.0D).getConstraints());
        
        return intelescribePanel;
    }

    @Override
    public boolean settingsHaveChanged() {
        // Case-sensitive equals: stored "D:\Drop" against typed "d:\drop" counts as changed. The
        // stored getters are dereferenced, so they must not return null.
        return !mDictationPreferences.getCrescendoExchangeFolder().equals(mExchangeFolder.getText())
                || !mDictationPreferences.getCrescendoSendFileName().equals(mSendFilename.getText())
                || !mDictationPreferences.getCrescendoReceiveFileName().equals(mReceiveFileName.getText())
                || !mDictationPreferences.getCrescendoInterruptFileName().equals(mInterruptFileName.getText());
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Enables or disables the browse button along with all four text fields.
        mBrowseExchangeFolderButton.setEnabled(enabled);
        mExchangeFolder.setEnabled(enabled);
        mSendFilename.setEnabled(enabled);
        mReceiveFileName.setEnabled(enabled);
        mInterruptFileName.setEnabled(enabled);        
    }
    
    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        // Writes the folder and then the send, receive and interrupt names, without checking for
        // changes first.
        mDictationPreferences.saveCrescendoExchangeFolder(mExchangeFolder.getText());
        mDictationPreferences.saveCrescendoSendFileName(mSendFilename.getText());
        mDictationPreferences.saveCrescendoReceiveFileName(mReceiveFileName.getText());
        mDictationPreferences.saveCrescendoInterruptFileName(mInterruptFileName.getText());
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
        return DictationSystemEnum.CRESCENDO;
    }
    
    @Override
    public String getDictationSystemDisplayLabel() {
        return DictationSystemLabels.getLabel(DictationSystemEnum.CRESCENDO);
    }
}
