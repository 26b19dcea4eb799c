/*
 * Lets each heading of a multi table supply its own Swing component.
 */
package com.syrobex.lib.guiutilities.table.multitable;

import javax.swing.JComponent;

/**
 * The heading shown above one of the tables of a multi table.
 */
public interface MultiTableSeparator {

	JComponent getComponent();
}
