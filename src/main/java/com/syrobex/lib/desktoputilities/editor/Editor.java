package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;
import com.syrobex.tools.lib.Destroyable;

import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * An editor represents a generic document editing user interface. Documents within the interface may also be
 * composed of one or more fields; an editor provides additional methods for manipulating these fields.
 */
public interface Editor extends Destroyable {

    /**
     * A runnable that does nothing
     */
    Runnable NOOP = new Runnable() {
        // Does nothing, for callers that must pass a Runnable, such as resetContent(Runnable), but
        // need no follow-up action.
        @Override
        public void run() {
            // Intentionally left blank.
        }
    };

    /**
     * Add an editor listener.
     */
    void addEditorListener(EditorListener listener);

    /**
     * Remove a listener that was previously added.
     */
    void removeEditorListener(EditorListener listener);

    /** The component to use to draw the editor */
    public Component getComponent();

    /**
     * Resets the editor content by removing everything.
     * 
     * @throws EditorException if an error occurs while resetting the content
     */
    void resetContent() throws EditorException;

    /**
     * Reset editor content and run the given action.
     * 
     * @param runnable
     *            , an action to be run after new document is set
     * @throws EditorException if an error occurs while resetting the content
     */
    void resetContent(Runnable runnable) throws EditorException;

    /**
     * Set a template for this editor.
     * 
     * @param template
     *            , the template to use.
     * @throws EditorException if an error occurs while setting the template
     */
    void setTemplate(EditorContent template) throws EditorException;

    /**
     * Set the content of this editor.
     * 
     * @param editorContent
     *            the content to be set
     * @throws EditorException if an error occurs while setting the content
     */
    void setContent(EditorContent editorContent) throws EditorException;

    /**
     * Get the report for the current content.
     */
    EditorContent getReport() throws EditorException;

    /** Get the content of this editor. */
    EditorContent getContent() throws EditorException;

    /** Get the content of this editor within the given range. */
    EditorContent getContent(TextRange range) throws EditorException;

    /**
     * Replace a selected document fragment with the contents provided.
     * 
     * @param selection
     *            the range of document to select
     * @param content
     *            the content to be pasted
     * @throws EditorException
     *             when the content could not be replaced.
     */
    void replaceContent(TextRange selection, EditorContent content) throws EditorException;

    /**
     * Insert content into the current selected point in the document.
     * 
     * @param editorContent
     *            the content to be inserted
     * @param requestFocus
     *            when true, this will attempt to put focus to the editor
     *            window.
     * @return the text range of the added content
     * @throws EditorException
     *             when the content could not be inserted.
     */
    TextRange insertContent(EditorContent editorContent, boolean requestFocus) throws EditorException;

    /**
     * Inserts a string of text into the document at the caret position.
     * 
     * @param text
     *            the text to insert
     * @throws EditorException
     *             if an error occurs when attempting to insert the given
     *             text
     */
    void insertText(String text) throws EditorException;

    /**
     * Sets the font size of the next insertion of text, or of the selected text if a range of text is currently
     * selected.
     * 
     * @param size
     *            The text size to be used.
     * @throws EditorException
     *             If setting the text size results in some error with the
     *             editor.
     */
    void setTextSize(TextSize size) throws EditorException;

    /**
     * Enables or disables the editor.
     * 
     * @param enabled
     *            true to enable the editor, false to disable it
     * @throws EditorException
     *             if the editor cannot be enabled or disabled
     */
    void setEnabled(boolean enabled) throws EditorException;

    /**
     * Toggle the currently selected text's bold state.
     */
    void toggleBold() throws EditorException;

    /**
     * Toggles the underline state of the currently selected text.
     */
    void toggleUnderline() throws EditorException;

    /**
     * Toggles a sub-section heading.
     */
    void toggleSubSection() throws EditorException;

    /**
     * Toggles the italic state of the currently selected text.
     */
    void toggleItalic() throws EditorException;

    /**
     * Toggles an unordered list.
     */
    void toggleUnorderedList() throws EditorException;

    /**
     * Toggles an ordered list.
     */
    void toggleOrderedList() throws EditorException;

    /**
     * Toggles a section heading.
     */
    void toggleSection() throws EditorException;

    /**
     * Inserts a table into the editor using the configuration provided.
     * 
     * @param configuration
     *            the TableConfiguration object containing the configuration
     *            information for this table.
     * @throws EditorException
     *             if anything went wrong when inserting the table
     */
    void insertTable(TableConfiguration configuration) throws EditorException;

    /** redo action */
    void redo() throws EditorException;

    /** undo action */
    void undo() throws EditorException;

    /**
     * Attempts to navigate to the next section in the document.
     */
    void navigateToNextSection() throws EditorException;

    /**
     * Attempts to navigate to the previous section in the document.
     */
    void navigateToPreviousSection() throws EditorException;

    /**
     * Attempts to navigate to the next field in the document.
     */
    void navigateToNextField() throws EditorException;

    /**
     * Attempts to navigate to the previous field in the document.
     */
    void navigateToPreviousField() throws EditorException;

    /** return true if the cursor is in a field */
    boolean isCursorInField() throws EditorException;

    /** return the text range of the currently selected cursor position */
    TextRange getCurrentRange() throws EditorException;

    /**
     * Return the text range of the current field.
     */
    TextRange getCurrentFieldRange() throws EditorException;

    /**
     * Return the text range of the content of the document.
     */
    TextRange getContentRange() throws EditorException;

    /**
     * Select the range specified.
     * 
     * @param range
     *            The document range to be selected.
     * @throws EditorException
     *             if the range could not be selected.
     */
    void selectRange(TextRange range) throws EditorException;

    /**
     * Sets a list of additional editor context menu commands.
     * 
     * @param commands
     *            additional editor menu commands to add to the context menu.
     * @throws EditorException
     *             if an error occurs while attempting to set the context menu
     *             commands.
     */
    void setAdditionalContextMenuItems(List<String> commands) throws EditorException;

    /**
     * Checks whether or not the document this editor contains is empty.
     * 
     * @throws EditorException
     *             if any errors occur with the editor while checking.
     */
    boolean isDocumentEmpty() throws EditorException;

    /**
     * Check whether the document has been modified.
     * 
     * @return true if the document has been modified since it was the last set document
     */
    boolean isDirty() throws EditorException;

    /**
     * Check whether the first character in the document is selected.
     * 
     * @return true if the first character is selected
     */
    boolean isSelectionAtStartOfDocument() throws EditorException;

    /**
     * Tests the given range rather than the current selection, unlike
     * isSelectionAtStartOfDocument.
     */
    boolean isStartOfDocument(TextRange range) throws EditorException;

    /**
     * Tests the given range against the end of the document. Like the other queries it can throw
     * EditorException.
     */
    boolean isEndOfDocument(TextRange range) throws EditorException;

    /**
     * @param fieldType
     *            field type of the inserted field
     * @param name
     *            name of the inserted field
     * @param initialValue
     *            initial value of the inserted field
     */
    void insertField(FieldType fieldType, String name, String initialValue);

    /**
     * The fields of the document being edited, each as a map from its initial value to its name, as
     * {@link #insertField} takes them. An editor that is given no document fields has none.
     */
    default List<HashMap<String, String>> getDocumentFields() {
        return Collections.emptyList();
    }

    /**
     * Returns a {@link PreferenceNodeInterface} that should be used for all preference queries/changes related to this
     * Editor.
     */
    PreferenceNodeInterface getRelativeRootPreferenceNode();

    /**
     *  Attempts to set the keyboard focus on this Editor.
     *
     */
    void requestEditorFocus();
}
