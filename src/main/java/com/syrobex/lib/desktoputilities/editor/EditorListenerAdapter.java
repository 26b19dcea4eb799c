/*
 * Every EditorListener method has an empty body, so a subclass that overrides one callback
 * compiles without stubbing the other four.
 */
package com.syrobex.lib.desktoputilities.editor;

import javax.swing.KeyStroke;

/**
 * An EditorListener that ignores every event; subclasses override the ones they need.
 */
public class EditorListenerAdapter implements EditorListener {

	@Override
	public void keyPressed(KeyStroke keyStroke) {
	}

	@Override
	public void cursorMoved() {
	}

	@Override
	public void onContextMenuItemClicked(String selection) {
	}

	@Override
	public void onAfterPaste(TextRange range) {
	}

	@Override
	public void onContentChanged() {
	}
}
