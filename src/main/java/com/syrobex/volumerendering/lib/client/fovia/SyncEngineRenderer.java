/*
 * Stand-in for the binding to the Fovia volume renderer, a native library that is not part of
 * this program. It keeps the geometry of the last request, so that points of a rendered image can
 * be located, but rendering itself reports the renderer as not installed.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import Jama.Matrix;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Renders a volume of the Fovia renderer on the caller's thread.
 */
public class SyncEngineRenderer {

    /**
     * One render: the parameters, the image size, and whether the image is of final quality.
     */
    public static final class RenderRequest {
        private final VolumeRenderParameters mParameters;
        private final Dimension mSize;
        private final boolean mFinalRender;

        public RenderRequest(VolumeRenderParameters parameters, Dimension size, boolean finalRender) {
            mParameters = parameters;
            // Copied, so later changes to the caller's Dimension do not alter the request; getSize
            // hands out a copy for the same reason, while the parameters object is kept as given.
            mSize = new Dimension(size);
            mFinalRender = finalRender;
        }

        public VolumeRenderParameters getParameters() {
            return mParameters;
        }

        public Dimension getSize() {
            return new Dimension(mSize);
        }

        public boolean isFinalRender() {
            return mFinalRender;
        }
    }

    private final FoviaVolumeDataContext mContext;
    private final LinearTransform1D mNormalizedPixelValueTransform;
    /**
     * Volatile because open and close may run on another thread than render; RenderStreamedThread
     * opens and closes from its caller's thread and renders on its own.
     */
    private volatile boolean mIsOpen;
    /**
     * Starts true and is set false by every render call that gets past the open check; nothing
     * sets it back.
     */
    private volatile boolean mIsValid = true;
    /**
     * Written by render before it throws and read by getWorldCoordinate, so points can still be
     * located for the last request.
     */
    private volatile VolumeRenderParameters mLastParameters;

    public SyncEngineRenderer(FoviaVolumeDataContext context, LinearTransform1D normalizedPixelValueTransform) {
        mContext = context;
        mNormalizedPixelValueTransform = normalizedPixelValueTransform;
    }

    public void open() {
        mIsOpen = true;
    }

    public void close() throws IOException {
        mIsOpen = false;
    }

    public boolean isValid() {
        return mIsValid;
    }

    /**
     * Compares by identity, not with equals.
     */
    public boolean hasSameContext(FoviaVolumeDataContext context) {
        return mContext == context;
    }

    public LinearTransform1D getNormalizedPixelValueTransform() {
        return mNormalizedPixelValueTransform;
    }

    /**
     * @param finalRender whether the image is of final quality rather than interactive
     * @param offscreen whether the image is for pixel data rather than for the screen
     */
    public BufferedImage render(VolumeRenderParameters parameters, Dimension size, boolean finalRender,
            boolean offscreen) throws IOException {
        // Checked before anything is recorded, so a render on a closed renderer leaves the last
        // parameters and isValid unchanged.
        if (!mIsOpen) {
            throw new IOException("The renderer is not open.");
        }
        mLastParameters = parameters;
        mIsValid = false;
        throw new IOException("The Fovia volume renderer is not installed; the volume from "
                + mContext.getConnectionInfo() + " cannot be rendered.");
    }

    /**
     * The point of the last requested image in patient coordinates, or null before any request.
     */
    public Coordinate4D getWorldCoordinate(Point2D point) {
        // Read once into a local, so one request's parameters are used throughout even if render
        // runs meanwhile.
        VolumeRenderParameters parameters = mLastParameters;
        if (parameters == null) {
            return null;
        }
        // The image point becomes the homogeneous column (x, y, 0, 1) and is multiplied by the
        // view transform, which must be a Matrix with four columns; for example, (10, 20) becomes
        // (10, 20, 0, 1).
        Matrix world = parameters.getViewTransform().times(
                new Matrix(new double[][] { { point.getX() }, { point.getY() }, { 0.0 }, { 1.0 } }));
        // Rows 0 to 2 give x, y and z; the fourth row is dropped without dividing by it.
        return new Coordinate4D(world.get(0, 0), world.get(1, 0), world.get(2, 0));
    }
}
