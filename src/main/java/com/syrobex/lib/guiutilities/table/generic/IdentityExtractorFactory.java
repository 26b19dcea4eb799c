/*
 * Wraps one ready-made extractor so it can be passed wherever an ExtractorFactory is expected;
 * every table built from the factory shares that single extractor.
 */
package com.syrobex.lib.guiutilities.table.generic;

/**
 * Ignores the model and returns the same extractor instance on every call.
 */
public class IdentityExtractorFactory<X extends ComparableExtractor<?>, P extends GenericModel> implements ExtractorFactory<X, P>
{
    /**
     * The one extractor that create hands out.
     */
    private final X mExtractor;

    public IdentityExtractorFactory(final X extractor)
    {
        mExtractor = extractor;
    }

    public static <R, P extends GenericModel> IdentityExtractorFactory<ComparableExtractor<R>, P> createFactory(
            final ComparableExtractor<R> extractor)
    {
        return new IdentityExtractorFactory<ComparableExtractor<R>, P>(extractor);
    }

    /**
     * The model class only fixes the model type for the compiler.
     */
    public static <R, P extends GenericModel> IdentityExtractorFactory<ComparableExtractor<R>, P> createFactory(
            final ComparableExtractor<R> extractor, final Class<P> modelClass)
    {
        return new IdentityExtractorFactory<ComparableExtractor<R>, P>(extractor);
    }

    @Override
    public X create(final P parent)
    {
        // The parent is ignored, so an extractor used here cannot draw on the model.
        return mExtractor;
    }
}
