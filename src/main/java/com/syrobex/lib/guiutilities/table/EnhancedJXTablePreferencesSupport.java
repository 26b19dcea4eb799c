package com.syrobex.lib.guiutilities.table;

import java.util.LinkedHashMap;

import org.jdesktop.swingx.decorator.SortOrder;

/**
 * Links an EnhancedJXTable to persistent storage. savePreferences may be called on every column,
 * width or sort change, so implementations should tolerate frequent calls.
 */
public interface EnhancedJXTablePreferencesSupport {

    /**
     * The default visible columns and their order, and the default sort keys. On return the table
     * will have its columns displayed/sorted in a order later restored from preferences or the
     * defaults provided.
     * 
     * @param defaultColumns The default visible columns and their columns. The column identifiers are used to persist this data,
     * so they cannot change between the 2 runs of the application.
     * @param defaultColumnSorts The default sort order keys. The column identifiers are used to persist this data,
     * so they cannot change between the 2 runs of the application.
     */
    public abstract void loadPreferences(LinkedHashMap<Object, Integer> defaultColumns, LinkedHashMap<Object, SortOrder> defaultColumnSorts);

    /**
     * Persists the state of the properties that are set by {@link #loadPreferences(LinkedHashMap, LinkedHashMap)}.
     * <p>
     * Default is to do nothing if preferences are disabled.
     */
    public abstract void savePreferences();

}
