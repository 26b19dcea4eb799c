/*
 * Forwards editor operations from Java to the script module obtained by requiring EditorMain
 * inside a JavaFX WebEngine, and converts the script's return values into Java types. createHandle
 * builds the handle, and most methods then route through executeJavascript. That helper refuses
 * calls made off the JavaFX application thread, logs slow calls and wraps any failure in a
 * RuntimeException. Objects placed on the page's window through setJavascriptMember are recorded
 * in a map so that removeJavascriptMember and dispose can take them off again. The copy
 * constructor shares that map with the original handle.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.TextSize;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorUtilities;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.SpellCheckerBridge;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;

import java.util.Map;

import javafx.application.Platform;
import javafx.scene.web.WebEngine;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * The SyrobexJavascriptHandle is an abstraction that exposes functionality of the SyrobexHtmlEditor that comes
 * from the javascript files. It allows us to proxy calls between the java code and the javascript code.
 */
public class SyrobexJavascriptHandle implements JavascriptHandle {

    /**
     * Module object returned by require('EditorMain'); it is the receiver of every named script
     * call in this class.
     */
    private final JSObject mEditorJavaScript;
    /**
     * Names and values currently set on the window object by this handle, keyed by member name;
     * this map is the only record used to decide what to remove later.
     */
    private final Map<String, Object> mJavascriptMembers;
    private final WebEngine mWebEngine;

    /**
     * Reuses the same script object, engine and member map, so members registered through either
     * handle are removed by the other's dispose.
     */
    @VisibleForTesting
    protected SyrobexJavascriptHandle(SyrobexJavascriptHandle editorJavascriptHandle) {
        this(editorJavascriptHandle.mEditorJavaScript, editorJavascriptHandle.mWebEngine,
                editorJavascriptHandle.mJavascriptMembers);
    }

    protected SyrobexJavascriptHandle(JSObject editorJavaScript, WebEngine webEngine) {
        this(editorJavaScript, webEngine, Maps.newHashMap());
    }

    private SyrobexJavascriptHandle(JSObject editorJavaScript, WebEngine webEngine,
            Map<String, Object> javascriptMembers) {
        mEditorJavaScript = editorJavaScript;
        mWebEngine = webEngine;
        mJavascriptMembers = javascriptMembers;
    }

    protected JSObject getJSObject() {
        return mEditorJavaScript;
    }

    protected WebEngine getWebEngine() {
        return mWebEngine;
    }

    @Override
    public void checkDocumentSpelling() {
        executeJavascript("checkDocumentSpelling");
    }

    @Override
    public boolean removeMisspelledTagInCurrentNode() {
        return (boolean) executeJavascript("removeMisspelledTagInCurrentNode");
    }

    @Override
    public void setMode(String mode) {
        // setMode and setHl7FieldData call the script object directly instead of going through
        // executeJavascript, so they skip the thread check, the timing and the exception wrapping;
        // a JSException reaches the caller unchanged.
        mEditorJavaScript.call("setMode", mode);
    }

    @Override
    public void setHl7FieldData(String hl7FieldInfo) {
        mEditorJavaScript.call("setHl7FieldData", hl7FieldInfo);
    }

    @Override
    public void setBodyContent(String newHtmlContent) {
        // The content goes through HtmlEditorUtilities.stripNewLines before it reaches the script.
        String strippedHtml = HtmlEditorUtilities.stripNewLines(newHtmlContent);
        executeJavascript("setBodyContent", strippedHtml);
    }

    @Override
    public EditorTextRange insertHtmlAtCursor(String html) {
        // Blank input returns NULL_RANGE without calling the script at all.
        if (StringCheck.isStringBlank(html)) {
            return EditorTextRange.NULL_RANGE;
        }

        Object command = executeJavascript("insertHtmlAtCursor", html);
        // The script reports a failed insert by returning false; otherwise it returns an object
        // carrying startIndex and endIndex.
        if (command == Boolean.FALSE) {
            return EditorTextRange.NULL_RANGE;
        }
        JSObject result = (JSObject) command;
        // Both members are cast to int, so the script must return whole numbers; for example, a
        // result of {startIndex: 10, endIndex: 15} becomes EditorTextRange(10, 15).
        return new EditorTextRange((int) result.getMember("startIndex"), (int) result.getMember("endIndex"));
    }

    @Override
    public void removeAllSpellCheckTags() {
        executeJavascript("removeAllSpellCheckTags");
    }

    @Override
    public void handlePossibleConcatenation() {
        executeJavascript("handlePossibleConcatenation");
    }

    @Override
    public void printDomTree() {
        executeJavascript("printAllBodyNodes");
    }

    @Override
    public String getRawHtmlFromBody() {
        return (String) executeJavascript("getHtmlFromBody");
    }

    @Override
    public String getStrippedHtmlFromBody() {
        return (String) executeJavascript("getStrippedHtmlFromBody");
    }

    @Override
    public String getCleanedHtmlFromBody() {
        return (String) executeJavascript("getCleanedHtmlFromBody");
    }

