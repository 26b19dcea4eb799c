/*
 * Keeps one view's map from direction to button and puts every button in a single button group, so
 * selecting one button deselects the others.
 */
package com.syrobex.viewer.mammotomo;

import com.syrobex.viewer.mammotomo.MammoStackingDirections.MammoStackingDirection;

import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A group of radio buttons, one for each stacking direction a view offers; exactly one is selected.
 */
class StackingDirectionSelector {
    /**
     * The group allows at most one selected button, and clearSelection can leave none selected.
     */
    private final ButtonGroup group = new ButtonGroup();
    private final Map<MammoStackingDirection, JRadioButton> buttons;

    StackingDirectionSelector(Map<MammoStackingDirection, JRadioButton> buttons) {
        this.buttons = buttons;
        for (JRadioButton button : buttons.values()) {
            group.add(button);
        }
    }

    /**
     * @return the selected direction, or Unknown when none is selected.
     */
    MammoStackingDirection getSelectedDirection() {
        // Scans in the map's order and returns the direction of the first selected button.
        for (Map.Entry<MammoStackingDirection, JRadioButton> entry : buttons.entrySet()) {
            if (entry.getValue().isSelected()) {
                return entry.getKey();
            }
        }
        return MammoStackingDirection.Unknown;
    }

    /**
     * A direction that the view does not offer clears the selection.
     */
    void setSelectedDirection(MammoStackingDirection direction) {
        JRadioButton button = buttons.get(direction);
        if (button == null) {
            // After this, every button is unselected, so getSelectedDirection returns Unknown.
            group.clearSelection();
        } else {
            button.setSelected(true);
        }
    }
}
