/*
 * Defines the three column keys of the MModal word table, each created by the library from this
 * class and a name; values() returns them in the order WORD, CLASS, SPOKEN.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class MModalWordColumn {
    public static final GenericTableColumn WORD = createColumn("WORD");
    public static final GenericTableColumn CLASS = createColumn("CLASS");
    public static final GenericTableColumn SPOKEN = createColumn("SPOKEN");

    /**
     * Filter setup iterates this list, so a new column must be added here as well as declared as a
     * field.
     */
    public static List<GenericTableColumn> values() {
        return CollectionUtilities.finalList(WORD, CLASS, SPOKEN);
    }

    private static GenericTableColumn createColumn(String columnName) {
        return GenericTableColumn.create(MModalWordColumn.class, columnName);
    }
}