    @Override
    public boolean executeCommand(String type, String argument) {
        return (boolean) executeJavascript("executeCommand", type, argument);
    }

    @Override
    public boolean queryCommandState(String command) {
        return (boolean) executeJavascript("queryCommandState", command);
    }

    @Override
    public TextType getCurrentTextType() {
        // The script returns an object whose name member is mapped to a Java TextType by
        // typeForString.
        JSObject type = (JSObject) executeJavascript("getCurrentTextType");
        return TextType.typeForString((String) type.getMember("name"));
    }

    @Override
    public EditorTextRange replaceTextInRange(String text, EditorTextRange range) {
        // Text and HTML replacement share replaceStringInRange and differ only in the script
        // function they name.
        return replaceStringInRange(text, range, "replaceText");
    }

    @Override
    public EditorTextRange replaceHtmlInRange(String html, EditorTextRange range) {
        return replaceStringInRange(html, range, "replaceHtml");
    }

    @Override
    public EditorTextContent getEditorTextContent() {
        // The result is cast directly, so the script must hand back an object that is already an
        // EditorTextContent on the Java side.
        return (EditorTextContent) executeJavascript("getEditorTextContent");
    }

    @Override
    public void displayWarningNextToCurrentSection(String jsonData) {
        executeJavascript("displayWarningNextToCurrentSection", jsonData);
    }

    @Override
    public String getSelectedText() {
        return (String) executeJavascript("getSelectedText");
    }

    @Override
    public void deleteSelection() {
        executeJavascript("deleteSelectedText");
    }

    @Override
    public void insertTextAtCursor(final String string) {
        executeJavascript("insertTextAtCursor", string);
    }

    @Override
    public void selectNextSection() {
        executeJavascript("selectNextSection");
    }

    @Override
    public void selectPreviousSection() {
        executeJavascript("selectPreviousSection");
    }

    @Override
    public void toggleSection() {
        executeJavascript("toggleSection");
    }

    @Override
    public boolean handleEnterPressed() {
        return (boolean) executeJavascript("handleEnterPressed");
    }

    @Override
    public boolean handleShiftEnterPressed() {
        return (boolean) executeJavascript("handleShiftEnterPressed");
    }

    @Override
    public boolean handlePrintableKeyPressed() {
        return (boolean) executeJavascript("handlePrintableKeyPressed");
    }

    @Override
    public boolean handleNavigationKeyPressed(String key) {
        return (boolean) executeJavascript("handleNavigationKeyPressed", key);
    }

    @Override
    public boolean insertField(FieldType type, String info, String value) {
        // A CUSTOM field is sent with a null type, so the script receives no type name; every
        // other type is sent as its toString value.
        String typeString = (type == FieldType.CUSTOM) ? null : type.toString();
        return (boolean) executeJavascript("handleInsertField", typeString, info, value);
    }

    @Override
    public boolean toggleOrderedList() {
        return (boolean) executeJavascript("toggleOrderedList");
    }

    @Override
    public boolean toggleUnorderedList() {
        return (boolean) executeJavascript("toggleUnorderedList");
    }

    @Override
    public boolean handleBackSpace(boolean ctrlDown) {
        return (boolean) executeJavascript("handleBackSpace", ctrlDown);
    }

    @Override
    public boolean handleDelete(boolean ctrlDown) {
        return (boolean) executeJavascript("handleDelete", ctrlDown);
    }

    @Override
    public EditorTextRange paste(String text) {
        // Uses the same contract as insertHtmlAtCursor: blank text and a false result both give
        // NULL_RANGE.
        if (StringCheck.isStringBlank(text)) {
            return EditorTextRange.NULL_RANGE;
        }
        Object command = executeJavascript("handlePaste", text);
        if (command == Boolean.FALSE) {
            return EditorTextRange.NULL_RANGE;
        }
        JSObject result = (JSObject) command;
        return new EditorTextRange((int) result.getMember("startIndex"), (int) result.getMember("endIndex"));
    }

    @Override
    public boolean handleCtrlLeft() {
        return (boolean) executeJavascript("handleCtrlLeft");
    }

    @Override
    public void setSpellChecker(SpellCheckerBridge bridge) {
        // dispose passes null here to detach the bridge from the script.
        executeJavascript("setSpellChecker", bridge);
    }

    @Override
    public void setEditorKeyListener(EditorKeyListener listener) {
        executeJavascript("setEditorKeyListener", listener);
    }

    @Override
    public void selectNextField() {
        executeJavascript("selectNextField");
    }

    @Override
    public void selectPreviousField() {
        executeJavascript("selectPreviousField");
    }

    @Override
    public void setTextSize(TextSize textSize) {
        // The script receives the numeric percentage from TextSize rather than the TextSize
        // object.
        executeJavascript("setZoomLevel", textSize.getPercentage());
    }

    @Override
    public void setSectionModificationEnabled(boolean isEnabled) {
        executeJavascript("setSectionModificationEnabled", isEnabled);
    }

    @Override
    public void undo() {
        executeJavascript("undo");
    }

    @Override
    public void redo() {
        executeJavascript("redo");
    }

