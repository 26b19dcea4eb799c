/*
 * Builds key listeners that pass only Enter presses to a handler and then consume the event.
 * installEnterKeyListener also attaches such a listener to a table and returns it, so the caller
 * can remove it later.
 */
package com.syrobex.lib.desktoputilities.table;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.function.Consumer;

import javax.swing.JTable;

public class TableUtilities {

	public static KeyListener installEnterKeyListener(JTable table, Consumer<KeyEvent> keyHandler) {
		KeyListener keyListener = createKeyListener(keyHandler);
		table.addKeyListener(keyListener);
		return keyListener;
	}

	public static KeyListener createKeyListener(Consumer<KeyEvent> keyHandler) {
		return new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				if (keyEvent.getKeyCode() != KeyEvent.VK_ENTER) {
					return;
				}

				keyHandler.accept(keyEvent);

				// Consumed after the handler runs, so the handler still sees an unconsumed event,
				// and Swing's key bindings, such as JTable moving down a row on Enter, do not act
				// on it as well.
				keyEvent.consume();
			}
		};
	}
}
