package com.syrobex.lib.guiutilities.table.generic;

/**
 * An extractor that pulls comparable values.
 */
public interface ComparableExtractor<R> extends Extractor<R>
{
    Comparable<?> extractComparableValue(R object);

    /**
     * The cast to R is unchecked, so the argument type is not verified here.
     */
    @Override
    default Object extractValue(Object object)
    {
        return extractComparableValue((R) object);
    }
}