    @Override
    public void captureContentSnapshot() {
        executeJavascript("captureContentSnapshot");
    }

    @Override
    public void setJavascriptMember(final String memberName, final Object member) {
        try {
            // Members are set on the global window object rather than on the editor module. A name
            // is recorded only after setMember succeeds, so a failed attempt is logged, not
            // thrown, and leaves nothing to remove later.
            JSObject jsObject = (JSObject) mWebEngine.executeScript("window");
            jsObject.setMember(memberName, member);
            mJavascriptMembers.put(memberName, member);
        } catch (final JSException exception) {
            HtmlEditorLogger.printException("Failed to initialize: " + memberName, exception);
        }
    }

    @Override
    public void removeJavascriptMember(final String memberName) {
        try {
            // Only names recorded by setJavascriptMember are removed. An unknown name, or a name
            // that was stored with a null value, returns without touching the window.
            if (mJavascriptMembers.get(memberName) == null) {
                return;
            }
            JSObject jsObject = (JSObject) mWebEngine.executeScript("window");
            jsObject.removeMember(memberName);
            mJavascriptMembers.remove(memberName);
        } catch (JSException jsExpcetion) {
            HtmlEditorLogger.printException("Failed to remove: " + memberName, jsExpcetion);
        }
    }

    @Override
    public void dispose() {
        // Both steps run script on the page. Because setSpellChecker goes through
        // executeJavascript, dispose must also be called on the JavaFX thread, and it throws if
        // the script call fails.
        setSpellChecker(null);
        removeAllJavascriptMembers();
    }

    private void removeAllJavascriptMembers() {
        // With nothing recorded, the method returns without evaluating any script.
        if (mJavascriptMembers.size() == 0) {
            return;
        }

        HtmlEditorLogger.printTrace("removing all javascript members");
        JSObject window = (JSObject) mWebEngine.executeScript("window");
        // This loop is not guarded by a try block, so a JSException from removeMember propagates
        // and the map is left uncleared.
        mJavascriptMembers.keySet().stream()
                .forEach(memberName -> window.removeMember(memberName));
        mJavascriptMembers.clear();
    }

    private Object executeJavascript(final String instructions, final Object... args) {
        // The check runs before any script is evaluated, so a call from another thread fails fast
        // with IllegalStateException.
        if (!Platform.isFxApplicationThread()) {
            throw new IllegalStateException("Calling a method on the JavascriptHandle must be done on the JFxThread.");
        }

        Object returnObject;
        StopWatch watch = new StopWatch();
        try {
            watch.start();
            returnObject = mEditorJavaScript.call(instructions, args);
            // A call whose measured time exceeds 100 on the StopWatch is only logged as a warning;
            // its result is still returned.
            if (watch.getCumulativeTime() > 100) {
                HtmlEditorLogger.printWarning("finished executing " + instructions + " took ["
                        + watch.getCumulativeTimeUiString() + "]");
            }
            return returnObject;
        } catch (final Exception exception) {
            HtmlEditorLogger.printException("Failed to execute: " + instructions, exception);
            throw new RuntimeException(exception);
        }
    }

    /**
     * Creates the javascript handle needed to make requests to the Syrobex Javascript Html Editor.
     *
     * @throws EditorException : indicates that something has gone wrong during the creation.
     */
    public static JavascriptHandle createHandle(WebEngine webEngine) throws EditorException {
        JSObject editorMain = null;
        try {
            // Evaluating require('EditorMain') needs a page that is already loaded and exposes
            // require; a script error here becomes an EditorException that carries the script's
            // message.
            editorMain = (JSObject) webEngine.executeScript("require('EditorMain')");
        } catch (JSException jsException) {
            throw new EditorException("Exception while trying to instantiate an Syrobex " +
                    "Javascript Handle due to: " + jsException.getMessage(), jsException);
        }
        // A null result is reported as a separate EditorException, so a handle never wraps a null
        // script object.
        if (editorMain == null) {
            throw new EditorException("Unexpected error while trying to instantiate an " +
                    "Syrobex Javascript Handle");
        }

        return new SyrobexJavascriptHandle(editorMain, webEngine);
    }

    private EditorTextRange replaceStringInRange(String text, EditorTextRange range, String javascriptFunction) {
        // Blank text returns the incoming range unchanged without calling the script; for example,
        // replacing range 5..9 with "" gives back 5..9 and deletes nothing.
        if (StringCheck.isStringBlank(text)) {
            return range;
        }
        // The text, start index and end index are passed as three separate arguments to the named
        // function.
        JSObject result = (JSObject) executeJavascript(javascriptFunction, text, range.getStart(), range.getEnd());
        return new EditorTextRange((int) result.getMember("startIndex"), (int) result.getMember("endIndex"));
    }

    @Override
    public void setEditorState(EditorState editorState) {
        // The state object is handed to the script, which reports undo and redo availability back
        // through it. An example is JavascriptEditorState, whose setCanUndo and setCanRedo are
        // marked as called from script.
        executeJavascript("setEditorState", editorState);
    }
}
