/*
 * Package-only extension of Word that lets a word's text be replaced in the editor.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

interface MutableWord extends Word {
    void replace(String text);
}
