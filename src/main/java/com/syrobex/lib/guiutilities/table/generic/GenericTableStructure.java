/*
 * Holds the ordered column definitions that GenericTableModel reads: a list of metadata whose
 * position is the model column index, and a map from column back to that index. createColumn is
 * the only writer and it only appends, so the list and the map stay in step and an assigned index
 * never changes. Lookups by index throw IndexOutOfBoundsException from the list when out of range.
 * Lookups by column return -1 or false, or throw IllegalArgumentException, depending on the
 * method.
 */
package com.syrobex.lib.guiutilities.table.generic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The columns of a generic table, in model order: each made once with createColumn, with how its values are
 * extracted from a row (and written back), shown and first laid out.
 *
 * @param <P> the model the rows belong to.
 * @param <R> the row type.
 */
public abstract class GenericTableStructure<P extends GenericModel, R>
{
    /**
     * A column's position in this list is its model index.
     */
    private final List<EnhancedColumnMetadata<P, R>> mColumns = new ArrayList<EnhancedColumnMetadata<P, R>>();
    /**
     * The reverse of mColumns, keyed by the column's equals and hashCode; enum constants and
     * registry columns both provide these.
     */
    private final Map<GenericTableColumn, Integer> mColumnIndices = new HashMap<GenericTableColumn, Integer>();

    /**
     * Adds a column after the others. A column may be made only once.
     *
     * @param mutatorFactory null for a column that cannot be edited.
     * @param renderer null for the table's default renderer of the value class.
     * @param editor null for the table's default editor of the value class.
     * @param tooltip null for none.
     */
    public void createColumn(GenericTableColumn column, String columnName, Class<?> valueClass,
                             ExtractorFactory<? extends ComparableExtractor<R>, P> extractorFactory,
                             MutatorFactory<? extends Mutator<R>, P> mutatorFactory, TableCellRenderer renderer,
                             TableCellEditor editor, ColumnDefault columnDefault, String tooltip)
    {
        // Checked before anything is added, so a duplicate column leaves the structure unchanged.
        if (mColumnIndices.containsKey(column))
        {
            throw new IllegalArgumentException("Column " + column + " is already defined");
        }
        // The new index is the current size, so the first column gets 0 and the third gets 2.
        int index = mColumns.size();
        mColumns.add(EnhancedColumnMetadata.create(column, index, columnName, valueClass, extractorFactory,
                mutatorFactory, renderer, editor, columnDefault, tooltip));
        // Put after the list add, so the map never points at an index the list does not yet hold.
        mColumnIndices.put(column, index);
    }

    public int getColumnCount()
    {
        return mColumns.size();
    }

    public EnhancedColumnMetadata<P, R> getColumnMetadata(int columnIndex)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to getColumnCount() - 1.
        return mColumns.get(columnIndex);
    }

    /**
     * The model index of the column, or -1 when it is not defined here.
     */
    public int getColumnIndex(GenericTableColumn column)
    {
        Integer index = mColumnIndices.get(column);
        // A column that is not in the map gives -1 instead of null.
        return index == null ? -1 : index;
    }

    /**
     * The columns that the user cannot hide; none by default.
     */
    protected Set<GenericTableColumn> getAlwaysVisibleColumns()
    {
        // Subclasses override this to name the columns that must stay shown.
        return Collections.emptySet();
    }

    public boolean isDefined(GenericTableColumn column)
    {
        // A null column is answered as not defined without a map lookup.
        return column != null && mColumnIndices.containsKey(column);
    }

    public boolean isColumnSupported(GenericTableColumn column)
    {
        // Gives the same answer as isDefined here; a subclass may override it.
        return isDefined(column);
    }

    public GenericTableColumn getColumnIdentifier(int columnIndex)
    {
        return mColumns.get(columnIndex).getColumn();
    }

    public String getColumnName(int columnIndex)
    {
        return mColumns.get(columnIndex).getColumnName();
    }

    public Class<?> getColumnValueClass(int columnIndex)
    {
        return mColumns.get(columnIndex).getValueClass();
    }

    /**
     * Null when the column is not editable.
     */
    public MutatorFactory<? extends Mutator<R>, P> getMutatorFactory(GenericTableColumn column)
    {
        // Unlike the index-based getters, an unknown column throws IllegalArgumentException naming
        // the column rather than an index error.
        return mColumns.get(checkedIndex(column)).getMutatorFactory();
    }

    private int checkedIndex(GenericTableColumn column)
    {
        int index = getColumnIndex(column);
        // Turns the -1 of getColumnIndex into an exception.
        if (index < 0)
        {
            throw new IllegalArgumentException("Column " + column + " is not defined");
        }
        return index;
    }
}
