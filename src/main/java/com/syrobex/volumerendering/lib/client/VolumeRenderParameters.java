/*
 * Holds the settings for one render request. The view matrix is deep-copied both when stored and
 * when read. The window level is rebuilt as a new WindowLevel on each read. The transfer function
 * and handback object are kept and returned as given.
 */
package com.syrobex.volumerendering.lib.client;

import Jama.Matrix;

import com.syrobex.lib.imaging.WindowLevel;

public class VolumeRenderParameters {

    private final Matrix mViewTransform;
    private final double mAbsoluteZoomFactor;
    private final double mSlabThickness;
    private final FilterType mFilterType;
    private final WindowLevel mWindowLevel;
    private final boolean mInverted;
    private final View3DTransferFunction mTransferFunction;
    private final Object mHandbackObject;

    /**
     * The type parameter lets any object be passed as handback; getHandbackObject casts it back to
     * whatever type the caller expects.
     */
    public <T> VolumeRenderParameters(Matrix viewTransform, double absoluteZoomFactor, double slabThickness,
            FilterType filterType, WindowLevel windowLevel, boolean inverted,
            View3DTransferFunction transferFunction, T handbackObject) {
        // viewTransform must not be null, since its array is read here.
        mViewTransform = Matrix.constructWithCopy(viewTransform.getArray());
        mAbsoluteZoomFactor = absoluteZoomFactor;
        mSlabThickness = slabThickness;
        mFilterType = filterType;
        mWindowLevel = windowLevel;
        mInverted = inverted;
        mTransferFunction = transferFunction;
        mHandbackObject = handbackObject;
    }

    public Matrix getViewTransform() {
        return Matrix.constructWithCopy(mViewTransform.getArray());
    }

    public double getAbsoluteZoomFactor() {
        return mAbsoluteZoomFactor;
    }

    public double getSlabThickness() {
        return mSlabThickness;
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    public WindowLevel getRealWindowLevel() {
        // A null window level stays null rather than being rebuilt.
        return mWindowLevel != null ? new WindowLevel(mWindowLevel) : null;
    }

    public View3DTransferFunction getTransferFunction() {
        return mTransferFunction;
    }

    public boolean isInverted() {
        return mInverted;
    }

    @SuppressWarnings("unchecked") // Stored by the constructor.
    public final <T> T getHandbackObject() {
        // The cast is unchecked, so a mismatched type only fails with ClassCastException where the
        // caller uses the result.
        return (T)mHandbackObject;
    }

    /**
     * How the volume is drawn: a multiplanar reformat of a slab, combined by average, maximum or
     * minimum intensity, or a 3D view in parallel or perspective projection.
     */
    public enum FilterType {
        UNSPECIFIED,
        MPR_AVERAGE,
        MPR_MIP,
        MPR_MINIP,
        VIEW3D_PARALLEL,
        VIEW3D_PERSPECTIVE
    }
}
