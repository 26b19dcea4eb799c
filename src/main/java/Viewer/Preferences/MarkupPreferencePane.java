/*
 * Lets the user pick either the last tool used or one fixed measurement tool as the default.
 * initComponents wraps each MarkupTool in a MarkupLocalizedObject for the combo box and selects
 * the radio button that matches the stored value. It keeps the combo enabled only while the
 * fixed-tool radio is on. saveSettings writes either the chosen tool's secondary string or the
 * last-tool marker back through ViewerPreferences.
 */
package Viewer.Preferences;

import DataStructures.CollectionUtilities;

import Viewer.Markup.MarkupTool;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;

/**
 * Chooses the measurement tool a new image starts with: the last tool used, or one fixed tool.
 */
public class MarkupPreferencePane extends AbstractPreferencePane {

    /**
     * Value stored when the last-tool radio is on; on reading, any stored value that matches no
     * tool's secondary string selects that radio.
     */
    private static final String LAST_TOOL_USED = "Last Measurement Tool Used";

    private final List<MarkupTool> tools;
    /**
     * Both radios belong to one ButtonGroup, so exactly one is on once initComponents has selected
     * one.
     */
    JRadioButton defaultRadio;
    JRadioButton optionRadio;
    private JComboBox toolCombo;

    public MarkupPreferencePane(PreferenceNodeInterface node, List<MarkupTool> tools) {
        super(PreferencesLocalization.getMessage("MarkupPreferencePane.PreferencesPane.Title"), node);
        this.tools = tools;
    }

    @Override
    protected void initComponents() {
        addSectionHeader(PreferencesLocalization.getMessage("MarkupPreferencePane.DefaultTool.Separator.Label"));
        defaultRadio = new JRadioButton(PreferencesLocalization.getMessage("MarkupPreferencePane.LastToolUsed.Radio.Label"));
        optionRadio = new JRadioButton(PreferencesLocalization.getMessage("MarkupPreferencePane.Tool.Radio.Label"));
        ButtonGroup group = new ButtonGroup();
        group.add(defaultRadio);
        group.add(optionRadio);

        List<MarkupLocalizedObject> choices = CollectionUtilities.collect(tools, new MarkupLocalizedObjectTransformer(this));
        toolCombo = new JComboBox(choices.toArray());
        // The renderer shows each item's getUiString in place of its toString.
        toolCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof MarkupLocalizedObject) {
                    setText(((MarkupLocalizedObject) value).getUiString());
                }
                return this;
            }
        });

        // A stored name with no matching tool, or no stored name at all, falls back to the
        // last-tool radio.
        String stored = ViewerPreferences.getStoredDefaultMeasurementTool(getPreferenceNode());
        MarkupLocalizedObject storedChoice = find(choices, stored);
        if (storedChoice == null) {
            defaultRadio.setSelected(true);
        } else {
            optionRadio.setSelected(true);
            toolCombo.setSelectedItem(storedChoice);
        }
        // The combo starts enabled only when a fixed tool was stored.
        updateOptionControls(optionRadio.isSelected());
        optionRadio.addChangeListener(new RadioStateListener(this));

        addFullWidthRow(defaultRadio);
        addRow(optionRadio, toolCombo);
        addVerticalGlue();
    }

    private static MarkupLocalizedObject find(List<MarkupLocalizedObject> choices, String toolName) {
        for (MarkupLocalizedObject choice : choices) {
            // Compares the stored name against each choice's secondary string, and the first match
            // wins.
            if (choice.getSecondaryString().equals(toolName)) {
                return choice;
            }
        }
        return null;
    }

    void updateOptionControls(boolean enabled) {
        toolCombo.setEnabled(enabled);
    }

    @Override
    protected void saveSettings() {
        MarkupLocalizedObject choice = (MarkupLocalizedObject) toolCombo.getSelectedItem();
        // A fixed tool is stored only when its radio is on and the combo has a selection;
        // otherwise the last-tool marker is stored.
        if (optionRadio.isSelected() && choice != null) {
            ViewerPreferences.setDefaultMeasurementTool(getPreferenceNode(), choice.getSecondaryString());
        } else {
            ViewerPreferences.setDefaultMeasurementTool(getPreferenceNode(), LAST_TOOL_USED);
        }
    }
}
