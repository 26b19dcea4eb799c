/*
 * Installs and removes an application-wide AWT listener that marks key events as consumed while it
 * is set. The constructor builds one listener. set() registers it at most once, guarded by the
 * flag, and remove() unregisters it and clears the flag so a later set() can add it again.
 */
package com.syrobex.rwl.workflow.mediator.statemachine;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicBoolean;

class SwingGlobalEventConsumer {
	
	private final AWTEventListener mGlobalKeyEventListener;
	private AtomicBoolean mlistnerApplied;
	
	public SwingGlobalEventConsumer() {
		mGlobalKeyEventListener = createGlobalKeyEventListener();
		mlistnerApplied = new AtomicBoolean(false);
	}
	
	private AWTEventListener createGlobalKeyEventListener () {
		return new AWTEventListener() {

			@Override
			public void eventDispatched(AWTEvent event) {
				// The listener is also registered for mouse events, but those return here without
				// being consumed; only KeyEvent instances are consumed.
				if (!(event instanceof KeyEvent)){
					return;
				}
				KeyEvent keyEvent = (KeyEvent) event;
				DebugUtilities.printTrace("GlobalEventConsumer is swallowing event: " + keyEvent);
				keyEvent.consume();
			}
		};
	}
	
	public void set() {
		if( mlistnerApplied.get()) { // only set if it hasn't been set yet
			return;
		}
		
		Toolkit.getDefaultToolkit().addAWTEventListener(mGlobalKeyEventListener,
				AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
		DebugUtilities.printTrace("WorkflowMediatorStateMachine Set GlobalEventConsumer");
		mlistnerApplied.set(true);
	}
	
	public void remove(){
		// Runs whether or not set() was called. It removes the same instance kept in the final
		// field, which is the one set() registered.
		Toolkit.getDefaultToolkit().removeAWTEventListener(mGlobalKeyEventListener);
		DebugUtilities.printTrace("WorkflowMediatorStateMachine Removed GlobalEventConsumer");
		mlistnerApplied.set(false);
	}
	
}
