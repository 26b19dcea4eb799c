/*
 * Holds a unit together with separate horizontal and vertical resolutions, all set once in the
 * constructor. The constructor does no checking, so zero, negative or null values pass through
 * unchanged.
 */
package com.syrobex.viewer.imageexport;

/**
 * The print resolution written into an exported image, in dots per unit.
 */
public final class ImagePrintSize {

    /**
     * The unit per which both resolutions are counted.
     */
    public enum ResolutionUnit {
        INCH, CENTIMETER
    }

    private final ResolutionUnit resolutionUnit;
    private final int xResolution;
    private final int yResolution;

    public ImagePrintSize(ResolutionUnit resolutionUnit, int xResolution, int yResolution) {
        this.resolutionUnit = resolutionUnit;
        this.xResolution = xResolution;
        this.yResolution = yResolution;
    }

    public ResolutionUnit getResolutionUnit() {
        return resolutionUnit;
    }

    public int getXResolution() {
        return xResolution;
    }

    public int getYResolution() {
        return yResolution;
    }
}
