/*
 * Holds the values of one ultrasound region, set once in the constructor and never changed
 * afterwards. The getters box the primitive fields, so they never return null. The pixel spacing
 * extractor compares them with int constants, which unboxes them again.
 */
package com.syrobex.lib.dicomtools;

/**
 * One item of the DICOM Sequence of Ultrasound Regions: its format, physical units and the
 * physical size of a pixel in it, and where it lies in the image.
 */
public class UltrasoundRegion {
    private final int mRegionSpatialFormat;
    private final int mPhysicalUnitX;
    private final int mPhysicalUnitY;
    private final double mPixelSpacingX;
    private final double mPixelSpacingY;
    /**
     * The bounds of the region in the image, kept exactly as given.
     */
    private final long mRegionLocationMinX;
    private final long mRegionLocationMinY;
    private final long mRegionLocationMaxX;
    private final long mRegionLocationMaxY;

    /**
     * Takes the values as given, with no checks: a spacing may be zero or negative, and a minimum
     * need not be below its maximum.
     */
    public UltrasoundRegion(int regionSpatialFormat, int physicalUnitX, int physicalUnitY, double pixelSpacingX,
            double pixelSpacingY, long regionLocationMinX, long regionLocationMinY, long regionLocationMaxX,
            long regionLocationMaxY) {
        mRegionSpatialFormat = regionSpatialFormat;
        mPhysicalUnitX = physicalUnitX;
        mPhysicalUnitY = physicalUnitY;
        mPixelSpacingX = pixelSpacingX;
        mPixelSpacingY = pixelSpacingY;
        mRegionLocationMinX = regionLocationMinX;
        mRegionLocationMinY = regionLocationMinY;
        mRegionLocationMaxX = regionLocationMaxX;
        mRegionLocationMaxY = regionLocationMaxY;
    }

    public Integer getRegionSpatialFormat() {
        return mRegionSpatialFormat;
    }

    public Integer getPhysicalUnitX() {
        return mPhysicalUnitX;
    }

    public Integer getPhysicalUnitY() {
        return mPhysicalUnitY;
    }

    /**
     * Stored in whatever unit the region has. The extractor reads it as centimetres only when both
     * physical units are 3.
     */
    public Double getPixelSpacingX() {
        return mPixelSpacingX;
    }

    public Double getPixelSpacingY() {
        return mPixelSpacingY;
    }

    public Long getRegionLocationMinX() {
        return mRegionLocationMinX;
    }

    public Long getRegionLocationMinY() {
        return mRegionLocationMinY;
    }

    public Long getRegionLocationMaxX() {
        return mRegionLocationMaxX;
    }

    public Long getRegionLocationMaxY() {
        return mRegionLocationMaxY;
    }
}
