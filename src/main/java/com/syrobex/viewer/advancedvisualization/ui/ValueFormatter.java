/*
 * Turns a value into display text, as used by the combo box renderers.
 */
package com.syrobex.viewer.advancedvisualization.ui;

interface ValueFormatter {
    String format(Object value);
}
