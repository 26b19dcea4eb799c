/*
 * Supplies the two borders a step view switches between as its selection changes.
 */
package com.syrobex.viewer.layout.protocol.ui;

import javax.swing.border.Border;

/**
 * Gives a step view its border, one for the plain state and one for the selected state.
 */
public interface StepBorderFactory {

    Border createBorder();

    Border createSelectedBorder();
}
