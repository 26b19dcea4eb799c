/*
 * GenericTable leaves only NOT_VISIBLE columns out of its default columns; a missing default means
 * visible.
 */
package com.syrobex.lib.guiutilities.table.generic;

/**
 * Whether a column shows when the user has stored no choice for it.
 */
public enum DefaultColumnVisibility
{
    VISIBLE,
    NOT_VISIBLE
}
