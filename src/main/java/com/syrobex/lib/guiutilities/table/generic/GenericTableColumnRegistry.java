/*
 * Keeps, per owner class, the named columns made through GenericTableColumn.create, and returns
 * the same instance for the same owner and name. register and getAllColumns share one static map
 * and both synchronize on the class, so lookups and additions from different threads do not
 * interleave. getAllColumns returns an immutable copy, so a list already handed out does not show
 * later registrations.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the columns made by GenericTableColumn.create, by owner class, in creation order.
 */
public final class GenericTableColumnRegistry
{
    /**
     * Maps each owner class to its columns in creation order; it is read and written only inside
     * the synchronized methods.
     */
    private static final Map<Class<?>, List<GenericTableColumn>> sColumns = new HashMap<Class<?>, List<GenericTableColumn>>();

    private GenericTableColumnRegistry()
    {
    }

    /**
     * Asking twice for the same owner and name gives back the column made the first time.
     */
    static synchronized GenericTableColumn register(Class<?> owner, String name)
    {
        List<GenericTableColumn> columns = sColumns.computeIfAbsent(owner, key -> new ArrayList<GenericTableColumn>());
        // A linear scan by identifier, so a name already registered for this owner returns the
        // earlier instance and the list never holds two columns of that name.
        for (GenericTableColumn column : columns)
        {
            if (column.getIdentifier().equals(name))
            {
                return column;
            }
        }
        // NamedColumn equality uses owner and name, so this column equals any other NamedColumn
        // with the same pair.
        GenericTableColumn column = new NamedColumn(owner, name);
        columns.add(column);
        return column;
    }

    public static synchronized ImmutableList<GenericTableColumn> getAllColumns(Class<?> owner)
    {
        List<GenericTableColumn> columns = sColumns.get(owner);
        // An owner with nothing registered gets an empty list, never null.
        return columns == null ? ImmutableList.<GenericTableColumn>of() : ImmutableList.copyOf(columns);
    }

    private static final class NamedColumn implements GenericTableColumn
    {
        private final Class<?> mOwner;
        private final String mName;

        NamedColumn(Class<?> owner, String name)
        {
            mOwner = owner;
            mName = name;
        }

        @Override
        public String getIdentifier()
        {
            return mName;
        }

        @Override
        public String toString()
        {
            return mName;
        }

        @Override
        public int hashCode()
        {
            // Combines owner and name the same way equals compares them, which keeps hashCode
            // consistent with equals.
            return 31 * mOwner.hashCode() + mName.hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof NamedColumn))
            {
                return false;
            }
            NamedColumn other = (NamedColumn) obj;
            return mOwner.equals(other.mOwner) && mName.equals(other.mName);
        }
    }
}
