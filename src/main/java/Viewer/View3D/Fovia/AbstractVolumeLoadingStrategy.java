/*
 * Base for volume loading strategies. The operation key, session id and study name are fixed at
 * construction, and the server's loading parameters are built from the source dataset's image
 * range, pixel shift and bounds. Subclasses supply createVolume. getVolume caches its result
 * lazily, while needsVolumeReload rebuilds it on every call and compares it with the dataset's
 * current volume parameters. cancel sets a volatile flag that isCancelled reads, and also cancels
 * any load operation registered under the key.
 */
package Viewer.View3D.Fovia;

import MelvaVo.BuildFlags;

import Viewer.Imaging.Dataset.DisplayState;

import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.VolumeLoadOperation;
import com.syrobex.volumerendering.lib.client.VolumeLoadOperationKey;
import com.syrobex.volumerendering.lib.client.VolumeLoadingStrategy;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

abstract class AbstractVolumeLoadingStrategy implements VolumeLoadingStrategy {
    public static String versionString = "MelvaVo version "+BuildFlags.getFullVersion();

    private final String studyName;
    private final String sessionId;
    private volatile boolean cancelled = false;
    private final VolumeLoadOperationKey loadOperationKey;
    protected final FoviaSourceDataset sourceDataset;
    protected DisplayState volume = null;

    protected AbstractVolumeLoadingStrategy( String studyName, ConnectionParameters parameters, FoviaSourceDataset dataset ) {
        this.studyName = studyName;
        this.sessionId = parameters.getSessionId();
        this.sourceDataset = dataset;
        // The key pairs the dataset's instance UID with the connection parameters, so cancel can
        // later look up the running operation with it.
        this.loadOperationKey = new VolumeLoadOperationKey(dataset.getInstanceUid(), parameters);
    }

    @Override
    public VolumeLoadOperationKey getVolumeLoadOperationKey() {
        return loadOperationKey;
    }

    @Override
    public void cancel() {
        cancelled = true;
        // The lookup can return null when no operation is registered for the key; the flag is
        // still set, so later isCancelled checks see the cancel.
        VolumeLoadOperation op = VolumeLoadOperation.get(loadOperationKey);
        if ( null != op )
            op.cancel();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public DisplayState getVolume() {
        if ( null == volume )
            volume = createVolume();
        return volume;
    }

    public abstract DisplayState createVolume();

    @Override
    public boolean needsVolumeReload() {
        // Overwrites the cached volume, so later getVolume calls return this fresh instance rather
        // than the earlier one.
        volume = createVolume();
        DisplayState v2 = sourceDataset.getVolumeParams();
        // A reload is needed if either state is missing or their Y positions differ; for example,
        // positions 10.0 and 12.5 give true.
        return ( null == volume ) || (null == v2) || ( volume.getPositionY() != v2.getPositionY() );
    }


    /**
     * The two names and storedRatio are passed through unchanged, and the final argument is always
     * null.
     */
    protected final VolumeLoadingParameters createLoadingParameters(String volumeName, String presetName, double storedRatio) {
        SeriesImageInfo sopRange = sourceDataset.getSopRange();
        return new VolumeLoadingParameters(
                volumeName,
                presetName,
                sopRange.getDescription(),
                sopRange.getFirstLabel(),
                sopRange.getSecondLabel(),
                sourceDataset.getFoviaPixelShift(),
                storedRatio,
                sourceDataset.getDicomVolumeBounds(),
                versionString,
                studyName,
                sessionId,
                null);
    }
}
