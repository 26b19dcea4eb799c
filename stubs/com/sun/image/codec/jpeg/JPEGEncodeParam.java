/*
 * Stand-in for the old com.sun.image.codec.jpeg codec (gone from the JDK): how to write a JPEG, its
 * quality and its JFIF density.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

    public static final int DENSITY_UNIT_ASPECT_RATIO = 0;
    public static final int DENSITY_UNIT_DOTS_INCH = 1;
    public static final int DENSITY_UNIT_DOTS_CM = 2;

    private float mQuality = 0.75f;
    private int mDensityUnit = DENSITY_UNIT_ASPECT_RATIO;
    private int mXDensity = 1;
    private int mYDensity = 1;

    JPEGEncodeParam() {
    }

    /** quality from 0 to 1; forceBaseline keeps the quantisation tables within baseline JPEG. */
    public void setQuality(float quality, boolean forceBaseline) {
        // forceBaseline is ignored here, though the old codec applied it to the quantisation
        // tables.
        mQuality = Math.max(0f, Math.min(1f, quality));
    }

    public float getQuality() {
        return mQuality;
    }

    public void setDensityUnit(int unit) {
        mDensityUnit = unit;
    }

    public int getDensityUnit() {
        return mDensityUnit;
    }

    public void setXDensity(int density) {
        mXDensity = density;
    }

    public int getXDensity() {
        return mXDensity;
    }

    public void setYDensity(int density) {
        mYDensity = density;
    }

    public int getYDensity() {
        return mYDensity;
    }
}
