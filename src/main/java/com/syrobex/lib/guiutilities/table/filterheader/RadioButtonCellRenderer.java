/*
 * Same rendering as CheckBoxCellRenderer, with a JRadioButton as the shared button.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import javax.swing.JRadioButton;

/**
 * Shows a Boolean cell as a radio button, for values that exclude each other.
 */
class RadioButtonCellRenderer extends CheckBoxCellRenderer {

    RadioButtonCellRenderer() {
        super(new JRadioButton());
    }
}
