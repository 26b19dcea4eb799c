/*
 * Preference pane for two scanned-document viewer settings, the inverted display and the zoom
 * mode, which are read and written through ScannedDocViewerPreferences on the local preference
 * node. The controls are created once in the constructor. getComponent lays them out and loads the
 * stored values into them, and save writes their current values back. init does nothing, and
 * validation reports no problems by returning null.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.LabeledSeparator;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ScannedDocViewerPreferencePane implements PreferencePane {

    private static final String PAGE_DISPLAY = ScannedDocLocalization
            .getString("ScannedDocViewerPreferencePane.DefaultDisplay.Title");
    private static final Icon WARNING_ICON = GuiCache.loadImage("warning.png");
    /**
     * The two localized parts are joined directly, with no separator added between them.
     */
    private static final String WARNING_LABEL = ScannedDocLocalization
            .getString("ScannedDocViewerPreferencePane.Warning1.Label")
            + ScannedDocLocalization
            .getString("ScannedDocViewerPreferencePane.Warning2.Label");
    private static final String INVERT_LABEL = ScannedDocLocalization
            .getString("ScannedDocViewerPreferencePane.Invert.Label");
    /**
     * This name is not localized and is what getName returns.
     */
    private static final String PREFERENCE_NAME = "Scanned Document Viewer";

    private final ScannedDocViewerPreferences mScannedDocViewerPreferences;

    /**
     * These controls live as long as the pane, so every panel returned by getComponent reuses the
     * same instances.
     */
    private final JComboBox mZoomModeComboBox;
    private final JCheckBox mInvert;
    private final JLabel mWarningLabel;

    public ScannedDocViewerPreferencePane(PreferenceNodeInterface localPreferenceNode) {
        mScannedDocViewerPreferences = new ScannedDocViewerPreferences(localPreferenceNode);
        mInvert = new JCheckBox(INVERT_LABEL);
        mZoomModeComboBox = new JComboBox(ZoomMode.values());
        mWarningLabel = createWarningLabel();
    }

    @Override
    public String getName() {
        return PREFERENCE_NAME;
    }

    @Override
    public Component getComponent() {
        // Each call builds a new panel; since a Swing component has only one parent, adding the
        // shared controls here removes them from any earlier panel. Row 0 holds the separator, row
        // 1 the warning spanning two columns, row 2 the checkbox, and row 3 the zoom label and
        // combo box.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setInsets(5, 0, 0, 5).setAnchor(GridBagConstraints.NORTHWEST);
        panel.setOpaque(false);
        int row = 0;
        panel.add(new LabeledSeparator(PAGE_DISPLAY), builder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(0, 1).getConstraints());
        panel.add(mWarningLabel, builder.setLocation(0, row++).setSize(2, 1).getConstraints());
        panel.add(mInvert, builder.setLocation(0, row++).setSize(1, 1).getConstraints());
        panel.add(new JLabel(ScannedDocLocalization.getString("ScannedDocViewerPreferencePane.ZoomMode.Label")), builder.setLocation(0, row).getConstraints());
        panel.add(mZoomModeComboBox, builder.setLocation(1, row++).getConstraints());
        // Stored values are loaded on every call, which replaces any edits that were made in the
        // controls but not yet saved.
        mInvert.setSelected(mScannedDocViewerPreferences.isScannedDocViewerInverted());
        mZoomModeComboBox.setSelectedItem(mScannedDocViewerPreferences.getScannedDocViewerZoomMode());

        return panel;
    }

    @Override
    public void init() {
    }

    @Override
    public void save() {
        mScannedDocViewerPreferences.setScannedDocViewerInvert(mInvert.isSelected());

        // The combo box is filled only from ZoomMode.values(), so its selected item is either a
        // ZoomMode or null.
        mScannedDocViewerPreferences.setScannedDocViewerZoomMode((ZoomMode) mZoomModeComboBox.getSelectedItem());
    }

    @Override
    public boolean needsScrollPane() {
        return true;
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        return null;
    }

    /**
     * The warning icon sits to the left of the text with a 10-pixel gap.
     */
    private static JLabel createWarningLabel() {
        JLabel label = new JLabel(WARNING_LABEL);
        label.setIcon(WARNING_ICON);
        label.setIconTextGap(10);
        return label;
    }
}
