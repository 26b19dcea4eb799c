/*
 * Both callbacks have empty defaults, so the interface has no abstract method and cannot be
 * implemented by a lambda.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

/**
 * Told when the user acts on an AudioControl, so that its streamer state can be made the active
 * one. Implementations override what they need.
 */
public interface AudioControlFocusListener {

	default void audioControlFocusGained() {
	}

	default void audioControlFocusLost() {
	}
}
