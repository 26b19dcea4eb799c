/*
 * Callback pair placed around measured code. NULL_INSTRUMENTER lets callers always call enter and
 * leave instead of checking for null.
 */
package com.syrobex.tools.lib;

/**
 * Told when a measured piece of code is entered and left.
 */
public interface CodeInstrumenter {
	/** Measures nothing. */
	CodeInstrumenter NULL_INSTRUMENTER = new CodeInstrumenter() {
		@Override
		public void enter() {
		}

		@Override
		public void leave() {
		}
	};

	void enter();

	void leave();
}
