/*
 * Saves and restores a generic table's column visibility, widths, column order, sort keys and
 * horizontal-scrollbar flag under a preference node named by the base key, with one child node per
 * column, named by the column identifier's string, under a columns node. Loading starts from
 * defaults supplied by the caller, overlays the stored values, applies the result to the table,
 * and then records the stored view indices of column nodes that the table structure does not
 * define. Saving is coalesced through a flag and deferred to the AWT event queue. The deferred
 * write then stores per-column visibility and width, view indices that step over the recorded
 * locked indices, the sort keys as two parallel string lists, and the scrollbar flag.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.syrobex.lib.guiutilities.table.AbstractEnhancedJXTablePreferencesSupport;
import com.syrobex.lib.guiutilities.table.EnhancedJXTablePreferencesSupport;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Supports the saving and loading of table preferences by column name with the GenericTable
 */
public class GenericPreferenceSupport<P extends GenericModel, M extends GenericTableModel<P, T>, T>
        implements EnhancedJXTablePreferencesSupport
{
    // We have some column data that has nulls in it. The preference code disposes of entries
    // with zero length strings for the values, so in order to ensure that any columns with null
    // widths don't get shifted into undefined space, I'm picking a really wide number so that
    // none would occur. The non-defined columns will then be sorted based on defaults.
    // See the sort method below.
    private static final int NULL_WIDTH_HOLDER = Integer.MAX_VALUE;

    /**
     * Name of the child node that holds one node per column; isGenericSchemaPresent checks for its
     * presence.
     */
    public static final String COLUMNS_KEY = "Columns";
    public static final String VISIBLE_KEY = "Visible";
    /**
     * Sort keys are stored as two parallel string lists under these keys, matched by position:
     * column identifier strings and sort order strings.
     */
    public static final String SORT_IDS_KEY = "Sort ids";
    public static final String SORT_ORDERS_KEY = "Sort orders";
    static final String WIDTH_KEY = "Width";
    static final String VIEW_INDEX_KEY = "View index";
    static final String TABLE_HORIZONTAL_SCROLLBAR_ENABLED_KEY = "Horizontal Scrollbar Enabled";

    private final GenericTable<P, M, T> mTable;
    private final PreferenceNodeInterface mPreferencesRoot;
    private final String mPreferencesBaseKeyName;
    /**
     * Stored view indices of column nodes that the current structure does not define; loading
     * fills the list and writeViewIndex steps over them, so those columns keep their slots in the
     * stored ordering.
     */
    private final List<Integer> mLockedViewIndices = new ArrayList<>();
    /**
     * True while a deferred save is queued, so repeated save requests made before it runs collapse
     * into a single write.
     */
    boolean mSaveRequested;

    public GenericPreferenceSupport(final GenericTable<P,M,T> table,
                                    PreferenceNodeInterface preferencesRoot,
                                    String preferencesBaseKeyName)
    {
        mTable = table;
        mPreferencesRoot = preferencesRoot;
        mPreferencesBaseKeyName = preferencesBaseKeyName;
    }

    /**
     * Order matters: the defaults are converted first, stored values then replace them, the result
     * is applied to the table, and only afterwards are the locked view indices gathered for later
     * saves.
     */
    @Override
    public void loadPreferences(LinkedHashMap<Object, Integer> defaultTableColumns,
                                LinkedHashMap<Object, SortOrder> defaultSortColumns)
    {
        LinkedHashMap<TableColumn, Integer> preferredTableColumns = buildColumnPreferences(defaultTableColumns);
        List<SortKey> preferredSortColumns = buildSortKeys(defaultSortColumns);
        overrideWithPreferences(preferredTableColumns, preferredSortColumns);

        applyPreferences(preferredTableColumns, preferredSortColumns, loadHorizontalScrollbarEnabled());

        determineLockedViewIndices();
    }

    /**
     * Reports whether the table node already has a child named by COLUMNS_KEY, that is, whether
     * preferences in this per-column layout were ever written.
     */
    protected boolean isGenericSchemaPresent()
    {
        String[] names = getTableNode().childrenNames();
        for (String name : names)
        {
            if (COLUMNS_KEY.equals(name))
            {
                return true;
            }
        }
        return false;
    }

    protected List<SortKey> buildSortKeys(final LinkedHashMap<Object, SortOrder> defaultSortColumns)
    {
        List<SortKey> preferredSortColumns = new ArrayList<>();
        // Each key is cast to a column identifier and turned into its model index through the
        // structure; the list order follows the map's insertion order.
        for (Map.Entry<Object, SortOrder> defaultEntry : defaultSortColumns.entrySet())
        {
            preferredSortColumns.add(new SortKey(defaultEntry.getValue(),
                    getTable().getStructure().getColumnIndex((GenericTableColumn) defaultEntry.getKey())));
        }
        return preferredSortColumns;
    }

    /**
     * Forms column preferences using defaults and updating with any that are already set.
     */
    protected LinkedHashMap<TableColumn, Integer> buildColumnPreferences(final
            LinkedHashMap<Object, Integer> defaultTableColumns)
    {
        // Convert to TableColumns
        LinkedHashMap<TableColumn, Integer> preferredTableColumns = new LinkedHashMap<>();
        // Each default key is looked up as a table column, keeping the map's insertion order and
        // its default width; a null width stays null in the new map.
        for (Map.Entry<Object, Integer> defaultEntry : defaultTableColumns.entrySet())
        {
            preferredTableColumns.put(getTable().getColumn(defaultEntry.getKey()), defaultEntry.getValue());
        }
        return preferredTableColumns;
    }

    private boolean loadHorizontalScrollbarEnabled()
    {
        PreferenceNodeInterface tableNode = getTableNode();
        // A flag that was never stored reads as false.
        return tableNode.getBoolean(TABLE_HORIZONTAL_SCROLLBAR_ENABLED_KEY, false);
    }

    protected void applyPreferences(LinkedHashMap<TableColumn, Integer> preferredTableColumns, List<SortKey> preferredSortColumns, boolean preferredHorizontalScrollbarVisible)
    {
        // Both table calls receive the same map, so its keys and iteration order must be settled
        // by the load path before this point.
        getTable().setVisibleColumns(preferredTableColumns);
        getTable().setColumnOrder(preferredTableColumns);
        getTable().getSortController().setSortKeys(preferredSortColumns);
        getTable().setHorizontalScrollEnabled(preferredHorizontalScrollbarVisible);
    }

    /**
     * Overrides the given defaults with a set of preferences.
     * Invisible columns and any columns that are not presentable are not overridden
     * (to keep defaults for such columns to maintain state).
     */
    private void overrideWithPreferences(LinkedHashMap<TableColumn, Integer> columns, List<SortKey> sortColumns)
    {
        // Walks every column the structure defines, in model order, and collects a position for
        // each column the preferences mark visible; columns read as invisible get no position.
        List<ColumnPosition> columnPosList = new ArrayList<>();

        PreferenceNodeInterface columnsPreferencesNode = getTableNode().preferenceNodeInterface(COLUMNS_KEY);
        for (int i = 0; i < getTable().getStructure().getColumnCount(); i++)
        {
            GenericTableColumn genericTableColumn = getTable().getStructure().getColumnIdentifier(i);
            TableColumn column = getTable().getColumn(genericTableColumn);
            // Each column's node is named by its identifier's string, the same name the write
            // methods use, so loading and saving meet at the same node.
            PreferenceNodeInterface columnPreferencesNode = columnsPreferencesNode.preferenceNodeInterface(
                    genericTableColumn.toString());
            columnPosList.addAll(loadVisibilityAndWidth(columns, i, column, columnPreferencesNode));
        }

        // The map is cleared and rebuilt from the collected positions, so afterwards it holds only
        // the visible columns, ordered by their view index.
        replaceVisibilityAndWidth(columns, columnPosList);

        List<SortKey> loadedColumnSortOrder = loadColumnSortOrder();
        // Stored sort keys replace the defaults only when at least one valid key was read; an
        // empty result keeps the default sort.
        if (!loadedColumnSortOrder.isEmpty())
        {
            sortColumns.clear();
            sortColumns.addAll(loadedColumnSortOrder);
        }
    }

    /**
     * Reads the two parallel lists back. If their lengths differ, an error is logged and an empty
     * list is returned, which leaves the default sort in place. Each key takes the column's
     * current model index, looked up from its identifier, rather than any stored index.
     */
    private List<SortKey> loadColumnSortOrder()
    {
        List<String> identifiers = PreferenceNodeUtilities.getStringList(getTableNode(), SORT_IDS_KEY);
        List<String> sortOrders = PreferenceNodeUtilities.getStringList(getTableNode(), SORT_ORDERS_KEY);
        List<SortKey> columnSortOrder = new ArrayList<>(identifiers.size());

        if (identifiers.size() != sortOrders.size())
        {
            DebugManager.getDefault().printError("Visible sort column identifier and sort order list sizes do not " +
                    "match: " + identifiers.size() + " versus " + sortOrders.size());
            return columnSortOrder;
        }

        Iterator<String> identifierIterator = identifiers.iterator();
        Iterator<String> sortOrdersIterator = sortOrders.iterator();
        while (identifierIterator.hasNext())
        {
            String identifier = identifierIterator.next();
            String sortOrderString = sortOrdersIterator.next();

            GenericTableColumn genericTableColumn = getTable().lookupColumnIdentifier(identifier);
            // An identifier that resolves to null is dropped on its own instead of ending the
            // whole list.
            if (genericTableColumn == null) {
                continue;
            }

            SortOrder sortOrder = AbstractEnhancedJXTablePreferencesSupport.preferenceValueToSortOrder(sortOrderString);
            try
            {
                TableColumn column = getTable().getColumnByIdentifier(genericTableColumn);
                columnSortOrder.add(new SortKey(sortOrder, column.getModelIndex()));
            }
            catch (IllegalArgumentException iae)
            {
                // Invalid keys in the preferences are silently skipped.
            }
        }

        return columnSortOrder;
    }

    /**
     * Updates the given column to create a model column with correct visibility and width.
     * @return a sortable column position, the order is by preference order (visible column identifier) from the table
     * model order.
     */
    private List<ColumnPosition> loadVisibilityAndWidth(LinkedHashMap<TableColumn, Integer> columns, int columnIndex,
                                            TableColumn column, PreferenceNodeInterface preferencesNode)
    {
        List<ColumnPosition> columnPosList = new ArrayList<>();

        // Visibility falls back to the column's default setting when nothing is stored for it.
        boolean visible = preferencesNode.getBoolean(VISIBLE_KEY, getTable().getStructure().getColumnMetadata(columnIndex).getColumnDefault().getColumnVisibility() ==
                DefaultColumnVisibility.VISIBLE);
        if (visible)
        {
            // With no stored view index the model index is used, so for example the column at
            // model index 3 sorts at position 3.
            int viewIndex = preferencesNode.getInt(VIEW_INDEX_KEY, columnIndex);
            Integer defaultWidth = columns.get(column);
            // A missing default width becomes NULL_WIDTH_HOLDER and is mapped back to null below.
            // For example, with no default and no stored width, NULL_WIDTH_HOLDER is read and null is
            // recorded. Invisible columns get no entry at all.
            Integer width = preferencesNode.getInt(WIDTH_KEY, defaultWidth == null ? NULL_WIDTH_HOLDER : defaultWidth);
            columnPosList.add(new ColumnPosition(column, viewIndex, width == NULL_WIDTH_HOLDER ? null : width));
        }

        return columnPosList;
    }

    private void replaceVisibilityAndWidth(LinkedHashMap<TableColumn, Integer> columns, List<ColumnPosition> columnPosList)
    {
        // Sorting by position gives view order; Collections.sort is stable, so columns with equal
        // positions keep model order. For example, positions 2, 0 and 1 for columns A, B and C
        // give the order B, C, A.
        Collections.sort(columnPosList);
        columns.clear();
        for (ColumnPosition columnPosition : columnPosList)
        {
            columns.put(columnPosition.mTableColumn, columnPosition.mWidth);
        }
    }

    /**
     * Locks any view indices that belong to non-existent columns.
     */
    private void determineLockedViewIndices()
    {
        // Examines every stored column node. For a node whose identifier the structure does not
        // define, its stored view index, or the fixed fallback when none is stored, is recorded as
        // locked.
        PreferenceNodeInterface columnsNode = getPreferencesRoot().preferenceNodeInterface(
                getPreferencesBaseKeyName()).preferenceNodeInterface(COLUMNS_KEY);
        String[] children = columnsNode.childrenNames();
        for (String child : children)
        {
            GenericTableColumn column = getTable().lookupColumnIdentifier(child);
            if (!getTable().getStructure().isDefined(column))
            {
                int viewIndex = columnsNode.preferenceNodeInterface(child).getInt(VIEW_INDEX_KEY, 123456789);
                mLockedViewIndices.add(viewIndex);
            }
        }
    }

    @Override
    public void savePreferences()
    {
        // Only the first call before the queued task runs schedules a write. The task clears the
        // flag before writing, so a request made during or after the write schedules another one.
        if (mSaveRequested)
        {
            return;
        }

        mSaveRequested = true;

        // This can be somewhat intensive, making a pretty busy UI with lots of tables. Reduce
        // the peak load by spreading out the preference storing.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                mSaveRequested = false;
                savePreferencesInternal();
            }
        });
    }

    /**
     * Performs the four writes synchronously on the calling thread, in a fixed order: visibility
     * and width, view indices, sort keys, then the scrollbar flag. savePreferences reaches it
     * through the event queue.
     */
    final void savePreferencesInternal()
    {
        PreferenceNodeInterface tableNode = getTableNode();
        PreferenceNodeInterface columnsNode = tableNode.preferenceNodeInterface(COLUMNS_KEY);
        writeVisibilityAndWidth(columnsNode);
        writeViewIndex(columnsNode);
        writeTernarySort(tableNode);
        writeHorizontalScrollbarEnabled(tableNode);
    }

    private void writeHorizontalScrollbarEnabled(PreferenceNodeInterface tableNode)
    {
        // As with the other put calls here, the value already stored, read with its default, is
        // passed alongside the new value.
        tableNode.putBoolean(TABLE_HORIZONTAL_SCROLLBAR_ENABLED_KEY, getTable().isHorizontalScrollEnabled(),
                loadHorizontalScrollbarEnabled());
    }

    private void writeTernarySort(PreferenceNodeInterface tableNode)
    {
        // Each key's model index is mapped back to its column identifier string and its order to
        // the order's string form, building two lists of equal length whose positions line up.
        List<? extends SortKey> sortKeys = getTable().getSortController().getSortKeys();
        List<String> sortedColumnIdentifiers = new ArrayList<>();
        List<String> sortedColumnSortOrders = new ArrayList<>();
        for (SortKey sortKey : sortKeys)
        {
            sortedColumnIdentifiers.add(getTable().getStructure().getColumnIdentifier(sortKey.getColumn()).toString());
            sortedColumnSortOrders.add(sortKey.getSortOrder().toString());
        }

        // Both lists are handled inside one atomic commit, so the identifiers and orders are
        // written together; the load side rejects lists whose lengths differ.
        tableNode.runAtomicCommit(new Runnable()
        {
            @Override
            public void run()
            {
                PreferenceNodeUtilities.deleteEntryIfListIsEmpty(tableNode, SORT_IDS_KEY,
                        sortedColumnIdentifiers, 2000);
                PreferenceNodeUtilities.deleteEntryIfListIsEmpty(tableNode, SORT_ORDERS_KEY,
                        sortedColumnSortOrders, 2000);
                PreferenceNodeUtilities.setStringList(tableNode, SORT_IDS_KEY, sortedColumnIdentifiers, 2000);
                PreferenceNodeUtilities.setStringList(tableNode, SORT_ORDERS_KEY, sortedColumnSortOrders, 2000);
            }
        });
    }

    private void writeViewIndex(PreferenceNodeInterface columnsNode)
    {
        int viewIndex = 0;
        // Numbers the columns returned by getColumns(false) consecutively from 0, stepping over
        // locked indices. For example, with locked indices {1}, three columns get 0, 2 and 3.
        for (TableColumn column : getTable().getColumns(false))
        {
            PreferenceNodeInterface columnNode = columnsNode.preferenceNodeInterface(column.getIdentifier().toString());

            // Skip locked indices
            while (mLockedViewIndices.contains(viewIndex))
            {
                viewIndex++;
            }

            // The stored view index, or the column's model index when none is stored, is passed
            // along with the new index.
            columnNode.putInt(VIEW_INDEX_KEY, viewIndex,
                    columnNode.getInt(VIEW_INDEX_KEY, getTable().getStructure().getColumnIndex((GenericTableColumn)
                            column.getIdentifier())));
            viewIndex++;
        }
    }

    private void writeVisibilityAndWidth(PreferenceNodeInterface columnsNode)
    {
        // Writes visibility and width for every column in the structure, including hidden ones,
        // taken from the column's current extension state. The stored or default value goes along
        // with each write, and a null default width counts as 0.
        for (int i = 0; i < getTable().getStructure().getColumnCount(); i++)
        {
            EnhancedColumnMetadata columnMetadata = getTable().getStructure().getColumnMetadata(i);
            PreferenceNodeInterface columnNode = columnsNode.preferenceNodeInterface(
                    columnMetadata.getColumn().toString());

            final TableColumnExt columnExt = getTable().getColumnExt(columnMetadata.getColumn());
            ColumnDefault defaults = columnMetadata.getColumnDefault();

            setColumnVisibility(columnNode, columnExt.isVisible(),
                    defaults.getColumnVisibility() == DefaultColumnVisibility.VISIBLE);
            columnNode.putInt(WIDTH_KEY, columnExt.getWidth(),
                    columnNode.getInt(WIDTH_KEY, defaults.getWidth() == null ? 0 : defaults.getWidth()));
        }
    }

    private static void setColumnVisibility(PreferenceNodeInterface columnNode, boolean visible, boolean defaultValue)
    {
        // Reads the stored visibility, falling back to the given default, and passes it to
        // putBoolean together with the new value.
        boolean existingValue = getColumnVisibility(columnNode, defaultValue);
        columnNode.putBoolean(VISIBLE_KEY, visible, existingValue);
    }

    private static boolean getColumnVisibility(PreferenceNodeInterface columnNode, boolean defaultValue)
    {
        return  columnNode.getBoolean(VISIBLE_KEY, defaultValue);
    }

    private GenericTable<P,M,T> getTable()
    {
        return mTable;
    }

    private PreferenceNodeInterface getPreferencesRoot()
    {
        return mPreferencesRoot;
    }

    private PreferenceNodeInterface getTableNode()
    {
        return getTableNode(getPreferencesRoot(), getPreferencesBaseKeyName());
    }

    private static PreferenceNodeInterface getTableNode(PreferenceNodeInterface preferencesManager,
                                                        String preferencesBaseKeyName)
    {
        return preferencesManager.preferenceNodeInterface(preferencesBaseKeyName);
    }


    private String getPreferencesBaseKeyName()
    {
        return mPreferencesBaseKeyName;
    }

    /**
     * Pairs a table column with its view position and a width that may be null; instances order by
     * position alone, which is what gives replaceVisibilityAndWidth its view order.
     */
    static class ColumnPosition implements Comparable<ColumnPosition>
    {
        final TableColumn mTableColumn;
        private final int mPosition;
        final Integer mWidth;

        public ColumnPosition(TableColumn column, int position, Integer width)
        {
            mTableColumn = column;
            mPosition = position;
            mWidth = width;
        }

        @Override
        public int compareTo(ColumnPosition other)
        {
            return this.mPosition - other.mPosition;
        }
    }
}
