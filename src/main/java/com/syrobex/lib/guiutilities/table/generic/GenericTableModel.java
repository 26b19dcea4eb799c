/*
 * Adapts rows held by a subclass to Swing's TableModel, and delegates column count, names, classes
 * and indices to a GenericTableStructure. Cell reads go through extractors and writes go through
 * mutators. Each is built lazily per column index from the structure's factories, with this
 * model's P as argument, then cached for the life of the table model. Subclasses supply rows
 * through getRow and getRows and, as AbstractTableModel requires, getRowCount.
 */
package com.syrobex.lib.guiutilities.table.generic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose columns come from a GenericTableStructure: each cell is the value that the column's
 * extractor takes from the row, and an editable cell is written back through the column's mutator.
 *
 * @param <P> the model the rows belong to.
 * @param <T> the row type.
 */
public abstract class GenericTableModel<P extends GenericModel, T> extends AbstractTableModel
{
    private final P mModel;
    private final GenericTableStructure<P, T> mStructure;
    /**
     * Holds extractors by column index; each is built on the first read and never replaced, and
     * since createColumn only appends, an index keeps naming the same column.
     */
    private final Map<Integer, ComparableExtractor<T>> mExtractors = new HashMap<Integer, ComparableExtractor<T>>();
    /**
     * Holds mutators by column index; each is built on the first write, and columns without a
     * mutator factory never get an entry.
     */
    private final Map<Integer, Mutator<T>> mMutators = new HashMap<Integer, Mutator<T>>();

    public GenericTableModel(P model, GenericTableStructure<P, T> structure)
    {
        mModel = model;
        mStructure = structure;
    }

    public P getModel()
    {
        return mModel;
    }

    public GenericTableStructure<P, T> getStructure()
    {
        return mStructure;
    }

    /**
     * The row at the model index.
     */
    protected abstract T getRow(int rowIndex);

    /**
     * All rows, in model order.
     */
    protected abstract List<T> getRows();

    @Override
    public int getColumnCount()
    {
        return mStructure.getColumnCount();
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        return mStructure.getColumnName(columnIndex);
    }

    /**
     * The model index of the column, or -1 when the structure does not define it.
     */
    public int getColumnIndex(GenericTableColumn column)
    {
        return mStructure.getColumnIndex(column);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        Class<?> valueClass = mStructure.getColumnValueClass(columnIndex);
        // A column declared without a value class is reported as Object, so JTable uses its
        // generic renderer and editor for it.
        return valueClass == null ? Object.class : valueClass;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Builds the column's extractor on first use, then applies it to the row at the model
        // index.
        return getExtractor(columnIndex).extractValue(getRow(rowIndex));
    }

    /**
     * Editable where the column has a mutator.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Reads the factory rather than the mutator cache, so asking about editability never
        // builds a mutator.
        return mStructure.getColumnMetadata(columnIndex).getMutatorFactory() != null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        Mutator<T> mutator = getMutator(columnIndex);
        // A write to a column without a mutator is ignored and fires no event.
        if (mutator != null)
        {
            mutator.setValue(getRow(rowIndex), value);
            // Notifies listeners of the one changed cell only after the mutator has written the
            // row.
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /**
     * True when the row at the model index is the given item.
     */
    public boolean isRowEqualTo(int rowIndex, Object item)
    {
        // The bounds check keeps an out-of-range index such as -1 from reaching getRow;
        // Objects.equals also copes with a null row or item.
        return rowIndex >= 0 && rowIndex < getRowCount() && Objects.equals(getRow(rowIndex), item);
    }

    /**
     * The model index of the item, or -1 when no row holds it.
     */
    public int getRowIndex(T item)
    {
        // A linear search that uses the row type's equals and returns the first match.
        return getRows().indexOf(item);
    }

    @SuppressWarnings("unchecked")
    private ComparableExtractor<T> getExtractor(int columnIndex)
    {
        ComparableExtractor<T> extractor = mExtractors.get(columnIndex);
        if (extractor == null)
        {
            // The factory receives this table model's model, so one structure can serve tables
            // over different models.
            extractor = mStructure.getColumnMetadata(columnIndex).getExtractorFactory().create(mModel);
            mExtractors.put(columnIndex, extractor);
        }
        return extractor;
    }

    private Mutator<T> getMutator(int columnIndex)
    {
        // Checked on every call, so a column without a mutator factory never gets a cache entry.
        MutatorFactory<? extends Mutator<T>, P> factory = mStructure.getColumnMetadata(columnIndex).getMutatorFactory();
        if (factory == null)
        {
            return null;
        }
        // Built once per column index and then reused for all rows.
        return mMutators.computeIfAbsent(columnIndex, index -> factory.create(mModel));
    }
}
