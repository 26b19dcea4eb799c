package com.syrobex.rwl.orderlinking.ui;

/**
 * Rows are built in this same order: leading, predefined links, then the rest.
 */
public enum OrderLinkingRowType {
    /** The one and only order, pre-selected, and cannot be de-selected. */
    LEADING,
    /** A pre-defined order, pre-selected, but can be de-selected. */
    PREDEFINED_LINK_TO_LEADING,
    /** Any other order _not_ pre-selected, that _can_ be selected. */
    OTHER
}
