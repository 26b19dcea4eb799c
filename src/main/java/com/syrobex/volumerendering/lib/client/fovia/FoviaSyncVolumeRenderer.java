/*
 * Renders on the calling thread: each renderNow call asks a SyncEngineRenderer for an image of the
 * requested size and draws it straight into the given Graphics2D. The engine is opened in
 * createResources and closed in releaseResources, so it exists only between those calls. All
 * asynchronous operations throw UnsupportedOperationException because results are never produced
 * later.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.volumerendering.lib.client.ImageAsyncRenderListener;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.IOException;

public class FoviaSyncVolumeRenderer extends FoviaVolumeRenderer {

    /**
     * Null until createResources runs and again after releaseResources.
     */
    private SyncEngineRenderer mRenderer;

    public FoviaSyncVolumeRenderer(FoviaVolumeDataContext foviaVolumeDataContext,
            LinearTransform1D normalizedPixelValueTransform) {
        super(foviaVolumeDataContext, normalizedPixelValueTransform);
    }

    @Override
    public boolean isSynchronousRenderer() {
        return true;
    }

    @Override
    public boolean isModified() {
        // Always true, since nothing is cached between paints and every repaint must render again.
        return true;
    }

    @Override
    public VolumeRenderParameters renderLast(Graphics2D g2, Dimension renderSize, boolean invert)
            throws VolumeRenderingException {
        throw new UnsupportedOperationException("Synchronous renderer does not support asynchronous operations");
    }

    @Override
    public void renderNowFinal(Graphics2D g2, VolumeRenderParameters renderParameters, Dimension size)
            throws VolumeRenderingException {
        try {
            checkState();

            // The third render argument is true here and false in renderNowInteractive, the only
            // difference between the two methods; the image is drawn with no transform, inverted
            // according to renderParameters.
            FoviaUtils.drawImage(g2,
                    FoviaUtils.extractBufferedImage(mRenderer.render(renderParameters, size, true, false)), null,
                    renderParameters.isInverted());
        } catch (IOException e) {
            // The renderer's validity is recorded in the exception so callers can see whether the
            // engine is still usable after the I/O failure.
            throw new VolumeRenderingException("Exception during synchronous render", mRenderer.isValid(), e);
        }
    }

    @Override
    public void renderNowInteractive(Graphics2D g2, VolumeRenderParameters renderParameters, Dimension size)
            throws VolumeRenderingException {
        try {
            checkState();

            FoviaUtils.drawImage(g2,
                    FoviaUtils.extractBufferedImage(mRenderer.render(renderParameters, size, false, false)), null,
                    renderParameters.isInverted());
        } catch (IOException e) {
            throw new VolumeRenderingException("Exception during synchronous render", mRenderer.isValid(), e);
        }
    }

    @Override
    public void renderRequestFinal(VolumeRenderParameters renderParameters, Dimension size)
            throws VolumeRenderingException {
        throw new UnsupportedOperationException("Synchronous renderer does not support asynchronous operations");
    }

    @Override
    public void renderRequestInteractive(VolumeRenderParameters renderParameters, Dimension size)
            throws VolumeRenderingException {
        throw new UnsupportedOperationException("Synchronous renderer does not support asynchronous operations");
    }

    @Override
    public void setImageRenderListener(ImageAsyncRenderListener imageRenderListener) {
        throw new UnsupportedOperationException("Synchronous renderer does not support asynchronous operations");
    }

    @Override
    public Coordinate4D getWorldCoordinate(Point2D p) {
        // Answered on the calling thread by the engine; it needs createResources to have run
        // first.
        return mRenderer.getWorldCoordinate(p);
    }

    @Override
    public void getWorldCoordinate(Point2D p, CallListener<?> listener) {
        // Only the direct form above is supported by this renderer.
        throw new UnsupportedOperationException();
    }

    @Override
    protected final void createResources() throws VolumeRenderingException {
        mRenderer = new SyncEngineRenderer(mFoviaVolumeDataContext, mNormalizedPixelValueTransform);
        mRenderer.open();
    }

    @Override
    protected final void releaseResources() {
        try {
            // Close failures are ignored so the reference is always cleared.
            mRenderer.close();
        } catch (IOException e) {
            // Ignore
        }
        mRenderer = null;
    }

}
