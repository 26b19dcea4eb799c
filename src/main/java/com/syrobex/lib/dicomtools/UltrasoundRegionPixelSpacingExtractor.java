/*
 * Reduces the ultrasound regions of an image to a single pixel spacing. getRealPhysicalDeltaInMm
 * asks the provider for the regions on each call, keeps only the qualifying ones and checks that
 * they agree. getPixelSpacing then also requires both values to be positive.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.collect.ImmutableList;

/**
 * Pixel spacing from ultrasound regions. Only 2D regions (spatial format 1) measured in
 * centimetres (physical units 3) count, and they must all agree on their physical deltas; the
 * spacing is then {row spacing, column spacing} = {delta Y, delta X} in millimetres, like DICOM
 * Pixel Spacing.
 */
public class UltrasoundRegionPixelSpacingExtractor {

    static final int SPATIAL_FORMAT_2D = 1;
    static final int PHYSICAL_UNITS_CM = 3;
    static final double MM_PER_CM = 10.0;
    /**
     * Applied to values already in millimetres, so regions whose spacings differ by up to 1e-9 mm
     * still count as agreeing.
     */
    static final double TOLERANCE = 1e-9;

    private final UltrasoundRegionDataProvider mProvider;

    /** A null provider gives no spacing. */
    public UltrasoundRegionPixelSpacingExtractor(UltrasoundRegionDataProvider provider) {
        mProvider = provider;
    }

    /** The spacing in mm when positive in both directions, else null. */
    public Double[] getPixelSpacing() {
        Double[] delta = getRealPhysicalDeltaInMm();
        // Written as !(x > 0) so that NaN is rejected along with zero and negative values.
        if (delta == null || !(delta[0] > 0) || !(delta[1] > 0)) {
            return null;
        }
        return delta;
    }

    /**
     * The agreed deltas in mm as {Y, X}, whatever their sign; null when no region counts or the
     * regions disagree.
     */
    public Double[] getRealPhysicalDeltaInMm() {
        if (mProvider == null) {
            return null;
        }
        // The provider must return a list; it is read fresh each time, never cached.
        ImmutableList<UltrasoundRegion> regions = mProvider.getUltrasoundRegions();
        Double deltaX = null;
        Double deltaY = null;
        for (UltrasoundRegion region : regions) {
            // The getters return boxed values, and comparing them with int constants unboxes them,
            // so this compares numbers, not references. A region skipped here can never cause a
            // disagreement.
            if (region.getRegionSpatialFormat() != SPATIAL_FORMAT_2D
                || region.getPhysicalUnitX() != PHYSICAL_UNITS_CM || region.getPhysicalUnitY() != PHYSICAL_UNITS_CM) {
                continue;
            }
            // Example: 0.025 cm per pixel becomes 0.25 mm.
            double x = region.getPixelSpacingX() * MM_PER_CM;
            double y = region.getPixelSpacingY() * MM_PER_CM;
            if (deltaX == null) {
                deltaX = x;
                deltaY = y;
            } else if (Math.abs(deltaX - x) > TOLERANCE || Math.abs(deltaY - y) > TOLERANCE) {
                return null;
            }
        }
        // An empty list, or one with no qualifying region, leaves deltaX null and so gives null.
        return deltaX == null ? null : new Double[] {deltaY, deltaX};
    }
}
