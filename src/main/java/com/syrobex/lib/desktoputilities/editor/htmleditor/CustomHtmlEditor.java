/*
 * Exposes the HTML editor as a JavaFX Control whose operations are all forwarded to the
 * CustomHtmlEditorSkin created in the constructor. Editing, content, formatting, navigation and
 * scroll methods first call JavaFxUtils.ensureFxApplicationThread and then delegate. Listener
 * registration, isDirty, dispose, setMode, setHl7FieldData and insertField delegate without that
 * call. The skin holds the editor state; this class keeps no fields of its own.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.TextSize;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.desktoputilities.util.JavaFxUtils;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;

import java.util.List;

import javafx.scene.control.Control;

/**
 * A JavaFX control whose work is delegated to a {@link CustomHtmlEditorSkin}.
 */
@SuppressWarnings("restriction")
class CustomHtmlEditor extends Control {

    public CustomHtmlEditor(final ShortcutQuickTextProvider quickTextProvider,
            final DictionaryProvider dictionary, final boolean initialSpellCheckingState,
            final List<EditorCommand> enabledCommands, final String mode, final String hl7FieldData,
            final EditorState editorState) {

        // The skin is installed here, before any other method can run, because each method casts
        // getSkin() to CustomHtmlEditorSkin; this control and all constructor arguments are handed
        // to the skin unchanged.
        setSkin(new CustomHtmlEditorSkin(this, quickTextProvider, dictionary, initialSpellCheckingState, enabledCommands,
                mode, hl7FieldData, editorState));
    }

    /**
     * @return html from the body without extra tags added
     */
    public String getStrippedHtmlFromBody() {
        JavaFxUtils.ensureFxApplicationThread();

        return getCustomSkin().getStrippedHtmlFromBody();
    }

    /**
     * @return html from the body with extra tags
     */
    public String getRawHtmlFromBody() {
        JavaFxUtils.ensureFxApplicationThread();

        return getCustomSkin().getRawHtmlFromBody();
    }

    /**
     * This method tries to get the html, and fix any invalid html problems.
     * 
     * @return the cleaned html
     */
    public String getCleanedHtmlFromBody() {
        JavaFxUtils.ensureFxApplicationThread();

        return getCustomSkin().getCleanedHtmlFromBody();
    }

    /**
     * Package-private, so only code in this package starts the page load through the skin.
     */
    void loadHtmlPage(final WebEngineLoadCompleteListener editorListener) {
        JavaFxUtils.ensureFxApplicationThread();

        getCustomSkin().loadHtmlPage(editorListener);
    }

    /**
     * Inserts plain text at the cursor.
     * 
     * @param text to insert
     */
    public void insertText(final String text) {
        JavaFxUtils.ensureFxApplicationThread();

        getCustomSkin().insertTextAtCursor(text);
    }

    /**
     * Insert a html fragment at the cursor
     * 
     * @param html to paste into the html editor
     */
    public void insertContent(final String html) {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().insertHtmlAtCursor(html);
    }

    /**
     * Replaces the content of the editor.
     * 
     * @param content to paste into the html editor
     */
    public void setContent(final String content) {
        JavaFxUtils.ensureFxApplicationThread();

        getCustomSkin().setContent(content);
    }

    /**
     * Toggles the state of bold at the cursor
     */
    public void toggleBold() {
        JavaFxUtils.ensureFxApplicationThread();

        // Bold, underline and italic go through the skin's generic handleCommand with an
        // EditorCommand, while the list and section toggles below call dedicated skin methods.
        getCustomSkin().handleCommand(EditorCommand.BOLD);
    }

    /**
     * Toggles the state of underline at the cursor
     */
    public void toggleUnderline() {
        JavaFxUtils.ensureFxApplicationThread();

        getCustomSkin().handleCommand(EditorCommand.UNDERLINE);
    }

    /**
     * Toggles the state of italic at the cursor
     */
    public void toggleItalic() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().handleCommand(EditorCommand.ITALIC);
    }

    public void toggleUnorderedList() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().toggleUnorderedList();
    }

    public void toggleOrderedList() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().toggleOrderedList();
    }

    public void toggleSection() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().toggleSection();
    }

    public void setAutomaticSpellCheck(final boolean on) {
        JavaFxUtils.ensureFxApplicationThread();

        getCustomSkin().setSpellCheckingOn(on);
    }

    public boolean isAutomaticSpellCheck() {
        JavaFxUtils.ensureFxApplicationThread();

        return getCustomSkin().isSpellCheckingOn();
    }

    /**
     * The listener methods, isDirty and dispose reach the skin directly with no thread check, so
     * any thread requirement for them rests with the skin.
     */
    public void addEditorListener(final EditorListener listener) {
        getCustomSkin().addEditorListener(listener);
    }

    public void removeEditorListener(final EditorListener listener) {
        getCustomSkin().removeEditorListener(listener);
    }

    public boolean isDirty() {
        return getCustomSkin().isDirty();
    }

    public void dispose() {
        getCustomSkin().dispose();
    }

    /**
     * The cast throws ClassCastException if the skin was replaced by another Skin type.
     */
    private CustomHtmlEditorSkin getCustomSkin() {
        return (CustomHtmlEditorSkin) getSkin();
    }

    /**
     * setMode and setHl7FieldData replace, on the existing skin, the values first passed to the
     * constructor.
     */
    public void setMode(final String mode) {
        getCustomSkin().setMode(mode);
    }

    public void setHl7FieldData(final String hl7FieldData) {
        getCustomSkin().setHl7FieldData(hl7FieldData);
    }

    /**
     * Passes type, id and name straight to the skin without a thread check.
     */
    public void insertField(FieldType fieldType, String fieldId, String fieldName) {
        getCustomSkin().insertField(fieldType, fieldId, fieldName);
    }
    
    public void setTextSize(TextSize textSize) {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().setTextSize(textSize);
    }

    /**
     * Scroll-position queries are answered from the skin's current view.
     */
    public boolean isAtBottomOfScrollpane() {
        JavaFxUtils.ensureFxApplicationThread();
        return getCustomSkin().isAtBottomOfScrollpane();
    }

    public boolean isAtTopOfScrollpane() {
        JavaFxUtils.ensureFxApplicationThread();
        return getCustomSkin().isAtTopOfScrollpane();
    }

    /**
     * Undo and redo are performed by the skin; the control keeps no history of its own.
     */
    public void redo() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().redo();
    }

    public void undo() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().undo();
    }
    
    /**
     * Section and field navigation call the skin's select methods.
     */
    public void nextSection() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().selectNextSection();
    }
    
    public void previousSection() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().selectPreviousSection();
    }
    
    public void nextField() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().selectNextField();
    }
    
    public void previousField() {
        JavaFxUtils.ensureFxApplicationThread();
        getCustomSkin().selectPreviousField();
    }
}
