/*
 * Three callbacks: the one that matches the user's chosen button is run.
 */
package com.syrobex.lib.desktoputilities.workflow;

/**
 * What closing does with an item's pending work, for the button the user picked.
 */
public interface CloseCommand {

	void save();

	void discard();

	void cancel();
}
