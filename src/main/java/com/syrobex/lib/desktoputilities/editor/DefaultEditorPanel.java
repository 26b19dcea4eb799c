/*
 * Adapts an Editor and the component that displays it to the EditorPanel interface. Queries and
 * updates are forwarded to the editor. Checked EditorExceptions are logged and rethrown as
 * IllegalStateException so callers need no handling, and only setContent lets
 * ReportConversionEditorException through. Enabling goes through the component rather than
 * straight to the editor.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor.ReportConversionEditorException;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;

import javax.swing.JComponent;

public final class DefaultEditorPanel implements EditorPanel {
    private final JComponent mEditorComponent;
    private Editor mEditor;

    public DefaultEditorPanel(Editor editor, JComponent editorComponent) {
        mEditor = editor;
        mEditorComponent = editorComponent;
    }

    @Override
    public JComponent getComponent() {
        return mEditorComponent;
    }

    @Override
    public void requestFocusInEditor() {
        mEditor.requestEditorFocus();
    }

    @Override
    public void dispose() {
        // Destroys the editor itself; the wrapper that built this panel is not reached from here.
        mEditor.destroy();
    }

    @Override
    public EditorContent getContent() {
        try {
            return mEditor.getContent();
        }
        catch (EditorException e) {
            HtmlEditorLogger.printException("Unexpected error while getting the content of the editor", e);
            // The original exception is kept as the cause, so the stack trace still shows the
            // editor failure.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setContent(EditorContent editorContent) throws ReportConversionEditorException {
        try {
            mEditor.setContent(editorContent);
        }
        catch (ReportConversionEditorException e) {
            // Placed before the general handler so conversion failures reach the caller as
            // declared instead of being turned into an IllegalStateException.
            throw e;
        }
        catch (EditorException e) {
            HtmlEditorLogger.printException("Unexpected error while setting the content of the editor", e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Goes through the component, whose setEnabled routes to the editor wrapper, so the
        // wrapper's isEnabled observers and bound actions see this change.
        mEditorComponent.setEnabled(enabled);
    }

    @Override
    public void addEditorListener(EditorListener listener) {
        mEditor.addEditorListener(listener);
    }

    @Override
    public void removeEditorListener(EditorListener listener) {
        mEditor.removeEditorListener(listener);
    }

    @Override
    public boolean isDirty() {
        try {
            // Unlike setContent, no EditorException subtype escapes here; every failure becomes an
            // IllegalStateException.
            return mEditor.isDirty();
        }
        catch (EditorException e) {
            HtmlEditorLogger.printException("Unexpected error while checking if the editor is dirty.", e);
            throw new IllegalStateException(e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrobex.lib.desktoputilities.editor.EditorPanel#isDocumentEmpty()
     */
    @Override
    public boolean isDocumentEmpty() {
        try {
            return mEditor.isDocumentEmpty();
        }
        catch (EditorException e) {
            HtmlEditorLogger.printException("Unexpected error while checking if the editor document is empty.", e);
            throw new IllegalStateException(e);
        }
    }
}
