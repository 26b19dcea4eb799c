/*
 * Decides whether a presentation state and its image apply the same modality transform. It checks
 * first whether either side carries a table item, and only then compares rescale values. Both
 * public methods only read the two accessors and keep no state. The presence of the first sequence
 * item is the test for a table; the presence of either rescale element is the test for a rescale.
 */
package com.syrobex.lib.rendering.dicompr;

import com.syrobex.lib.dicomtools.DicomValueAccessor;

import java.util.Arrays;

/**
 * Compares the modality LUT transform of a presentation state with that of its image: either a
 * linear rescale (slope 0028,1053 and intercept 0028,1052; 1 and 0 when absent) or a Modality LUT
 * Sequence (0028,3000).
 */
public final class ModalityLutTransformUtilities {

    static final int RESCALE_INTERCEPT = 489;
    static final int RESCALE_SLOPE = 490;
    static final int MODALITY_LUT_SEQUENCE = 505;
    static final int LUT_DESCRIPTOR = 506;
    static final int LUT_DATA = 509;
    /**
     * Relative tolerance used by isClose; for values below magnitude 1 it acts as an absolute
     * bound.
     */
    static final double TOLERANCE = 1e-6;

    private ModalityLutTransformUtilities() {
    }

    /** Whether neither side uses a modality LUT table (both are linear rescales). */
    public static boolean isLinearModalityLut(DicomValueAccessor presentationState, DicomValueAccessor image) {
        return !hasModalityLutSequence(presentationState) && !hasModalityLutSequence(image);
    }

    /**
     * Whether the presentation state's transform is the image's. A state that gives none (no
     * rescale and no table) takes the image's, so it is consistent.
     */
    public static boolean isModalityLutConsistent(DicomValueAccessor presentationState, DicomValueAccessor image) {
        boolean stateHasTable = hasModalityLutSequence(presentationState);
        boolean imageHasTable = hasModalityLutSequence(image);
        if (stateHasTable || imageHasTable) {
            // Only the image has a table, so the state is consistent only if it gives no rescale
            // of its own and thereby inherits the image's table.
            if (!stateHasTable) {
                return !hasRescale(presentationState);
            }
            // A state table against an image rescale is always a mismatch, even if both would map
            // pixels the same way.
            if (!imageHasTable) {
                return false;
            }
            // Only the first item of each sequence is compared.
            return isSameTable(presentationState.getSequenceItem(MODALITY_LUT_SEQUENCE, 0),
                image.getSequenceItem(MODALITY_LUT_SEQUENCE, 0));
        }
        // Neither side has a table and the state gives no rescale, so it inherits the image's
        // rescale.
        if (!hasRescale(presentationState)) {
            return true;
        }
        // Missing elements default to slope 1 and intercept 0. A state giving only slope 1
        // therefore matches an image with no rescale elements at all.
        return isClose(presentationState.getElementValueDouble(RESCALE_SLOPE, 1.0),
                image.getElementValueDouble(RESCALE_SLOPE, 1.0))
            && isClose(presentationState.getElementValueDouble(RESCALE_INTERCEPT, 0.0),
                image.getElementValueDouble(RESCALE_INTERCEPT, 0.0));
    }

    private static boolean hasModalityLutSequence(DicomValueAccessor accessor) {
        return accessor.getSequenceItem(MODALITY_LUT_SEQUENCE, 0) != null;
    }

    private static boolean hasRescale(DicomValueAccessor accessor) {
        return accessor.hasElement(RESCALE_SLOPE) || accessor.hasElement(RESCALE_INTERCEPT);
    }

    private static boolean isSameTable(DicomValueAccessor first, DicomValueAccessor second) {
        return sameValues(first.getElementValue(LUT_DESCRIPTOR), second.getElementValue(LUT_DESCRIPTOR))
            && sameValues(first.getElementValue(LUT_DATA), second.getElementValue(LUT_DATA));
    }

    /**
     * Wrapping each value in a one-element array lets deepEquals compare primitive arrays, such as
     * int[] or short[] LUT data, by content, and treats two nulls as equal. An Object[] against a
     * primitive array is unequal.
     */
    private static boolean sameValues(Object first, Object second) {
        if (first instanceof Object[] && second instanceof Object[]) {
            return Arrays.deepEquals((Object[]) first, (Object[]) second);
        }
        return Arrays.deepEquals(new Object[] {first}, new Object[] {second});
    }

    /**
     * The difference is scaled by the larger magnitude, floored at 1. Slopes 1000 and 1000.0005
     * differ by 5e-4, which is within 1e-6 × 1000.0005 ≈ 1e-3, so they match. Intercepts 0 and
     * 1e-5 differ by more than 1e-6 × 1, so they don't.
     */
    private static boolean isClose(double first, double second) {
        return Math.abs(first - second) <= TOLERANCE * Math.max(1.0, Math.max(Math.abs(first), Math.abs(second)));
    }
}
