/*
 * Swing editor for two dictation-system preferences, prompt-to-save and always-show, each bound to
 * a checkbox. getOptionPanel copies the stored values into the checkboxes and lays them out.
 * settingsHaveChanged compares the checkboxes with the stored values, and savePreferences writes
 * the checkboxes back. The protected constructor and addPreferenceFields let a subclass reuse the
 * editor under another DictationSystemEnum and add its own rows.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.integration.radwhere.RadWhereLocalization;
import com.syrobex.rwl.preferences.gui.AbstractDictationSystemPreferenceEditor;
import com.syrobex.rwl.preferences.gui.DictationSystemPreferencesException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class BiDirectionalRadWherePreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    private final DictationSystemPreferences mDictationPreferences;
    private final JCheckBox mPromptToSaveCheckBox;
    private final JCheckBox mAlwaysShowRadWhereCheckBox;

    /**
     * The constructor appends this name to the always-show checkbox label, so an override changes
     * that label text.
     */
    public String getProductName() {
        return "RadWhere";
    }

    public BiDirectionalRadWherePreferenceEditor(DictationSystemPreferences dictationPreferences) {
        this(dictationPreferences, DictationSystemEnum.BIDIRECTIONAL_RADWHERE);
    }

    protected BiDirectionalRadWherePreferenceEditor(DictationSystemPreferences dictationPreferences,
            DictationSystemEnum dictationSystem) {
        super(dictationSystem);
        mDictationPreferences = dictationPreferences;
        mAlwaysShowRadWhereCheckBox = new JCheckBox(
                RadWhereLocalization.getString("BiDirectionalRadWherePreferenceEditor.AlwaysShowDictationSystemName.Checkbox.Label")
                        + getProductName() + ".");
        mPromptToSaveCheckBox = new JCheckBox(RadWhereLocalization.getString(
                "BiDirectionalRadWherePreferenceEditor.PromptToSaveContentsOnDiscard.Checkbox.Label"));
    }

    @Override
    public boolean settingsHaveChanged() {
        boolean changed = false;
        // Using |= evaluates both comparisons; the result is true if either checkbox differs from
        // its stored preference.
        changed |= mDictationPreferences.radWherePromptToSave() != mPromptToSaveCheckBox.isSelected();
        changed |= mDictationPreferences.alwaysShowRadWhere() != mAlwaysShowRadWhereCheckBox.isSelected();
        return changed;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two checkboxes are toggled; the panel itself is left as is.
        mPromptToSaveCheckBox.setEnabled(enabled);
        mAlwaysShowRadWhereCheckBox.setEnabled(enabled);
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        // Writes checkbox state straight into the preferences; nothing is checked first because
        // validatePreferences reports no problems.
        mDictationPreferences.setAlwaysShowRadWhere(mAlwaysShowRadWhereCheckBox.isSelected());
        mDictationPreferences.setRadWherePromptToSave(mPromptToSaveCheckBox.isSelected());
    }

    @Override
    public JPanel getOptionPanel() {
        // Each call reloads the stored values and so discards unsaved checkbox changes. It also
        // builds a new panel around the same checkbox instances.
        mAlwaysShowRadWhereCheckBox.setSelected(mDictationPreferences.alwaysShowRadWhere());
        mPromptToSaveCheckBox.setSelected(mDictationPreferences.radWherePromptToSave());
        JPanel optionPanel = new JPanel(new GridBagLayout());
        GridBagBuilder constraints = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // Starting at row 0, the prompt-to-save checkbox goes in row 0 and the always-show
        // checkbox in row 1, and 2 is returned. The vertical glue then sits in row 2, taking the
        // leftover height so the fields stay at the top.
        int row = addPreferenceFields(optionPanel, constraints, 0);
        optionPanel.add(Box.createVerticalGlue(),
                constraints.setLocation(0, row++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        return optionPanel;
    }

    /**
     * Overrides must place their fields starting at the given row and return the next free row,
     * which the caller uses for the trailing glue.
     */
    protected int addPreferenceFields(JPanel optionPanel, GridBagBuilder constraints, int row) {
        optionPanel.add(mPromptToSaveCheckBox, constraints.setLocation(0, row).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        // Horizontal glue in column 1 takes the spare width, so each checkbox stays left-aligned
        // in column 0.
        optionPanel.add(Box.createHorizontalGlue(),
                constraints.setLocation(1, row++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        optionPanel.add(mAlwaysShowRadWhereCheckBox, constraints.setLocation(0, row).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        optionPanel.add(Box.createHorizontalGlue(),
                constraints.setLocation(1, row++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        return row;

    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // no preferences to validate
        return null;
    }
}
