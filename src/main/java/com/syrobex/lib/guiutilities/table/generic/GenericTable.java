/*
 * Table built from a GenericTableStructure: each column is set up from the metadata at its model
 * index, so its identifier becomes the structure's GenericTableColumn, and its title, renderer,
 * editor, tooltip, width and sortability come from the structure. The constructor keeps a fixed
 * order: default sort orders go to the superclass, then all columns, hidden ones too, are
 * configured once mStructure is set, then preferences load with default columns and sorts derived
 * from the structure. Columns the superclass creates later are configured through
 * customizeCreatedColumn. The selection helpers convert between view and model rows and find items
 * through areMatching.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.syrobex.lib.guiutilities.table.EnhancedJXTablePreferencesSupport;
import com.syrobex.lib.guiutilities.table.FilterableJXTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * A table of the rows of a GenericTableModel, whose columns (identifiers, renderers, editors, tooltips, widths,
 * default visibility and sort order) come from the model's structure. The user's column layout and sort are kept
 * in the preference node when one is given.
 *
 * @param <P> the model the rows belong to.
 * @param <M> the table model.
 * @param <T> the row type.
 */
public abstract class GenericTable<P extends GenericModel, M extends GenericTableModel<P, T>, T> extends FilterableJXTable
{
    /**
     * Null during the superclass constructor; the methods that run then either check for null or
     * go through the model.
     */
    private final GenericTableStructure<P, T> mStructure;
    /**
     * Only toString uses it, printing it in brackets after the class name.
     */
    private final Object mModelIdentifier;

    /**
     * @param model the model of the rows, of the table's model type M
     * @param preferences null when no preferences are kept; then key may be null too.
     * @param modelIdentifier identifies the kind of rows shown, e.g. the class that owns the columns.
     */
    public GenericTable(GenericTableModel<P, T> model, GenericTableStructure<P, T> structure, PreferenceNodeInterface preferences, String key,
                        Object modelIdentifier)
    {
        // Sort orders are built statically because no instance field is set yet while the
        // superclass is constructed.
        super(model, preferences, key, createSortOrders(structure));
        mStructure = structure;
        mModelIdentifier = modelIdentifier;
        // Columns were created by the superclass before the structure was known here.
        for (TableColumn column : getColumns(true))
        {
            // getColumns(true) includes hidden columns, so a column the user shows later is
            // already configured.
            configureColumn((TableColumnExt) column);
        }
        // Runs after every column has its identifier, since the default maps are keyed by those
        // identifiers.
        loadPreferences(createDefaultColumns(structure), createDefaultSorts(structure));
    }

    private static Map<GenericTableColumn, TernarySortOrder> createSortOrders(GenericTableStructure<?, ?> structure)
    {
        Map<GenericTableColumn, TernarySortOrder> sortOrders = new HashMap<GenericTableColumn, TernarySortOrder>();
        for (int i = 0; i < structure.getColumnCount(); i++)
        {
            ColumnDefault columnDefault = structure.getColumnMetadata(i).getColumnDefault();
            // Every non-null order goes in, NOT_SORTABLE included; columns without a default get
            // no entry.
            if (columnDefault != null && columnDefault.getSortOrder() != null)
            {
                sortOrders.put(structure.getColumnIdentifier(i), columnDefault.getSortOrder());
            }
        }
        return sortOrders;
    }

    /**
     * The columns visible by default, in model order, with their default widths.
     */
    private static LinkedHashMap<Object, Integer> createDefaultColumns(GenericTableStructure<?, ?> structure)
    {
        LinkedHashMap<Object, Integer> columns = new LinkedHashMap<Object, Integer>();
        for (int i = 0; i < structure.getColumnCount(); i++)
        {
            ColumnDefault columnDefault = structure.getColumnMetadata(i).getColumnDefault();
            // No default at all means visible with a null width; only NOT_VISIBLE leaves a column
            // out.
            if (columnDefault == null || columnDefault.getColumnVisibility() != DefaultColumnVisibility.NOT_VISIBLE)
            {
                columns.put(structure.getColumnIdentifier(i), columnDefault == null ? null : columnDefault.getWidth());
            }
        }
        return columns;
    }

    /**
     * The default sort keys, first key first.
     */
    private static LinkedHashMap<Object, SortOrder> createDefaultSorts(GenericTableStructure<?, ?> structure)
    {
        LinkedHashMap<Object, SortOrder> sorts = new LinkedHashMap<Object, SortOrder>();
        // Priorities 0 to 2 are collected in turn, so keys are ordered by priority and then by
        // model order: B at 0 and A at 1 puts B first. A priority outside 0 to 2 gets no default
        // sort.
        for (int priority = 0; priority <= 2; priority++)
        {
            for (int i = 0; i < structure.getColumnCount(); i++)
            {
                ColumnDefault columnDefault = structure.getColumnMetadata(i).getColumnDefault();
                TernarySortOrder order = columnDefault == null ? null : columnDefault.getSortOrder();
                if (order != null && order.getPriority() == priority)
                {
                    sorts.put(structure.getColumnIdentifier(i), order.isAscending() ? SortOrder.ASCENDING : SortOrder.DESCENDING);
                }
            }
        }
        return sorts;
    }

    @Override
    protected void customizeCreatedColumn(TableColumnExt column)
    {
        super.customizeCreatedColumn(column);
        // Still null while the superclass constructor creates the first columns; the constructor
        // configures those once the structure is set.
        if (mStructure != null)
        {
            configureColumn(column);
        }
    }

