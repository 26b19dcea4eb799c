/*
 * Polled by long operations to decide whether to stop. TRIVIAL_INTERRUPTOR lets callers pass an
 * interruptor that never stops them, and because its reason is null, a reason may be null.
 */
package com.syrobex.tools.lib;

/**
 * Asked by long operations, such as copying or unzipping, whether they are to stop.
 */
public interface Interruptor {
	/** Never interrupts. */
	Interruptor TRIVIAL_INTERRUPTOR = new Interruptor() {
		@Override
		public boolean isInterrupted() {
			return false;
		}

		@Override
		public String getInterruptReason() {
			return null;
		}
	};

	boolean isInterrupted();

	/** Why the operation is to stop, for the message of the exception that stops it. */
	String getInterruptReason();
}
