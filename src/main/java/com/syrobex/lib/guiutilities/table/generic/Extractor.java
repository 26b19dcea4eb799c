package com.syrobex.lib.guiutilities.table.generic;

/**
 * A class that can extract data from objects to display in a column.
 */
public interface Extractor<R>
{
    /**
     * ComparableExtractor overrides this, so its values are also Comparable.
     */
    Object extractValue(R object);
}
