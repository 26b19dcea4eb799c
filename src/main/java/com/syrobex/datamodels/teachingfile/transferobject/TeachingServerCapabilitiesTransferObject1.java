/*
 * Carries the anatomy and pathology option lists and the search capabilities of a
 * TeachingServerCapabilities, and rebuilds one from them by reference.
 */
package com.syrobex.datamodels.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.datamodels.teachingfile.TeachingServerCapabilities;

import java.util.List;

/**
 * Transfer form of TeachingServerCapabilities.
 */
public class TeachingServerCapabilitiesTransferObject1 {

    private List mAnatomyOptions;
    private List mPathologyOptions;
    /**
     * Typed as the model class itself, so the same nested instance is handed to the rebuilt
     * object, with its lists and map shared.
     */
    private TeachingSearchCapabilities mSearchCapabilities;

    public TeachingServerCapabilitiesTransferObject1() {
    }

    public TeachingServerCapabilitiesTransferObject1(TeachingServerCapabilities source) {
        mAnatomyOptions = source.getAnatomyOptions();
        mPathologyOptions = source.getPathologyOptions();
        mSearchCapabilities = source.getSearchCapabilities();
    }

    public TeachingServerCapabilities readResolve() {
        return new TeachingServerCapabilities(mAnatomyOptions, mPathologyOptions, mSearchCapabilities);
    }
}
