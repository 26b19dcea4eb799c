/*
 * Carries one table column's identifier, model index, name and value class in final fields that
 * only the constructor sets. Equality and hashing look at the column identifier alone, so two
 * instances with the same column but a different index, name or value class count as equal and
 * hash alike, which keeps them consistent as hash or set keys.
 */
package com.syrobex.lib.guiutilities.table.generic;

/**
 * Contains metadata about a single column in the table
 */
public class ColumnMetadata
{
    private final GenericTableColumn mColumn;
    private final int mColumnIndex;
    private final String mColumnName;

    private final Class<?> mValueClass;

    public ColumnMetadata(GenericTableColumn column, int index, String columnName, Class<?> valueClass)
    {
        mColumn = column;
        mColumnIndex = index;
        mColumnName = columnName;
        mValueClass = valueClass;
    }

    public GenericTableColumn getColumn()
    {
        return mColumn;
    }

    /**
     * The original index of the column in the table model
     */
    public int getColumnIndex()
    {
        return mColumnIndex;
    }

    public String getColumnName()
    {
        return mColumnName;
    }

    public Class<?> getValueClass()
    {
        return mValueClass;
    };

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only the column feeds the hash, which matches equals; a null column gives 31 * 1 + 0 =
        // 31.
        result = prime * result + ((mColumn == null) ? 0 : mColumn.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // An exact class match is required, so a subclass instance never equals a base instance
        // even when both hold the same column.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ColumnMetadata other = (ColumnMetadata) obj;
        if (mColumn == null)
        {
            if (other.mColumn != null)
            {
                return false;
            }
        }
        else if (!mColumn.equals(other.mColumn))
        {
            return false;
        }
        return true;
    }
}
