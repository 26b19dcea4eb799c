/*
 * One editor operation that may fail with EditorException, which buildEditorAction catches and
 * logs.
 */
package com.syrobex.lib.desktoputilities.editor;

public interface EditorRunnable<E extends Editor> {

	void execute() throws EditorException;

}
