/*
 * Keeps the field editor panel in step with the editor's cursor. On each move it reads the field
 * under the cursor, parses that field's XML, and gives the panel either the field with its text
 * range or the no-field state. Every path ends in one of these two panel calls, failures included,
 * so the panel never keeps a field that the cursor has left.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext;

import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.MultiMethodField;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodFieldUtils;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodFieldUtils.MultiMethodFieldFormatException;

/**
 * Tells the field editor panel which field the editor's cursor is in, each time the cursor moves.
 */
class QuickTextFieldEditorListener extends EditorListenerAdapter {

    private final EditorWrapper<? extends Editor> mEditorWrapper;
    private final QuickTextFieldEditorPanel<?> mPanel;

    QuickTextFieldEditorListener(EditorWrapper<? extends Editor> editorWrapper, QuickTextFieldEditorPanel<?> panel) {
        mEditorWrapper = editorWrapper;
        mPanel = panel;
    }

    @Override
    public void cursorMoved() {
        // The editor is taken from the wrapper on every move rather than stored in a field.
        Editor editor = mEditorWrapper.getEditor();
        try {
            if (!editor.isCursorInField()) {
                mPanel.noFieldSelected();
                return;
            }
            TextRange fieldRange = editor.getCurrentFieldRange();
            // The XML content inside the field's range is read and parsed. A null result means the
            // text is not a recognized field.
            MultiMethodField field = MultiMethodFieldUtils.getFieldFromXml(editor.getContent(fieldRange).getContent());
            if (field == null) {
                mPanel.noFieldSelected();
            } else {
                // The range is passed along with the field, so the panel knows where the field
                // sits in the document.
                mPanel.fieldSelected(fieldRange, field);
            }
        } catch (EditorException | MultiMethodFieldFormatException e) {
            // Editor and parse errors are logged and not rethrown, and the panel falls back to the
            // no-field state.
            DebugUtilities.printException("Unable to read the field at the cursor", e);
            mPanel.noFieldSelected();
        }
    }
}
