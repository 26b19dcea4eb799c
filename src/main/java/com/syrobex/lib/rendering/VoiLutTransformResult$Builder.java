package com.syrobex.lib.rendering;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

/**
 * Transforms keep insertion order. build() throws NullPointerException if no default mapping
 * function was set. The list is copied at build, so later additions do not reach results already
 * built.
 */
public class VoiLutTransformResult$Builder
{
    private final List<VoiLutTransform> mVoiLutTransforms;
    private PixelDisplayValueMappingFunction mDefaultMappingFunction;
    
    public VoiLutTransformResult$Builder() {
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
        return new VoiLutTransformResult(mDefaultMappingFunction, ImmutableList.copyOf(mVoiLutTransforms));
    }
}
