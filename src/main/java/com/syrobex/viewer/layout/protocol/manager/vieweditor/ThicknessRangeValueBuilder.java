/*
 * Edits a slice thickness range with two linked spinners for the lower and upper limit, both
 * bounded to 0 through 50 and stepping by 0.1. Each spinner's change listener moves a bound of the
 * other, so the upper minimum follows the lower value and the lower maximum follows the upper
 * value. setValue and getValue convert between the spinners and a DatasetTypeSliceThickness range.
 * The view change listener goes to both spinners at construction, and the spinners start disabled
 * until setEnabled(true) is called.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ThicknessRangeValueBuilder extends SpecificValueBuilder<DatasetTypeSliceThickness> {

    /**
     * Bounds and step are shared by both spinners; the "(0 - 50 mm)" label in buildPanel repeats
     * MINIMUM and MAXIMUM as plain text, so changing them means changing that label too.
     */
    private static final double STEP = 0.1;
    private static final double MINIMUM = 0.0;
    private static final double MAXIMUM = 50.0;

    final JSpinner mLowerLimit;
    final JSpinner mUpperLimit;
    private final JComponent mMainPanel;

    public ThicknessRangeValueBuilder(ViewChangeListener listener) {
        mLowerLimit = buildSpinner(MINIMUM, MINIMUM, MAXIMUM, STEP, 4, listener);
        mUpperLimit = buildSpinner(MAXIMUM, MINIMUM, MAXIMUM, STEP, 4, listener);
        mLowerLimit.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Sets the upper model's minimum to the new lower value, e.g. lower 2.5 gives the
                // upper spinner a minimum of 2.5, keeping upper at or above lower.
                SpinnerNumberModel model = (SpinnerNumberModel) mUpperLimit.getModel();
                model.setMinimum((Comparable<?>) mLowerLimit.getValue());
            }
        });
        mUpperLimit.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Mirror of the lower listener: the lower model's maximum becomes the new upper
                // value, e.g. upper 12.0 caps lower at 12.0.
                SpinnerNumberModel model = (SpinnerNumberModel) mLowerLimit.getModel();
                model.setMaximum((Comparable<?>) mUpperLimit.getValue());
            }

        });
        mMainPanel = buildPanel();
        // Both spinners begin disabled; an owner must call setEnabled(true) before the range can
        // be edited.
        setEnabled(false);
    }

    @Override
    public void setValue(DatasetTypeSliceThickness value) {
        // Lower is set first, so its listener moves the upper minimum before the upper value is
        // applied; the upper change then resets the lower maximum.
        mLowerLimit.setValue(value.getLowerLimitInclusive());
        mUpperLimit.setValue(value.getUpperLimitInclusive());
    }

    @Override
    public DatasetTypeSliceThickness getValue() {
        // A SpinnerNumberModel holds Number values, so these casts hold, and doubleValue feeds the
        // range factory.
        Number lowerValue = (Number) mLowerLimit.getValue();
        Number upperValue = (Number) mUpperLimit.getValue();
        return DatasetTypeSliceThickness.range(lowerValue.doubleValue(), upperValue.doubleValue());
    }

    @Override
    public JComponent getComponent() {
        return mMainPanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mLowerLimit.setEnabled(enabled);
        mUpperLimit.setEnabled(enabled);
    }

    private JComponent buildPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
        int column = 0;
        // One row, columns 0 to 4 through column++: label, lower spinner, label, upper spinner,
        // range hint, each anchored west with weightx 0.1 and no fill.
        panel.add(new JLabel(">="),
                  builder.setLocation(column++, 0).setInsets(0, 3, 0, 5).setFill(GridBagConstraints.NONE, 0.1, 0.0).getConstraints());
        panel.add(mLowerLimit,
                 builder.setLocation(column++, 0).setFill(GridBagConstraints.NONE, 0.1, 0.0).setInsets(0, 2, 0, 5).getConstraints());
        panel.add(new JLabel("and <="), builder.setLocation(column++, 0).setFill(GridBagConstraints.NONE, 0.1, 0).getConstraints());
        panel.add(mUpperLimit, builder.setLocation(column++, 0).setFill(GridBagConstraints.NONE, 0.1, 0.0).setInsets(0, 2, 0, 5)
                .getConstraints());
        panel.add(new JLabel("(0 - 50 mm)"), builder.setLocation(column++, 0).setFill(GridBagConstraints.NONE, 0.1, 0.0).setInsets(0, 0, 0, 5)
                .getConstraints());
        return panel;
    }

    @Override
    public boolean isDataValid() {
        // Valid only when both spinners pass hasValidInput; one bad spinner makes the whole range
        // invalid.
        return hasValidInput(mLowerLimit) && hasValidInput(mUpperLimit);
    }
}
