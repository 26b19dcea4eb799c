/*
 * Its name is the only thing every filter definition must supply.
 */
package com.syrobex.lib.guiutilities.table.filtering;

/**
 * One filter of a table, known by a name: a column filter is named by its column.
 */
public interface FilterDefinition {

    String getName();
}
