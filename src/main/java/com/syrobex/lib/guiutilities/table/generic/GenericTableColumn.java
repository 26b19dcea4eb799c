/*
 * Gives every table column a string identifier and a way to make columns that are not enum
 * constants. create passes the owner and name to GenericTableColumnRegistry.register, which
 * returns an existing column when that name is already taken.
 */
package com.syrobex.lib.guiutilities.table.generic;

/**
 * Identifies a column of a generic table, whatever its position or header text. Enums implement it directly;
 * other columns come from create, which registers them under their owner class.
 */
public interface GenericTableColumn
{
    /**
     * The stable name of the column, used as its filter and preference key.
     */
    default String getIdentifier()
    {
        // For an enum constant, toString defaults to its declared name, so the identifier stays
        // fixed unless the enum overrides toString.
        return toString();
    }

    /**
     * Creates the column named so under the owner and registers it, so that
     * GenericTableColumnRegistry.getAllColumns(owner) lists it.
     */
    static GenericTableColumn create(Class<?> owner, String name)
    {
        return GenericTableColumnRegistry.register(owner, name);
    }
}
