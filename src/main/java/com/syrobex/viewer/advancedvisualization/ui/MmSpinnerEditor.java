/*
 * A spinner editor for SpinnerNumberModel spinners that shows values with a " mm" suffix,
 * right-aligned in an editable text field. Display and bounds go through a SpinnerModelFormatter,
 * so the field's limits are the model's own. The field is sized to fit the wider of the formatted
 * minimum and maximum.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class MmSpinnerEditor extends JSpinner.DefaultEditor {
    
    public MmSpinnerEditor(final JSpinner spinner) {
        // The default pattern groups thousands and keeps up to three decimals, so 1234.5 shows as
        // "1,234.5 mm".
        this(spinner, "#,##0.###;-#,##0.###");
    }

    public MmSpinnerEditor(final JSpinner spinner, final String decimalFormatPattern) {
        this(spinner, new DecimalFormat(decimalFormatPattern));
    }

    public MmSpinnerEditor(final JSpinner spinner, final DecimalFormat format) {
        super(spinner);
        // The formatter reads its bounds from the model, so any other model type is rejected here.
        if (!(spinner.getModel() instanceof SpinnerNumberModel)) {
            throw new IllegalArgumentException("model not a SpinnerNumberModel");
        }

        final SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        // Only the display text gets the unit, e.g. 2.5 becomes "2.5 mm".
        NumberFormatter formatter = new SpinnerModelFormatter(model, format) {
            @Override
            public String valueToString(final Object value) throws ParseException {
                return super.valueToString(value) + " mm";
            }
        };
        DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
        
        final JFormattedTextField ftf = getTextField();
        ftf.setEditable(true);
        ftf.setFormatterFactory(factory);
        ftf.setHorizontalAlignment(JTextField.RIGHT);

        // The columns come from the formatted bounds. For a 0 to 50 model, "0 mm" has 4 characters
        // and "50 mm" has 5, so the field gets 5 columns. If formatting fails, the column count is
        // left as it was.
        try {
            final String min = formatter.valueToString(model.getMinimum());
            final String max = formatter.valueToString(model.getMaximum());
            ftf.setColumns(Math.max(min.length(), max.length()));
        } catch (final ParseException ignored) {}

    }
}
