package com.syrobex.lib.rendering;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Holds the default mapping function and the available transforms. Neither may be null, but the
 * transform list may be empty.
 */
public class VoiLutTransformResult {

    private final PixelDisplayValueMappingFunction mDefaultMappingFunction;
    private final ImmutableList<VoiLutTransform> mVoiLutTransforms;

    public VoiLutTransformResult(PixelDisplayValueMappingFunction defaultMappingFunction,
            ImmutableList<VoiLutTransform> voiLutTransforms) {
        mDefaultMappingFunction = Preconditions.checkNotNull(defaultMappingFunction);
        mVoiLutTransforms = Preconditions.checkNotNull(voiLutTransforms);
    }

    public PixelDisplayValueMappingFunction getDefaultMappingFunction() {
        return mDefaultMappingFunction;
    }

    public ImmutableList<VoiLutTransform> getVoiLutTransforms() {
        return mVoiLutTransforms;
    }

}
