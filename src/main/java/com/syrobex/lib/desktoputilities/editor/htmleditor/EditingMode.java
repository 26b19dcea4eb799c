/*
 * Package-private enum with two constants, so only the htmleditor package can use it.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

/**
 * Whether the editor page edits a report or a template; the page receives the name.
 */
enum EditingMode {
    NORMAL, TEMPLATE
}
