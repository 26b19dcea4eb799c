/*
 * Pairs an editable stacking-directions model with the Swing component that shows it.
 */
package com.syrobex.viewer.mammotomo;

import javax.swing.JComponent;

public class StackingDirectionPane extends ValueComponentPair<StackingDirectionsModel> {

    StackingDirectionPane(StackingDirectionsModel model, JComponent component) {
        super(model, component);
    }
}
