/*
 * Ties a dataset to the volume loaded for it. The volume in use is swapped in together with the
 * strategy that loaded it, released, or marked invalid when its service lost it, and load progress
 * is reported as a fraction.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * A dataset whose volume is loaded into a volume rendering service, and the volume it has.
 */
public interface VolumeSourceDataset {

    String getInstanceUid();

    /**
     * The volume in use, or null while there is none.
     */
    VolumeDataContext getVolumeDataContext();

    /**
     * Puts in the volume loaded by the strategy in place of the one in use.
     */
    void setVolumeDataContext(VolumeDataContext volumeDataContext, VolumeLoadingStrategy strategy);

    /**
     * Releases the volume in use; afterwards there is none.
     */
    void releaseVolumeDataContext();

    /**
     * Its service lost the volume in use, which can no longer be rendered.
     */
    void markSourceInvalid();

    boolean isSourceUsable();

    /**
     * Whether the dataset's volume can be rendered in 3D (the service builds an octree for it),
     * not only resliced.
     */
    boolean isVolumeRenderingCapable();

    /**
     * Asks for the dataset's volume to be loaded again.
     */
    void requestReload();

    /**
     * How much of the volume is loaded, from 0.0 to 1.0.
     */
    void setFractionDone(double fractionDone);
}
