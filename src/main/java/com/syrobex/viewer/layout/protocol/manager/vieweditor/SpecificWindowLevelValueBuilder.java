/*
 * Supplies the typed window-width and level control for a window/level selector, using two number
 * spinners with labels in a single row. getValue reads both spinners into a ViewWindowLevel,
 * passing width first and level second. setValue reads the window's centre into the level spinner
 * and its width into the width spinner. Both spinners start at 0 with a step of 10 and start
 * disabled until the owner enables them.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class SpecificWindowLevelValueBuilder extends SpecificValueBuilder<ViewWindowLevel> {

    private static final String WIDTH = "Width: ";
    private static final String CENTRE = "Level: ";

    private final JComponent mMainPanel;

    private final JSpinner mLevelSpinner;
    private final JSpinner mWidthSpinner;

    public SpecificWindowLevelValueBuilder(ViewChangeListener listener) {
        // The level spinner has no bounds, so negative levels can be typed, including '-'.
        mLevelSpinner = buildSpinner(0d, null, null, 10d, 6, listener);

        // Width has a minimum of 0 and no maximum, so its key filter rejects '-'.
        mWidthSpinner = buildSpinner(0d, 0d, null, 10d, 6, listener);
        mMainPanel = buildPanel();
        setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mLevelSpinner.setEnabled(enabled);
        mWidthSpinner.setEnabled(enabled);
    }

    @Override
    public ViewWindowLevel getValue() {
        Number windowLevel = (Number) mLevelSpinner.getValue();
        Number width = (Number) mWidthSpinner.getValue();
        // ViewWindowLevel.create takes width first, then level, the reverse of the order read
        // above.
        return ViewWindowLevel.create(width.doubleValue(), windowLevel.doubleValue());
    }

    @Override
    public void setValue(ViewWindowLevel value) {
        // The argument must be non-null, and the level spinner takes the window's centre.
        mLevelSpinner.setValue(value.getWindowLevel().getCentre());
        mWidthSpinner.setValue(value.getWindowLevel().getWidth());
    }

    @Override
    public JComponent getComponent() {
        return mMainPanel;
    }

    private JComponent buildPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
        int i = 0;
        // Row order across columns 0 to 3 is width label, width spinner, level label, level
        // spinner; each spinner has 10 pixels of right inset to separate the pairs.
        panel.add(new JLabel(WIDTH), builder.setLocation(i++, 0).setInsets(0, 3, 0, 5).setFill(
                GridBagConstraints.NONE, 0.1, 0).getConstraints());
        panel.add(mWidthSpinner, builder.setLocation(i++, 0).setFill(GridBagConstraints.NONE,
                0.1, 0).setInsets(0, 2, 0, 10).getConstraints());
        panel.add(new JLabel(CENTRE),
                builder.setLocation(i++, 0).setFill(GridBagConstraints.NONE, 0.1, 0).getConstraints());
        panel.add(mLevelSpinner,
                builder.setLocation(i++, 0).setFill(GridBagConstraints.NONE, 0.1, 0).setInsets(0, 2, 0, 10).getConstraints());
        return panel;
    }

    @Override
    public boolean isDataValid() {
        // Only the level spinner's text is parsed here.
        return hasValidInput(mLevelSpinner);
    }
}
