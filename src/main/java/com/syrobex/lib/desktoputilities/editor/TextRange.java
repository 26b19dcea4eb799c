package com.syrobex.lib.desktoputilities.editor;

/**
 * A range of an editor's document. Each editor hands out and accepts its own kind of range.
 */
public interface TextRange {
}
