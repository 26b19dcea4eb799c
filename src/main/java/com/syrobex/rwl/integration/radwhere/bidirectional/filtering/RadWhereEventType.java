/*
 * Names the two RadWhere report events, opening and closing, that the filtering tells apart.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

/**
 * The kinds of RadWhere events that are filtered.
 */
enum RadWhereEventType {
    OPEN_REPORT,
    CLOSE_REPORT
}
