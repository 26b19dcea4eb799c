/*
 * Supplies the free-entry slice-thickness control used by the reformat panel's thickness selector.
 * It pairs one number spinner with a range label. Values cross the boundary as LabeledDouble:
 * setValue unwraps one into the spinner, and getValue wraps whatever the spinner holds into a new
 * one. The spinner starts disabled, so the owning selector must enable it. Validity means the
 * spinner's current text parses under its formatter.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.layout.protocol.manager.vieweditor.ReformatPanelBuilder.LabeledDouble;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class SpecificThicknessValueBuilder extends SpecificValueBuilder<LabeledDouble> {

    /**
     * Spinner bounds: values run from 0.01 to 50 in steps of 0.1, so one step up from the start
     * gives 0.11.
     */
    private static final double STEP = 0.1d;
    private static final double MINIMUM = 0.01d;
    private static final double MAXIMUM = 50d;

    private final JSpinner mSpinner;
    private final JComponent mMainPanel;

    public SpecificThicknessValueBuilder(ViewChangeListener listener) {
        // The minimum doubles as the start value. Because the minimum is positive, the key filter
        // built inside rejects '-'.
        mSpinner = buildSpinner(MINIMUM, MINIMUM, MAXIMUM, STEP, 4, listener);
        mMainPanel = buildPanel();
        setEnabled(false);
    }

    @Override
    public void setValue(LabeledDouble value) {
        // The argument must be non-null, since its value is read directly.
        mSpinner.setValue(value.doubleValue());
    }

    @Override
    public LabeledDouble getValue() {
        // Returns a fresh wrapper each call built from the spinner's committed value, not from
        // uncommitted typed text.
        return new LabeledDouble(((Number) mSpinner.getValue()).doubleValue());
    }

    @Override
    public JComponent getComponent() {
        return mMainPanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mSpinner.setEnabled(enabled);
    }

    private JComponent buildPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);

        int x = 0;
        // Spinner in column 0 and its range label in column 1, both left-anchored and not
        // stretched.
        panel.add(mSpinner,
                builder.setLocation(x++, 0).setFill(GridBagConstraints.NONE, 0.1, 0).setInsets(0, 3, 0, 5).getConstraints());
        panel.add(new JLabel("(0 - 50 mm)"),
                builder.setLocation(x++, 0).setFill(GridBagConstraints.NONE, 0.1, 0).setInsets(0, 0, 0, 5).getConstraints());

        return panel;
    }

    @Override
    public boolean isDataValid() {
        return hasValidInput(mSpinner);
    }
}
