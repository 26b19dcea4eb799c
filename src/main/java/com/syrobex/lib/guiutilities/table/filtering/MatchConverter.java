/*
 * Implementations here: BigDecimal, Date, number, object and string converters.
 */
package com.syrobex.lib.guiutilities.table.filtering;

/**
 * Turns a column's filter value into the operand of a match term.
 */
public interface MatchConverter {

    String toMatchValue(Object value);
}
