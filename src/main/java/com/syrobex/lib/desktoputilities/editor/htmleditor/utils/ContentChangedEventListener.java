/*
 * Registered as both a key-down and a key-up handler, one instance keeps a single flag between the
 * two calls, so the key-down side only notes a change and the key-up side reports it and resets
 * the flag.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorKeyEvent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorKeyEventUtils;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyDownEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyUpEventHandler;

/**
 * Tells the editor listener that the content changed when a key that changes it comes up. A key
 * held down repeats its key-down events, so the change is noted on key down and told once, on key
 * up.
 */
class ContentChangedEventListener implements KeyDownEventHandler, KeyUpEventHandler {
    private final EditorListener mEditorListener;
    private boolean mContentChanged = false;

    ContentChangedEventListener(EditorListener editorListener) {
        mEditorListener = editorListener;
    }

    @Override
    public boolean handleKeyDown(EditorKeyEvent keyDownEvent) {
        if (EditorKeyEventUtils.isMutableKeyEvent(keyDownEvent)) {
            mContentChanged = true;
        }
        // Always true, so this handler never stops later handlers or the page's own handling.
        return true;
    }

    @Override
    public void handleKeyUp(EditorKeyEvent keyUpEvent) {
        // Also checks the key-up event itself, so a change is reported even when its key down went
        // unseen; e.g. five repeated key downs of one letter and then its key up give one notice.
        if (mContentChanged || EditorKeyEventUtils.isMutableKeyEvent(keyUpEvent)) {
            mContentChanged = false;
            mEditorListener.onContentChanged();
        }
    }
}
