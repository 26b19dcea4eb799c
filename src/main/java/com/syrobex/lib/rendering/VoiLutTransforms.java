/*
 * Chooses the VOI LUT transforms for a set of images, deciding the kind from the first image only.
 * Monochrome images get either one transform per median window level, with a sigmoid or linear
 * function, or one tabular transform per item of the VOI LUT sequence. Palette color and true
 * color images get a single linear transform whose window level is taken from the image. The
 * default mapping function is the shared function, or for tabular LUTs the first table's function.
 */
package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.List;

public class VoiLutTransforms {

    /**
     * An empty list throws IndexOutOfBoundsException at get(0). The full list is used only by the
     * sigmoid and linear paths, which take median window levels across it.
     */
    public static VoiLutTransformResult getVoiLutTransforms(List<ImageDicomValueAccessor> imageDicomValueAccessors) {
        ImageDicomValueAccessor dicomValueAccessor = imageDicomValueAccessors.get(0);
        if (ImagingDicomUtils.isMonochrome(dicomValueAccessor)) {
            return createMonochromeTransforms(imageDicomValueAccessors);
        }
        if (ImagingDicomUtils.isPaletteColor(dicomValueAccessor)) {
            return createIndexedColorTransform(imageDicomValueAccessors);
        }
        return createTrueColorTransform(dicomValueAccessor);
    }

    private static VoiLutTransformResult createMonochromeTransforms(List<ImageDicomValueAccessor> imageDicomValueAccessors) {
        ImageDicomValueAccessor dicomValueAccessor = imageDicomValueAccessors.get(0);
        // Sigmoid takes precedence over a lookup table, and linear is the fallback when neither
        // applies.
        if (isSigmoidFunction(dicomValueAccessor)) {
            return createSigmoidTransforms(imageDicomValueAccessors);
        }
        if (isTabularFunction(dicomValueAccessor)) {
            return createTabularTransforms(dicomValueAccessor);
        }
        return createLinearTransforms(imageDicomValueAccessors);
    }

    private static boolean isSigmoidFunction(ImageDicomValueAccessor dicomValueAccessor) {
        return ImagingDicomUtils.getVoiLutFunction(dicomValueAccessor) == VoiLutFunction.SIGMOID;
    }

    private static boolean isTabularFunction(ImageDicomValueAccessor dicomValueAccessor) {
        // The tabular path needs both element 476 and a first item in sequence 510.
        if (!dicomValueAccessor.hasElement(476)) {
            return false;
        }
        return hasVoiLutSequence(dicomValueAccessor);
    }

    private static boolean hasVoiLutSequence(ImageDicomValueAccessor dicomValueAccessor) {
        // 510 is the VOI LUT sequence element
        return dicomValueAccessor.getSequenceItem(510, 0) != null;
    }

    private static VoiLutTransformResult createSigmoidTransforms(List<ImageDicomValueAccessor> imageDicomValueAccessors) {
        return createFunctionalTransforms(imageDicomValueAccessors,
                PixelDisplayValueMappingFunctionFactory.createSigmoidFunction());
    }

    private static VoiLutTransformResult createLinearTransforms(List<ImageDicomValueAccessor> imageDicomValueAccessors) {
        return createFunctionalTransforms(imageDicomValueAccessors,
                PixelDisplayValueMappingFunctionFactory.createLinearFunction());
    }

    private static VoiLutTransformResult createFunctionalTransforms(
            List<ImageDicomValueAccessor> imageDicomValueAccessors, PixelDisplayValueMappingFunction pdvmf) {
        // Each window level yields one transform that shares the same function object and carries
        // the window level's own explanation. With no window levels, the result has a default
        // function but an empty transform list.
        ImmutableList<WindowLevel> windowLevels = WindowLevelUtils.computeMedianDicomWindowLevels(imageDicomValueAccessors);
        VoiLutTransformResult.Builder voiLutTransformResultBuilder = new VoiLutTransformResult.Builder();
        voiLutTransformResultBuilder.setDefaultMappingFunction(pdvmf);
        for (WindowLevel windowLevel : windowLevels) {
            VoiLutTransform transform = new VoiLutTransform(pdvmf, windowLevel, windowLevel.getExplanation());
            voiLutTransformResultBuilder.addTransform(transform);
        }
        return voiLutTransformResultBuilder.build();
    }

    private static VoiLutTransformResult createTabularTransforms(ImageDicomValueAccessor dicomValueAccessor) {
        boolean isSigned = RenderingDicomUtils.isSignedModalityLutTransformOutputRange(dicomValueAccessor);
        DoubleRange realPixelValueRange = RenderingDicomUtils.getRealPixelValueRange(dicomValueAccessor);
        // Every table in the sequence shares this one window level, which spans the real pixel
        // value range.
        WindowLevel defaultWindowLevel = WindowLevel.createWindowLevelFromRange(
                realPixelValueRange.getMinimum(), realPixelValueRange.getMaximum());

        ImageDicomValueAccessor[] voiLuts = dicomValueAccessor.getSequence(510);
        VoiLutTransformResult.Builder voiLutTransformResultBuilder = new VoiLutTransformResult.Builder();
        List<VoiLutTransform> voiLutTransforms = Lists.newArrayList();
        int voiLutIndex = 0;
        for (ImageDicomValueAccessor voiLut : voiLuts) {
            // voiLutIndex counts items in sequence order, so each table is created with its
            // position in the sequence.
            PixelDisplayValueMappingFunctionFactory.TabularPixelDisplayValueMappingFunction pdvmf = RenderingDicomUtils.createLookupTableMappingFunction(voiLut, voiLutIndex++, isSigned, realPixelValueRange);
            VoiLutTransform transform = new VoiLutTransform(pdvmf, defaultWindowLevel , pdvmf.getLookupTableExplanation());
            voiLutTransforms.add(transform);
        }
        voiLutTransformResultBuilder.addAllTransforms(voiLutTransforms);
        // get(0) throws if the sequence yields no items; routing reaches this method only after
        // item 0 of sequence 510 has been found.
        voiLutTransformResultBuilder.setDefaultMappingFunction(voiLutTransforms.get(0).getMappingFunction());

        return voiLutTransformResultBuilder.build();
    }

    private static VoiLutTransformResult createIndexedColorTransform(
            List<ImageDicomValueAccessor> imageDicomValueAccessors) {
        // The palette color and true color paths use only the first accessor and ignore the rest
        // of the list.
        ImageDicomValueAccessor dicomValueAccessor = imageDicomValueAccessors.get(0);
        PixelDisplayValueMappingFunction pdvmf = PixelDisplayValueMappingFunctionFactory.createLinearFunction();
        WindowLevel windowLevel = WindowLevelUtils.getPaletteColorWindowLevel(dicomValueAccessor);
        // No explanation is attached, and the same linear function also serves as the default.
        VoiLutTransform transform = new VoiLutTransform(pdvmf, windowLevel, Optional.<String>absent());
        return new VoiLutTransformResult(pdvmf, ImmutableList.of(transform));
    }

    private static VoiLutTransformResult createTrueColorTransform(ImageDicomValueAccessor dicomValueAccessor) {
        PixelDisplayValueMappingFunction pdvmf = PixelDisplayValueMappingFunctionFactory.createLinearFunction();
        WindowLevel windowLevel = WindowLevelUtils.getTrueColorWindowLevel(dicomValueAccessor);
        VoiLutTransform transform = new VoiLutTransform(pdvmf, windowLevel, Optional.<String>absent());
        return new VoiLutTransformResult(pdvmf, ImmutableList.of(transform));
    }

}
