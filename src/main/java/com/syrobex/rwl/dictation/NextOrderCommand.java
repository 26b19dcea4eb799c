/*
 * A single action that moves on to the following order.
 */
package com.syrobex.rwl.dictation;

/**
 * Opens the next order to dictate, once the current dictation is sent.
 */
public interface NextOrderCommand {
	void nextOrder();
}
