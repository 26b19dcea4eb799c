/*
 * Resolves the FilterValueConverter for a table column in three steps: a converter registered here
 * with putFilterValueConverter, else whatever the delegate given to the constructor returns, else
 * one shared GenericFilterValueConverter.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Map;

public class ColumnFilterValueConverterMap implements ColumnFilterValueConverter {

    /**
     * Shared by every instance that has no delegate; GenericFilterValueConverter has no instance
     * state.
     */
    private static final FilterValueConverter FALLBACK_FILTER_VALUE_CONVERTER = new GenericFilterValueConverter();

    private final Map<GenericTableColumn, FilterValueConverter> mColumnFilterValueConverters;
    /**
     * Delegate asked for columns not registered here; null with the no-argument constructor, so
     * lookup then ends at the fallback.
     */
    private final ColumnFilterValueConverter mCopyColumnFilterValueConverter;

    public ColumnFilterValueConverterMap() {
        mColumnFilterValueConverters = Maps.newHashMap();
        mCopyColumnFilterValueConverter = null;
    }

    public ColumnFilterValueConverterMap(ColumnFilterValueConverter copyColumnFilterValueConverter) {
        mColumnFilterValueConverters = Maps.newHashMap();
        mCopyColumnFilterValueConverter = copyColumnFilterValueConverter;
    }

    /**
     * A later put for the same column replaces the earlier converter; putting null makes
     * getConverter treat the column as unregistered again.
     */
    public void putFilterValueConverter(GenericTableColumn column, FilterValueConverter filterValueConverter) {
        mColumnFilterValueConverters.put(column, filterValueConverter);
    }

    @Override
    public FilterValueConverter getConverter(GenericTableColumn column) {
        FilterValueConverter converter = mColumnFilterValueConverters.get(column);
        if (converter != null) {
            return converter;
        }
        if (mCopyColumnFilterValueConverter == null) {
            return FALLBACK_FILTER_VALUE_CONVERTER;
        }
        return mCopyColumnFilterValueConverter.getConverter(column);
    }

}
