/*
 * Edits the PowerScribe part of the dictation preferences: application path, exchange folder and
 * synchronization behaviour. The constructor seeds two text fields from the stored preferences and
 * builds the behaviour combo box. getOptionPanel reselects the stored behaviour and lays these
 * controls into a new grid panel with browse buttons. settingsHaveChanged compares the controls
 * with the stored values, and savePreferences writes all three back. The static builders can also
 * be used alone; buildPowerScribeTemplatePanel shows only the synchronization row around a
 * caller's combo box.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PowerScribePreferenceEditor extends AbstractDictationSystemPreferenceEditor {
    /**
     * These labels are both the combo items and the values saved as the synchronization behaviour,
     * so a stored value is selected only if it equals one of them.
     */
    public static final String AUTOMATIC_SYNCHRONIZATION_BEHAVIOR =
            WorklistPreferenceLocalization.getString("PowerScribePreferenceEditor.AutomaticSynchronization.Label");
    public static final String SEMI_AUTOMATIC_SYNCHRONIZATION_BEHAVIOR =
            WorklistPreferenceLocalization.getString("PowerScribePreferenceEditor.SemiAutomaticSynchronization.Label");
    public static final String MANUAL_SYNCHRONIZATION_BEHAVIOR =
            WorklistPreferenceLocalization.getString("PowerScribePreferenceEditor.ManualSynchronization.Label");

    private final DictationSystemPreferences mDictationPreferences;

    private final JComboBox mPowerScribeSynchronizationCombobox;
    private final JTextField mPowerScribeApplicationPath;
    private final JTextField mPowerScribeExchangeFolder;
    private final JButton mPowerScribeBrowseExchangeFolderButton;
    private final JButton mPowerScribeBrowseAppPathButton;

    public PowerScribePreferenceEditor(DictationSystemPreferences dictationPreferences) {
        super(DictationSystemEnum.POWERSCRIBE);
        mDictationPreferences = dictationPreferences;
        // The column count of 5 sets only a small preferred width; the grid layout stretches both
        // fields horizontally.
        mPowerScribeApplicationPath = new JTextField(mDictationPreferences.getPowerScribeAppPath(), 5);
        mPowerScribeExchangeFolder = new JTextField(mDictationPreferences.getPowerScribeExchangePath(), 5);
        // Both browse buttons get their listeners in createPowerScribeCard, not here.
        mPowerScribeBrowseExchangeFolderButton =
                new JButton(WorklistPreferenceLocalization.getString("PowerScribePreferenceEditor.Browse.Button.Label"));
        mPowerScribeBrowseAppPathButton =
                new JButton(WorklistPreferenceLocalization.getString("PowerScribePreferenceEditor.Browse.Button.Label"));
        mPowerScribeSynchronizationCombobox = createPowerScribeSynchronizationBehaviorList();
    }

    @Override
    public JPanel getOptionPanel() {
        // Re-syncs the combo with the stored value each time the panel is requested. A
        // non-editable JComboBox ignores a value that is not one of its items and keeps its
        // current selection.
        mPowerScribeSynchronizationCombobox.setSelectedItem(mDictationPreferences.getPowerScribeSynchronizationBehavior());
        // The same field and button instances go into a fresh panel on every call, and Swing
        // removes a component from its earlier parent when it is added to a new one.
        return createPowerScribeCard(
            mPowerScribeApplicationPath,
            mPowerScribeExchangeFolder,
            mPowerScribeBrowseExchangeFolderButton,
            mPowerScribeBrowseAppPathButton,
            mPowerScribeSynchronizationCombobox);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mPowerScribeApplicationPath.setEnabled(enabled);
        mPowerScribeExchangeFolder.setEnabled(enabled);
        mPowerScribeBrowseAppPathButton.setEnabled(enabled);
        mPowerScribeBrowseExchangeFolderButton.setEnabled(enabled);
        mPowerScribeSynchronizationCombobox.setEnabled(enabled);
    }

    @Override
    public boolean settingsHaveChanged() {
        // Stops at the first difference. The comparisons ignore case, so changing only letter
        // case, e.g. C:\PS to c:\ps, reports no change. The stored values must be non-null.
        boolean hasChanged = false;
        String powerScribeSynchronization = (String) mPowerScribeSynchronizationCombobox.getSelectedItem();
        hasChanged = hasChanged || !mDictationPreferences.getPowerScribeAppPath().equalsIgnoreCase(mPowerScribeApplicationPath.getText());
        hasChanged = hasChanged || !mDictationPreferences.getPowerScribeExchangePath().equalsIgnoreCase(mPowerScribeExchangeFolder.getText());
        hasChanged = hasChanged || !mDictationPreferences.getPowerScribeSynchronizationBehavior().equalsIgnoreCase(powerScribeSynchronization);
        return hasChanged;
    }

    @Override
    public void savePreferences() {
        // Writes all three values whether or not settingsHaveChanged reports a change.
        mDictationPreferences.savePowerScribeApplicationPath(mPowerScribeApplicationPath.getText());
        mDictationPreferences.savePowerScribeExchangePath(mPowerScribeExchangeFolder.getText());
        mDictationPreferences.setPowerScribeSynchronizationBehavior((String) mPowerScribeSynchronizationCombobox.getSelectedItem());
    }

    /**
     * A Vector-backed JComboBox starts with its first item, the automatic behaviour, selected.
     */
    public static JComboBox<String> createPowerScribeSynchronizationBehaviorList() {
        Vector<String> items = new Vector<String>();
        items.add(AUTOMATIC_SYNCHRONIZATION_BEHAVIOR);
        items.add(SEMI_AUTOMATIC_SYNCHRONIZATION_BEHAVIOR);
        items.add(MANUAL_SYNCHRONIZATION_BEHAVIOR);
        JComboBox<String> synchronizationBox = new JComboBox<String>(items);
        return synchronizationBox;
    }

    /**
     * Builds four rows: application path, exchange folder, synchronization, then vertical glue.
     * Each browse button call's row++ passes the current row and then advances it: rows 0 and 1
     * are filled, the helper fills row 2 and returns 3, and the glue in row 3 with weighty 1.0
     * pushes the rows to the top.
     */
    private static JPanel createPowerScribeCard(JTextField powerScribeAppPath,
            JTextField powerScribeExchangeFolder,
            JButton powerScribeBrowseExchangeFolder,
            JButton powerScribeBrowseAppPath,
            JComboBox synchronizationBox) {
        JLabel powerScribeAppPathLabel =
                new JLabel(WorklistPreferenceLocalization.getString("PowerScribePreferenceEditor.AppPath.Label"));
        JLabel powerScribeExchangeFolderLabel =
                new JLabel(WorklistPreferenceLocalization.getString("PowerScribePreferenceEditor.ExchangeFolder.Label"));
        JLabel powerScribeSynchronizationLabel =
                new JLabel(WorklistPreferenceLocalization.getString("PowerScribePreferenceEditor.Synchronization.Label"));

        JPanel dictationSystemPanel = new JPanel(new GridBagLayout());
        // Each browse listener receives the new panel and the text field it fills.
        powerScribeBrowseAppPath.addActionListener(DictationSystemPreferenceEditorUtilities
                .createApplicationBrowseListener(dictationSystemPanel, powerScribeAppPath));
        powerScribeBrowseExchangeFolder.addActionListener(DictationSystemPreferenceEditorUtilities
                .createExchangeFolderListener(dictationSystemPanel, powerScribeExchangeFolder));
        int row = 0;
        GridBagBuilder constraints = new GridBagBuilder().setInsets(5, 5, 5, 5);
        dictationSystemPanel.add(powerScribeAppPathLabel, constraints.setLocation(0, row)
                .setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        dictationSystemPanel.add(powerScribeAppPath, constraints.setLocation(1, row)
                .setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        dictationSystemPanel.add(powerScribeBrowseAppPath, constraints.setLocation(2, row++)
                .setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        dictationSystemPanel.add(powerScribeExchangeFolderLabel, constraints.setLocation(0, row)
                .setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        dictationSystemPanel.add(powerScribeExchangeFolder, constraints.setLocation(1, row)
                .setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        dictationSystemPanel.add(powerScribeBrowseExchangeFolder, constraints.setLocation(2, row++)
                .setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        row = addPowerScribeTemplateComponents(synchronizationBox, powerScribeSynchronizationLabel, dictationSystemPanel, row,
                constraints);
        dictationSystemPanel.add(Box.createVerticalGlue(), constraints.setLocation(0, row)
                .setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        return dictationSystemPanel;
    }

    /**
     * Builds the same synchronization row as in the card but with its own label text, followed by
     * glue in row 1.
     */
    public static JPanel buildPowerScribeTemplatePanel(JComboBox synchronizationBox) {
        int row = 0;
        GridBagBuilder constraints = new GridBagBuilder().setInsets(5, 5, 5, 5);
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel synchronizationLabel =
                new JLabel(WorklistPreferenceLocalization.getString("PowerScribePreferenceEditor.PowerScribeSynchronization.Label"));
        row = addPowerScribeTemplateComponents(synchronizationBox, synchronizationLabel, panel, row, constraints);
        panel.add(Box.createVerticalGlue(), constraints.setLocation(0, row)
                .setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        return panel;
    }

    /**
     * Fills one row at the given index and returns the next free row. The empty panel in column 2
     * gives the row a third cell, so it spans the same three columns as the browse-button rows in
     * the card.
     */
    private static int addPowerScribeTemplateComponents(JComboBox synchronizationBox, JLabel label, JPanel panel,
            int row, GridBagBuilder constraints) {
        panel.add(label, constraints.setLocation(0, row).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        panel.add(synchronizationBox, constraints.setLocation(1, row).setAnchor(GridBagConstraints.NORTHWEST)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        panel.add(new JPanel(), constraints.setLocation(2, row++).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        return row;
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        return null;
    }
}
