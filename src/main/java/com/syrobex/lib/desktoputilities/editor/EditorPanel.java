/*
 * Describes a Swing panel that hosts an editor. Callers read and replace its content, subscribe to
 * editor events and query whether it has changed or is empty. Replacing content may fail with a
 * conversion exception. The nested factory builds a toolbar for a wrapped editor.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;

import javax.swing.JComponent;

public interface EditorPanel {

	JComponent getComponent();

	void requestFocusInEditor();

	EditorContent getContent();

	void addEditorListener(EditorListener listener);

	void removeEditorListener(EditorListener listener);

	void setEnabled(boolean enabled);

	void setContent(EditorContent content) throws HtmlBasedEditor.ReportConversionEditorException;

	boolean isDirty();

	boolean isDocumentEmpty();

	void dispose();

	public interface ToolbarFactory {

		JComponent createToolbar(EditorWrapper<? extends Editor> editor);
	}
}
