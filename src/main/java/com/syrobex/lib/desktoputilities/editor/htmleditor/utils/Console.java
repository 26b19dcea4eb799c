/*
 * Called by the page's scripts like a browser console: each method turns its message into a string
 * and hands it, with the editor's name as prefix, to HtmlEditorLogger at a matching level.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import com.syrobex.lib.desktoputilities.annotations.AccessedFromJavascript;

/**
 * The page's console: what its scripts log goes to the editor log, prefixed by the editor's name.
 */
public class Console {
    private final String mEditorName;

    public Console(String editorName) {
        mEditorName = editorName;
    }

    @AccessedFromJavascript(scripts = "EditorMain.js")
    public void log(Object message) {
        // String.valueOf turns a null message into "null" instead of throwing.
        HtmlEditorLogger.printTraceWithPrefix(String.valueOf(message), mEditorName);
    }

    @AccessedFromJavascript(scripts = "EditorMain.js")
    public void debug(Object message) {
        HtmlEditorLogger.printDebugWithPrefix(String.valueOf(message), mEditorName);
    }

    @AccessedFromJavascript(scripts = "EditorMain.js")
    public void info(Object message) {
        // Info goes to the trace level, the same as log.
        HtmlEditorLogger.printTraceWithPrefix(String.valueOf(message), mEditorName);
    }

    @AccessedFromJavascript(scripts = "EditorMain.js")
    public void warn(Object message) {
        HtmlEditorLogger.printWarningWithPrefix(String.valueOf(message), mEditorName);
    }

    @AccessedFromJavascript(scripts = "EditorMain.js")
    public void error(Object message) {
        HtmlEditorLogger.printErrorWithPrefix(String.valueOf(message), mEditorName);
    }
}
