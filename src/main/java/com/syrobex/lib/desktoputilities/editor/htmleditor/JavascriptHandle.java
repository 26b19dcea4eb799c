/*
 * Declares the operations Java code uses to drive an HTML editor: editing, spell checking, section
 * and field navigation, undo and redo, and reading content back. It also provides NOOP_HANDLE,
 * which ignores every call. EditorTextContent calls getEditorTextContent to refill its cache, and
 * it calls the two spell-check methods. WordImpl writes edits back through replaceTextInRange and
 * replaceHtmlInRange, and it keeps the range the latter returns as the word's new position.
 * Setters such as setSpellChecker, setEditorKeyListener and setJavascriptMember pass objects to
 * the implementation.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.TextSize;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.SpellCheckerBridge;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;

public interface JavascriptHandle {
    /**
     * EditorTextContent.spellCheck(Word) calls this on its own for a non-blank word; spellCheck()
     * calls it right after removeMisspelledTagInCurrentNode.
     */
    void checkDocumentSpelling();

    boolean removeMisspelledTagInCurrentNode();

    void setBodyContent(String htmlText);

    EditorTextRange insertHtmlAtCursor(String html);

    void removeAllSpellCheckTags();

    void handlePossibleConcatenation();

    void printDomTree();

    TextType getCurrentTextType();

    /**
     * WordImpl.capitalize passes a one-character range here to swap in the capitalized first
     * letter, and it ignores the returned range.
     */
    EditorTextRange replaceTextInRange(String text, EditorTextRange range);

    /**
     * WordImpl.replace stores the returned range as the word's new range, so the result decides
     * where later edits of that word land.
     */
    EditorTextRange replaceHtmlInRange(String text, EditorTextRange range);

    /**
     * EditorTextContent.initialize copies texts and selection straight from the returned object,
     * so a null result, which NOOP_HANDLE gives, makes that lazy reload throw
     * NullPointerException.
     */
    EditorTextContent getEditorTextContent();

    void displayWarningNextToCurrentSection(String message);

    String getRawHtmlFromBody();

    String getCleanedHtmlFromBody();

    boolean executeCommand(String command, String value);

    boolean queryCommandState(String command);

    void insertTextAtCursor(String text);

    void selectNextSection();

    void selectPreviousSection();

    void toggleSection();

    boolean handleEnterPressed();

    boolean handlePrintableKeyPressed();

    boolean handleNavigationKeyPressed(String keyCode);

    boolean insertField(FieldType fieldType, String name, String value);

    boolean handleBackSpace(boolean metaControlKeyPressed);

    boolean handleDelete(boolean metaControlKeyPressed);

    void setSpellChecker(SpellCheckerBridge spellChecker);

    void setEditorKeyListener(EditorKeyListener editorKeyListener);

    void selectNextField();

    void selectPreviousField();

    void undo();

    void redo();

    void captureContentSnapshot();

    void setSectionModificationEnabled(boolean sectionModificationEnabled);

    /**
     * Paired with removeJavascriptMember, which takes the same member name.
     */
    void setJavascriptMember(String memberName, Object bridge);

    void removeJavascriptMember(String memberName);

    void dispose();

    void setTextSize(TextSize size);

    void setEditorState(EditorState editorState);

    void setMode(String mode);

    void setHl7FieldData(String hl7FieldData);

    String getStrippedHtmlFromBody();
    
    void deleteSelection();
    
    String getSelectedText();
    
    EditorTextRange paste(String clipboardText);
    
    boolean handleCtrlLeft();
    
    boolean handleShiftEnterPressed();
    
    boolean toggleOrderedList();
    
    boolean toggleUnorderedList();
    
    /**
     * Shared handle on which void methods do nothing and queries return fixed defaults.
     */
    JavascriptHandle NOOP_HANDLE = new JavascriptHandle() {
        @Override
        public void toggleSection() {
        }

        @Override
        public void selectPreviousSection() {
        }

        @Override
        public void selectNextSection() {
        }

        @Override
        public void setBodyContent(final String htmlText) {
        }

        @Override
        public void removeAllSpellCheckTags() {
        }

        @Override
        public void printDomTree() {
        }

        @Override
        public EditorTextRange insertHtmlAtCursor(final String html) {
            // Unlike the range-replacing methods below, which return EditorTextRange.NULL_RANGE,
            // this returns null.
            return null;
        }

        @Override
        public void handlePossibleConcatenation() {
        }

        @Override
        public void displayWarningNextToCurrentSection(final String message) {
        }

        @Override
        public void checkDocumentSpelling() {
        }

        @Override
        public void insertTextAtCursor(final String text) {
        }

        @Override
        public boolean removeMisspelledTagInCurrentNode() {
            return false;
        }

        @Override
        public TextType getCurrentTextType() {
            // Reports TextType.Unknown rather than null.
            return TextType.Unknown;
        }

        @Override
        public EditorTextRange replaceTextInRange(final String text, final EditorTextRange range) {
            return EditorTextRange.NULL_RANGE;
        }

        @Override
        public EditorTextRange replaceHtmlInRange(final String text, final EditorTextRange range) {
            return EditorTextRange.NULL_RANGE;
        }

        @Override
        public EditorTextContent getEditorTextContent() {
            return null;
        }

        @Override
        public String getRawHtmlFromBody() {
            // The three HTML getters return null, whereas getSelectedText returns an empty string.
            return null;
        }

        @Override
        public String getStrippedHtmlFromBody() {
            return null;
        }

        @Override
        public String getCleanedHtmlFromBody() {
            return null;
        }

        @Override
        public void undo() {
        }

        @Override
        public void selectPreviousField() {
        }

        @Override
        public void selectNextField() {
        }

        @Override
        public void setTextSize(final TextSize size) {
        }

        @Override
        public boolean queryCommandState(final String command) {
            return false;
        }

        @Override
        public boolean handleNavigationKeyPressed(final String keyCode) {
        	return false;
        }

        @Override
        public boolean handlePrintableKeyPressed() {
        	return false;
        }

        @Override
        public void redo() {
        }

        @Override
        public void setJavascriptMember(final String memberName, final Object bridge) {
        }

        @Override
        public boolean handleEnterPressed() {
            return false;
        }

        @Override
        public boolean handleShiftEnterPressed()
        {
        	return false;
        }
        
        @Override
        public boolean toggleOrderedList()
        {
        	return false;
        }
        
        @Override
        public boolean toggleUnorderedList()
        {
        	return false;
        }
        
        @Override
        public void setMode(String mode)
        {
        }
        
        @Override
        public void setHl7FieldData(String hl7FieldData)
        {
        }

        @Override
        public void setEditorState(EditorState editorState)
        {
        }

        @Override
        public void dispose() {
        }

        @Override
        public void setEditorKeyListener(final EditorKeyListener editorKeyListener) {
        }

        @Override
        public void setSpellChecker(final SpellCheckerBridge spellChecker) {
        }

        @Override
        public boolean insertField(final FieldType fieldType, final String name, final String value) {
            return false;
        }

        @Override
        public boolean executeCommand(final String command, final String value) {
            return false;
        }

        @Override
        public void captureContentSnapshot() {
        }

        @Override
        public void removeJavascriptMember(final String memberName) {
        }

        @Override
        public boolean handleBackSpace(final boolean metaControlKeyPressed) {
            return false;
        }

        @Override
        public boolean handleDelete(final boolean metaControlKeyPressed) {
            return false;
        }

        @Override
        public boolean handleCtrlLeft() {
            // The only boolean method here that returns true; every other key, command and toggle
            // method returns false.
            return true;
        }

        @Override
        public void deleteSelection() {
        }

        @Override
        public String getSelectedText() {
        	return "";
        }

        @Override
        public EditorTextRange paste(final String text) {
            return EditorTextRange.NULL_RANGE;
        }

        @Override
        public void setSectionModificationEnabled(final boolean sectionModificationEnabled) {
        }
    };
}
