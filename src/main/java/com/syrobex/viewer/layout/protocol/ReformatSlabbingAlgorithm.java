/*
 * Lists the slab-combining algorithms for reformatted views, each with a UI label, a short label
 * and the volume-render filter type it maps to. The lookup method turns a stored name back into a
 * constant, or into null when no constant has that name.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.LabeledEnum;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public enum ReformatSlabbingAlgorithm implements LabeledEnum {
    AVERAGE("Average", "AVG", FilterType.MPR_AVERAGE),
    MIP("MIP", FilterType.MPR_MIP),
    MINIP("MINIP", FilterType.MPR_MINIP),
    /**
     * This constant has no filter type, so getFilterType returns null for it.
     */
    UNSUPPORTED("UNSUPPORTED", null);

    private final String mUiLabel;
    private final String mShortLabel;
    private final FilterType mFilterType;

    ReformatSlabbingAlgorithm(String uiLabel, String shortLabel, FilterType filterType) {
        mUiLabel = uiLabel;
        mShortLabel = shortLabel;
        mFilterType = filterType;
    }

    ReformatSlabbingAlgorithm(String shortLabel, FilterType filterType) {
        this(null, shortLabel, filterType);
    }

    @Override
    public String getUiLabel() {
        // Constants built with the two-argument constructor have no UI label, so MIP shows "MIP"
        // from name() while AVERAGE shows "Average".
        return (mUiLabel == null) ? name() : mUiLabel;
    }

    @Override
    public String getShortLabel() {
        return mShortLabel;
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    public static ReformatSlabbingAlgorithm lookup(String algorithmString) {
        try {
            return valueOf(algorithmString);
        }
        catch (IllegalArgumentException e) {
            return null;
        }
    }

}
