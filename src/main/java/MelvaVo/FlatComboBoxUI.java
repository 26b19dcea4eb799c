/*
 * Overrides two BasicComboBoxUI hooks to draw a combo box without raised borders.
 */
package MelvaVo;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box look without raised borders: a thin line border and a flat arrow button, on the
 * colours of the combo box itself.
 */
public class FlatComboBoxUI extends BasicComboBoxUI {

    @Override
    protected JButton createArrowButton() {
        Color background = comboBox.getBackground();
        Color foreground = comboBox.getForeground();
        // The background colour fills the face, shadow and highlight, so no bevel shows. The
        // foreground colour goes in the dark shadow slot, which draws the arrow.
        JButton button = new BasicArrowButton(BasicArrowButton.SOUTH, background, background, foreground, background);
        button.setBorder(BorderFactory.createEmptyBorder());
        // Gives the button the same name as the one BasicComboBoxUI gives its own arrow button.
        button.setName("ComboBox.arrowButton");
        return button;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // Set after super so it replaces the border the defaults installed. The line colour is a
        // darker shade of the foreground.
        comboBox.setBorder(BorderFactory.createLineBorder(comboBox.getForeground().darker()));
    }
}
