/*
 * Callback receiving each Word the user finishes typing in the editor page.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.htmleditor.text.Word;

/**
 * Sees each word the user finishes typing.
 */
public interface WordTypedEventHandler {

    void handleWordTyped(Word word);
}
