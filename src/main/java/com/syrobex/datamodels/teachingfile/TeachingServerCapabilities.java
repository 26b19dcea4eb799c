/*
 * Bundles the server's anatomy and pathology option lists with its search capabilities. References
 * are kept and returned as given, with no copy or null check.
 */
package com.syrobex.datamodels.teachingfile;

import java.util.List;

/**
 * What the teaching file server offers: the anatomy and pathology choices and its search
 * capabilities.
 */
public class TeachingServerCapabilities
{
    private final List mAnatomyOptions;
    private final List mPathologyOptions;
    /**
     * Held by reference, so the lists and the map inside it are shared with whoever built it.
     */
    private final TeachingSearchCapabilities mSearchCapabilities;

    public TeachingServerCapabilities(final List anatomyOptions, final List pathologyOptions,
            final TeachingSearchCapabilities searchCapabilities)
    {
        mAnatomyOptions = anatomyOptions;
        mPathologyOptions = pathologyOptions;
        mSearchCapabilities = searchCapabilities;
    }

    public List getAnatomyOptions()
    {
        return mAnatomyOptions;
    }

    public List getPathologyOptions()
    {
        return mPathologyOptions;
    }

    public TeachingSearchCapabilities getSearchCapabilities()
    {
        return mSearchCapabilities;
    }
}
