/*
 * Gives one label per closing-dialog button through separate getters, so each button can be
 * overridden on its own.
 */
package com.syrobex.lib.desktoputilities.workflow;

/**
 * Labels that replace the closing dialog's own. A null label keeps the dialog's label.
 */
public interface ButtonLabelOverrides {

	String getSaveButtonLabel();

	String getDiscardButtonLabel();

	String getCancelButtonLabel();
}