    private void configureColumn(TableColumnExt column)
    {
        // Metadata is looked up by model index, which does not change when the user moves columns.
        EnhancedColumnMetadata<P, T> metadata = mStructure.getColumnMetadata(column.getModelIndex());
        column.setIdentifier(metadata.getColumn());
        column.setHeaderValue(metadata.getColumnName());
        // A missing renderer, editor or tooltip leaves the table's own in place.
        if (metadata.getRenderer() != null)
        {
            column.setCellRenderer(metadata.getRenderer());
        }
        if (metadata.getEditor() != null)
        {
            column.setCellEditor(metadata.getEditor());
        }
        if (metadata.getTooltip() != null)
        {
            column.setToolTipText(metadata.getTooltip());
        }
        ColumnDefault columnDefault = metadata.getColumnDefault();
        if (columnDefault != null)
        {
            if (columnDefault.getWidth() != null)
            {
                column.setPreferredWidth(columnDefault.getWidth());
            }
            // A NOT_SORTABLE default turns sorting off for the column; other orders only enter the
            // default sort.
            if (columnDefault.getSortOrder() == TernarySortOrder.NOT_SORTABLE)
            {
                column.setSortable(false);
            }
        }
    }

    @Override
    protected EnhancedJXTablePreferencesSupport createDefaultEnhancedJXTablePreferencesSupport(
            PreferenceNodeInterface preferences, String key)
    {
        // Preferences for this table are read and written through
        // GenericAndLegacyPreferenceSupport.
        return new GenericAndLegacyPreferenceSupport<P, M, T>(this, preferences, key);
    }

    public GenericTableStructure<P, T> getStructure()
    {
        return mStructure;
    }

    /**
     * The columns that the column control does not offer to hide; by default those of the structure.
     */
    protected Set<GenericTableColumn> getAlwaysVisibleColumns()
    {
        // Read through the model, not mStructure, because this is also called during superclass
        // construction.
        return getModel().getStructure().getAlwaysVisibleColumns();
    }

    /**
     * Also asked while the superclass constructor builds the column control, before the columns are configured,
     * so a column is known by its model index.
     */
    @Override
    protected List<TableColumn> getVisibilityControllableColumns()
    {
        // Works on a copy, so the removal leaves the superclass list unchanged.
        List<TableColumn> columns = new ArrayList<TableColumn>(super.getVisibilityControllableColumns());
        columns.removeIf(column -> getAlwaysVisibleColumns().contains(
                getModel().getStructure().getColumnIdentifier(column.getModelIndex())));
        return columns;
    }

    /**
     * From now on, a change of a column filter by the user clears the selection, so that no row the filter hides
     * stays selected.
     */
    protected void enableClearSelectionWhenFiltering()
    {
        // Each call adds another listener; the event itself is not looked at.
        addFilterHeaderListener(event -> clearSelection());
    }

    /**
     * Whether the two items are shown on the same line, e.g. an item and its newer copy; equal items are.
     */
    protected boolean areMatching(T first, T second)
    {
        // The first argument is a table row, the second the item being looked for.
        return first.equals(second);
    }

    @SuppressWarnings("unchecked")
    @Override
    public M getModel()
    {
        // The cast is unchecked: it assumes the model given to the constructor is of type M.
        return (M) super.getModel();
    }

    @Override
    public GenericTableColumn lookupColumnIdentifier(String identifierString)
    {
        return (GenericTableColumn) super.lookupColumnIdentifier(identifierString);
    }

    /**
     * The rows of the selected lines, in view order.
     */
    public List<T> getSelectedItems()
    {
        List<T> items = new ArrayList<T>();
        for (int viewRow : getSelectedRows())
        {
            // View rows are converted because sorting and filtering reorder and hide model rows.
            items.add(getModel().getRow(convertRowIndexToModel(viewRow)));
        }
        return items;
    }

    /**
     * The row of the first selected line, or null when none is selected.
     */
    public T getSelectedItem()
    {
        int viewRow = getSelectedRow();
        // getSelectedRow gives -1 when nothing is selected.
        return viewRow < 0 ? null : getModel().getRow(convertRowIndexToModel(viewRow));
    }

    /**
     * Selects the line of the item only, or clears the selection when no line shows it.
     */
    public void setSelectedItem(T item)
    {
        // Cleared first, so at most the given item ends up selected.
        clearSelection();
        if (item != null)
        {
            addItemsToSelection(java.util.Collections.singletonList(item));
        }
    }

    /**
     * Adds the lines of the items to the selection, each the first line whose row matches the item.
     *
     * @return the items whose line was found and selected.
     */
    public List<T> addItemsToSelection(Collection<T> items)
    {
        List<T> selected = new ArrayList<T>();
        for (T item : items)
        {
            int modelRow = -1;
            // Scanning backwards without a break leaves the lowest matching index: matches at rows
            // 2 and 5 give 2. Each item costs one pass over all rows.
            for (int row = getModel().getRowCount() - 1; row >= 0; row--)
            {
                if (areMatching(getModel().getRow(row), item))
                {
                    modelRow = row;
                }
            }
            // When the model row has no view index, for instance when a filter hides it, its item
            // is neither selected nor returned.
            int viewRow = modelRow < 0 ? -1 : convertRowIndexToView(modelRow);
            if (viewRow >= 0)
            {
                getSelectionModel().addSelectionInterval(viewRow, viewRow);
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + mModelIdentifier + "]";
    }
}
