/*
 * Represents a Fovia volume by its service location, its offset in that service and whether it has
 * an octree. releaseVolume flips an atomic flag and runs the release action given at construction
 * only on the first call, so repeated or concurrent releases free the volume just once.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A volume loaded into the Fovia renderer of a volume rendering service: where the volume sits in
 * the service, and whether an octree was built for it. Releasing it runs the release action once.
 */
public class FoviaVolumeDataContext implements VolumeDataContext {

    /**
     * Frees a volume in its service.
     */
    public interface ReleaseAction {
        void release(FoviaVolumeDataContext context) throws IOException;
    }

    private final ConnectionParameters mLocation;
    private final Long mVolumeOffset;
    private final boolean mHasOctree;
    private final ReleaseAction mReleaseAction;
    /**
     * Starts false; only releaseVolume sets it.
     */
    private final AtomicBoolean mIsReleased = new AtomicBoolean(false);

    /**
     * @param volumeOffset where the volume sits in the service, or null when the service lost it
     */
    public FoviaVolumeDataContext(ConnectionParameters location, Long volumeOffset, boolean hasOctree,
            ReleaseAction releaseAction) {
        mLocation = location;
        mVolumeOffset = volumeOffset;
        mHasOctree = hasOctree;
        mReleaseAction = releaseAction;
    }

    @Override
    public ConnectionParameters getLocation() {
        return mLocation;
    }

    @Override
    public boolean isRemote() {
        // Depends only on whether the location is local.
        return !mLocation.isLocal();
    }

    @Override
    public boolean isReleased() {
        return mIsReleased.get();
    }

    @Override
    public void releaseVolume() throws IOException {
        // The flag is set before the action runs, so a release action that throws still leaves the
        // context released, and the release is not tried again.
        if (mIsReleased.compareAndSet(false, true)) {
            mReleaseAction.release(this);
        }
    }

    @Override
    public String getConnectionInfo() {
        // The host and port joined by a colon.
        return mLocation.getHost() + ":" + mLocation.getPort();
    }

    public Long getVolumeOffset() {
        return mVolumeOffset;
    }

    public boolean hasOctree() {
        return mHasOctree;
    }
}
