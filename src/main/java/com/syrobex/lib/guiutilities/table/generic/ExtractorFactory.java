/*
 * Builds an extractor of type X bound to the given parent model.
 */
package com.syrobex.lib.guiutilities.table.generic;

public interface ExtractorFactory<X extends ComparableExtractor<?>, P extends GenericModel>
{
    X create(P parent);
}
