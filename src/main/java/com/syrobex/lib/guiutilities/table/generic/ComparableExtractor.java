package com.syrobex.lib.guiutilities.table.generic;

/**
 * An extractor that pulls comparable values.
 */
public interface ComparableExtractor<R> extends Extractor<R>
{
    /**
     * The extracted value, which an extractor of this kind makes Comparable.
     */
    default Comparable<?> extractComparableValue(R object)
    {
        return (Comparable<?>) extractValue(object);
    }
}
