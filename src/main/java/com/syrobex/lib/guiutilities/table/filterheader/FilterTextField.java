/*
 * Text field for a column filter whose state lives in a FilterTextFieldModel built over the
 * field's own document. On each model notification and each UI update, it switches between the
 * theme's active-filter background and the normal text field background, and it draws a hint text
 * over the field when the model asks for one.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class FilterTextField extends JTextField {

    private FilterTextFieldModel mModel;

    public FilterTextField() {
        this(true, true);
    }

    public FilterTextField(boolean filtersEnabled, boolean showHint) {
        // The default hint is the localized label with a leading space.
        this(filtersEnabled, showHint,
                " " + FilterHeaderLocalization.getString("FilterTextField.DefaultFilter.Filters.Label"));
    }

    public FilterTextField(boolean filtersEnabled, boolean showHint, String hintTip) {
        mModel = new FilterTextFieldModel(getDocument(), filtersEnabled, showHint, hintTip);
        mModel.setListener(() -> updateStatus());
    }

    final void updateStatus() {
        // The JTextField constructor calls updateUI before mModel is assigned, so this guard is
        // needed during construction.
        if (mModel == null) {
            return;
        }
        if (mModel.useActiveBackground()) {
            setBackground(SyrobexTheme.getTextfieldColumnFilterActiveBackground());
        } else {
            setBackground(UIManager.getColor("TextField.background"));
        }
        repaint();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        updateStatus();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Drawn after the normal painting so the hint appears on top of the field's content, in a
        // colour two steps darker than the foreground.
        if (mModel.shouldShowHint()) {
            GuiUtilities.drawText(mModel.getHintTip(), g.getFont(), getForeground().darker().darker(),
                    getWidth(), getHeight(), g, 7);
        }
    }
}
