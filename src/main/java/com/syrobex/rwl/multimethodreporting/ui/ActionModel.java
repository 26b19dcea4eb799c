/*
 * Lets callers enable and rename an action's button without holding the Swing action.
 */
package com.syrobex.rwl.multimethodreporting.ui;

/**
 * Publicly-accessible methods with which to control an action's button.
 */
public interface ActionModel {

	void setEnabled(boolean enabled);

	void setName(String name);
}
