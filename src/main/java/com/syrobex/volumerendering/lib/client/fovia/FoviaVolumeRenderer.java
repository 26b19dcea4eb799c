/*
 * Holds the renderer lifecycle shared by Fovia renderers, all under this object's lock. Subclasses
 * call checkState before rendering; it refuses a closed renderer or a released volume and creates
 * resources on first use. Changing the volume or calling dispose releases the resources so the
 * next checkState recreates them, while close releases them and blocks all later use.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeRenderer;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.io.IOException;

/**
 * A renderer of a volume loaded into the Fovia renderer. Its resources are created when it first
 * renders, and released when it is closed or its volume changes.
 */
public abstract class FoviaVolumeRenderer implements VolumeRenderer {

    /**
     * Not final: changeVolumeDataContext replaces it, and it can become null.
     */
    protected FoviaVolumeDataContext mFoviaVolumeDataContext;
    protected final LinearTransform1D mNormalizedPixelValueTransform;
    private boolean mHasResources;
    private boolean mIsClosed;

    protected FoviaVolumeRenderer(FoviaVolumeDataContext foviaVolumeDataContext,
            LinearTransform1D normalizedPixelValueTransform) {
        mFoviaVolumeDataContext = foviaVolumeDataContext;
        mNormalizedPixelValueTransform = normalizedPixelValueTransform;
    }

    protected abstract void createResources() throws VolumeRenderingException;

    protected abstract void releaseResources();

    /**
     * Creates the resources if needed.
     *
     * @throws VolumeRenderingException when the renderer is closed or its volume released
     */
    protected final synchronized void checkState() throws VolumeRenderingException {
        if (mIsClosed) {
            throw new VolumeRenderingException("The renderer is closed.", false, null);
        }
        if (mFoviaVolumeDataContext == null || mFoviaVolumeDataContext.isReleased()) {
            throw new VolumeRenderingException("The volume is not available.", false, null);
        }
        if (!mHasResources) {
            // If createResources throws, the flag stays false and the next call tries again.
            createResources();
            mHasResources = true;
        }
    }

    protected final synchronized boolean isClosed() {
        return mIsClosed;
    }

    /**
     * Renders the new volume from now on.
     */
    @Override
    public synchronized void changeVolumeDataContext(VolumeDataContext volumeDataContext) {
        releaseIfCreated();
        // The new context must be a FoviaVolumeDataContext, or the cast throws after the old
        // resources are already gone; null makes later checkState calls fail.
        mFoviaVolumeDataContext = (FoviaVolumeDataContext) volumeDataContext;
    }

    @Override
    public synchronized void dispose() throws IOException {
        releaseIfCreated();
    }

    @Override
    public synchronized void close() throws IOException {
        releaseIfCreated();
        mIsClosed = true;
    }

    /**
     * Called only from synchronized methods, so the flag and releaseResources always run under the
     * lock.
     */
    private void releaseIfCreated() {
        if (mHasResources) {
            releaseResources();
            mHasResources = false;
        }
    }
}
