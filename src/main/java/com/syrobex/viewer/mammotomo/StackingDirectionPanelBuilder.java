/*
 * Lays out one view's stacking direction radio buttons in a single grid column under a localized
 * label, wires them into a selector and returns both as a section. The label text comes from the
 * view's enum name, and each button's text comes from its direction's persistent id.
 */
package com.syrobex.viewer.mammotomo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.mammotomo.MammoStackingDirections.MammoStackingDirection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Builds the stacking direction choice of one view for the tomosynthesis preferences: the view's
 * name above one radio button per direction, the first selected.
 */
final class StackingDirectionPanelBuilder {

    private StackingDirectionPanelBuilder() {
    }

    static StackingDirectionPreferenceSection buildPreferencePanel(TomoStackViewCode view,
            MammoStackingDirection... directions) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder gridbag = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 0, 0);
        panel.add(new JLabel(MammoTomoMessages.getString("StackingDirectionPanelBuilder." + view.name() + ".Label")),
                gridbag.setLocation(0, 0).getConstraints());

        // The map keeps insertion order, so the selector scans the directions in the order they
        // were passed.
        Map<MammoStackingDirection, JRadioButton> buttons = new LinkedHashMap<>();
        int row = 1;
        for (MammoStackingDirection direction : directions) {
            JRadioButton button = new JRadioButton(
                    MammoTomoMessages.getString("StackingDirectionPanelBuilder." + direction.getPersistentId() + ".Label"));
            buttons.put(direction, button);
            // Row 0 holds the label, and the directions fill rows 1, 2 and so on.
            panel.add(button, gridbag.setLocation(0, row++).getConstraints());
        }
        StackingDirectionSelector selector = new StackingDirectionSelector(buttons);
        // The first direction starts selected. At least one direction must be passed, because an
        // empty array makes this index throw.
        selector.setSelectedDirection(directions[0]);
        return new StackingDirectionPreferenceSection(selector, panel);
    }
}
