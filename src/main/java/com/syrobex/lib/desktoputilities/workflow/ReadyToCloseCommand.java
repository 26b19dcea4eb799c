/*
 * Each label returned by getDialogOptionLabels matches, by its position, one of the three
 * callbacks below.
 */
package com.syrobex.lib.desktoputilities.workflow;

/**
 * For an item that is not ready to close: the labels of the dialog's three options and what each
 * one does.
 */
public interface ReadyToCloseCommand {

	/**
	 * The labels of the close, cancel-with-action and cancel options, in that order.
	 */
	String[] getDialogOptionLabels();

	void close();

	void cancelWithAction();

	void cancel();
}
