/*
 * Saves and restores an EnhancedJXTable's visible columns with their widths, its sort keys and its
 * horizontal scrollbar flag in a preference node. Each value is stored under a key made of a
 * caller-supplied base name plus a fixed suffix. Column and sort state are each kept as two
 * parallel string lists that are paired by position. On load, entries whose identifier no longer
 * resolves to a table column are dropped, and the whole set is abandoned when the two lists differ
 * in length.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.syrobex.lib.guiutilities.table.AbstractEnhancedJXTablePreferencesSupport;
import com.syrobex.lib.guiutilities.table.EnhancedJXTable;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

public class LegacyPreferenceSupport extends AbstractEnhancedJXTablePreferencesSupport {

    /**
     * Every key is the base name followed by one of these suffixes, so two tables sharing a base
     * name would overwrite each other's settings.
     */
    private static final String TABLE_COLUMN_IDENTIFIER_SUFFIX = " Visible Columns";
    private static final String TABLE_COLUMN_WIDTH_SUFFIX = " Visible Column Widths";

    private static final String TABLE_COLUMN_SORT_IDENTIFIER_SUFFIX = " Sort Column";
    private static final String TABLE_COLUMN_SORT_ORDER_SUFFIX = " Sort Column Order";

    private static final String TABLE_HORIZONTAL_SCROLLBAR_ENABLED_SUFFIX = " Horizontal ScrollBar Enabled";

    private final String mPreferencesBaseKeyName;
    private final PreferenceNodeInterface mPreferencesRoot;

    /**
     * For example, a base name of "Orders" gives the key "Orders Visible Columns"; the other
     * static key builders work the same way with their own suffixes.
     */
    public static String getVisibleColumnsPreferenceKey(final String keyBaseName) {
        return keyBaseName + TABLE_COLUMN_IDENTIFIER_SUFFIX;
    }

    public static String getVisibleColumnWidthsPreferenceKey(final String keyBaseName) {
        return keyBaseName + TABLE_COLUMN_WIDTH_SUFFIX;
    }

    public static String getSortColumnsPreferenceKey(final String keyBaseName) {
        return keyBaseName + TABLE_COLUMN_SORT_IDENTIFIER_SUFFIX;
    }

    public static String getSortOrderPreferenceKey(final String keyBaseName) {
        return keyBaseName + TABLE_COLUMN_SORT_ORDER_SUFFIX;
    }

    public static String getHorizontalScrollbarEnabledKey(final String keyBaseName) {
        return keyBaseName + TABLE_HORIZONTAL_SCROLLBAR_ENABLED_SUFFIX;
    }

    public LegacyPreferenceSupport(final EnhancedJXTable table,
                                   final PreferenceNodeInterface preferencesRoot,
                                   final String preferencesBaseKeyName)
    {
        super(table);

        mPreferencesRoot = preferencesRoot;
        mPreferencesBaseKeyName = preferencesBaseKeyName;
    }

    /**
     * Returns columns in their stored order, each mapped to its saved width. A width that fails to
     * parse maps to null rather than dropping the column, so callers must handle null values. For
     * example, ids ["Name","Date"] with widths ["120","abc"] give Name→120 and Date→null.
     */
    protected LinkedHashMap<TableColumn, Integer> loadVisibleColumns() {

        final List<String> columnIdentifiers;
        final List<String> columnWidthsStr;

        // Pull in the column information from the preferences, if it is available.
        columnIdentifiers = PreferenceNodeUtilities.getStringList(mPreferencesRoot,
                                          getVisibleColumnsPreferenceKey(mPreferencesBaseKeyName));
        columnWidthsStr = PreferenceNodeUtilities.getStringList(mPreferencesRoot,
                                        getVisibleColumnWidthsPreferenceKey(mPreferencesBaseKeyName));
        // The map is created before the size check so that a mismatch still returns an empty map,
        // never null.
        final LinkedHashMap<TableColumn, Integer> result = new LinkedHashMap<TableColumn, Integer>(columnIdentifiers.size());

        // Identifiers and widths are matched only by position, so unequal lengths make every
        // pairing doubtful and nothing is restored.
        if (columnIdentifiers.size() != columnWidthsStr.size()) {
            // They should always have the same number of entries; if not, something is wrong
            // and this shouldn't continue.
            DebugManager.getDefault().printError("Visible column identifier and width list sizes do not match: " +
                    columnIdentifiers.size() + " versus " + columnWidthsStr.size());
            return result;
        }

        final Iterator<String> columnIdentifierIterator = columnIdentifiers.iterator();
        final Iterator<String> columnWidthsIterator = columnWidthsStr.iterator();
        while (columnIdentifierIterator.hasNext())
        {
            final String columnIdentifierStr = columnIdentifierIterator.next();
            // Safe to advance without hasNext because the size check above guarantees both
            // iterators have the same length.
            final String columnWidthStr = columnWidthsIterator.next();

            // An identifier string the table no longer knows is skipped here; its width entry has
            // already been consumed, which keeps the two lists aligned.
            final Object columnIdentifier = lookupColumnId(columnIdentifierStr);
            if (columnIdentifier == null) {
                continue;
            }

            Integer prefWidth = null;
            try {
                // Integer.decode also accepts a sign and hex prefixes such as "0x" or "#", and it
                // reads a leading zero as octal, so "010" becomes 8.
                prefWidth = Integer.decode(columnWidthStr);
            } catch (final NumberFormatException e) {
                DebugManager.getDefault().printDebug("Invalid width in preferences for column " +
                        columnIdentifierStr + ": " + columnWidthStr);
            }

            // The identifier can resolve and still have no column in the table; that case gives
            // null, and the entry is skipped.
            final TableColumn column = getColumnByIdentifier(columnIdentifier);
            if (column != null) {
                result.put(column, prefWidth);
            }
        }

        return result;
    }

    /**
     * Builds sort keys in stored order, so the first entry is the primary sort. Each key uses the
     * column's model index, not its view position, so it stays valid when columns are reordered.
     */
    protected List<SortKey> loadColumnSortOrder() {

        final List<String> sortColumns;
        final List<String> sortOrders;

        sortColumns = PreferenceNodeUtilities.getStringList(mPreferencesRoot, getSortColumnsPreferenceKey(mPreferencesBaseKeyName));
        sortOrders = PreferenceNodeUtilities.getStringList(mPreferencesRoot, getSortOrderPreferenceKey(mPreferencesBaseKeyName));
        final List<SortKey> result = new ArrayList<SortKey>(sortColumns.size());
        // Mismatched lengths log an error and return an empty list, just as loadVisibleColumns
        // does.
        if (sortColumns.size() != sortOrders.size()) {
            // They should always have the same number of entries; if not, something is wrong
            // and this shouldn't continue.
            DebugManager.getDefault().printError("Visible sort column identifier and sort order list sizes do not match: " +
                    sortColumns.size() + " versus " + sortOrders.size());
            return result;
        }
        
        final Iterator<String> sortColumnsIterator = sortColumns.iterator();
        final Iterator<String> sortOrdersIterator = sortOrders.iterator();
        while (sortColumnsIterator.hasNext())
        {
            final String sortColumnStr = sortColumnsIterator.next();
            final String sortOrderStr = sortOrdersIterator.next();

            final Object columnIdentifier = lookupColumnId(sortColumnStr);
            if (columnIdentifier == null) {
                continue;
            }

            // The sort order is converted before the column lookup, so it is computed even for
            // entries that are then skipped.
            final SortOrder sortOrder = preferenceValueToSortOrder(sortOrderStr);
            
            final TableColumn column = getColumnByIdentifier(columnIdentifier);
            if (column != null) {
                result.add(new SortKey(sortOrder, column.getModelIndex()));
            }
        }

        return result;
    }

    protected boolean loadHorizontalScrollbarEnabled() {
        // A node with no stored value yields the false passed here as the fallback.
        return mPreferencesRoot.getBoolean(getHorizontalScrollbarEnabledKey(mPreferencesBaseKeyName), false);
    }

    /**
     * Both lists must have equal lengths, because loadVisibleColumns discards everything when they
     * differ.
     */
    @Override
    protected void saveVisibleColumns(final List<String> columnIdList, final List<String> columnWidthList) {

        PreferenceNodeUtilities.setStringList(mPreferencesRoot,
                      getVisibleColumnsPreferenceKey(mPreferencesBaseKeyName),
                      columnIdList);

        PreferenceNodeUtilities.setStringList(mPreferencesRoot,
                      getVisibleColumnWidthsPreferenceKey(mPreferencesBaseKeyName),
                      columnWidthList);
    }

    /**
     * The column id list and the order list are written as a matched pair and must have equal
     * lengths, because loadColumnSortOrder discards everything when they differ.
     */
    @Override
    protected void saveSortOrder(final List<String> sortKeyColumnIdList, final List<String> sortKeyOrderList) {

        PreferenceNodeUtilities.setStringList(mPreferencesRoot,
                      getSortColumnsPreferenceKey(mPreferencesBaseKeyName),
                      sortKeyColumnIdList);
                
        PreferenceNodeUtilities.setStringList(mPreferencesRoot,
                      getSortOrderPreferenceKey(mPreferencesBaseKeyName),
                      sortKeyOrderList);
    }

    @Override
    protected void saveHorizontalScrollbarEnabled(final boolean horizontalScrollbarEnabled) {
        // The third argument is the value stored before this write, because Java evaluates
        // arguments before the call.
        mPreferencesRoot.putBoolean(getHorizontalScrollbarEnabledKey(mPreferencesBaseKeyName),
                                    horizontalScrollbarEnabled,
                                    loadHorizontalScrollbarEnabled());
    }

    /**
     * Logs a warning and returns null for an unknown string, so callers only need a null check.
     */
    private Object lookupColumnId(final String columnIdStr) {
        final Object result = getTable().lookupColumnIdentifier(columnIdStr);
        if (result == null) {
            DebugManager.getDefault().printWarning("Invalid column identifier string: " + columnIdStr);
        }

        return result;
    }

    private TableColumn getColumnByIdentifier(final Object columnIdentifier) {

        TableColumn result;

        // The table signals an unknown identifier by throwing IllegalArgumentException; converting
        // it to null lets the load loops skip the entry without aborting.
        try {
            result = getTable().getColumnByIdentifier(columnIdentifier);
        }
        catch (IllegalArgumentException e) {
            result = null;
        }

        return result;
    }
}
