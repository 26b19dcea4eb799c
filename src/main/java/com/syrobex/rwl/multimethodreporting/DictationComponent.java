package com.syrobex.rwl.multimethodreporting;

import com.syrobex.tools.lib.Destroyable;

import javax.swing.JComponent;

/**
 * The view that contains the dictation editor.
 */
public interface DictationComponent extends Destroyable
{
	JComponent getComponent();

	/**
	 * Moves keyboard focus into the dictation editor.
	 */
	void requestEditorFocus();
}
