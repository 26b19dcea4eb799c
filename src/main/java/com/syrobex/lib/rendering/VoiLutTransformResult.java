/*
 * Holds the default mapping function together with the VOI LUT transforms offered for an image,
 * plus a mutable Builder that collects them before producing the immutable result. The constructor
 * null-checks both fields.
 */
package com.syrobex.lib.rendering;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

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

    public static class Builder
    {
        /**
         * Mutable collector; build copies it, so transforms added after a build do not appear in
         * results already built.
         */
        private final List<VoiLutTransform> mVoiLutTransforms;
        /**
         * Not checked when set; if it is still null at build, the constructor's check throws
         * NullPointerException.
         */
        private PixelDisplayValueMappingFunction mDefaultMappingFunction;

        public Builder() {
            mVoiLutTransforms = Lists.newArrayList();
        }

        public void setDefaultMappingFunction(PixelDisplayValueMappingFunction defaultMappingFunction) {
            mDefaultMappingFunction = defaultMappingFunction;
        }

        public void addTransform(VoiLutTransform voiLutTransform) {
            mVoiLutTransforms.add(voiLutTransform);
        }

        public void addAllTransforms(Collection<VoiLutTransform> voiLutTransforms) {
            mVoiLutTransforms.addAll(voiLutTransforms);
        }

        public VoiLutTransformResult build() {
            // ImmutableList.copyOf also rejects null elements, so a null passed to addTransform
            // fails here.
            return new VoiLutTransformResult(mDefaultMappingFunction, ImmutableList.copyOf(mVoiLutTransforms));
        }
    }
}
