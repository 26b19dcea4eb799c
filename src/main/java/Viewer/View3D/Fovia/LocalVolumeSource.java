/*
 * Loading strategy for a volume read on this machine. createVolume returns size statistics only
 * once the estimator finds the series uniform, and on the first uniform result it marks the
 * dataset loaded with the estimator's lossy flag. Loading parameters always name localhost with
 * compression 1.0, and canBeLoaded always returns true.
 */
package Viewer.View3D.Fovia;

import Viewer.Imaging.Dataset.DisplayState;
import Viewer.Imaging.Dataset.SeriesSizeEstimator;

import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

/**
 * This class supplies the volume used by FOVIA for rendering from a local (same computer) source.
 */
public class LocalVolumeSource extends AbstractVolumeLoadingStrategy {
    /**
     * Stays true until the first uniform estimate; it is passed to the estimator and ensures
     * setLoaded is called once.
     */
    private boolean isInitialPending = true;

    public LocalVolumeSource(String exclusiveConnectionId, ConnectionParameters connectionParameters,
            FoviaSourceDataset ds) {
        super(exclusiveConnectionId, connectionParameters, ds);
    }

    @Override
    public DisplayState createVolume() {
        SeriesSizeEstimator estimator = SeriesSizeEstimator.estimate(sourceDataset, sourceDataset.getImages(), isInitialPending);
        if (estimator.isUniform()) {
            if (isInitialPending) {
                isInitialPending = false;
                boolean isLossy = estimator.isLossy();
                sourceDataset.setLoaded(isLossy);
            }
            // The returned ratio is not used here.
            estimator.getResult();
            return estimator.getSizeStats();
        }
        // Null while the series is not uniform yet, so callers must handle a missing volume.
        return null;
    }

    @Override
    public VolumeLoadingParameters getVolumeLoadingParameters() {
        String host = "localhost";
        String sopUid = sourceDataset.getStudySeries().getSeriesInstanceUid();
        // A fixed compression target of 1.0 for local loads.
        double compression = 1.0;
        return createLoadingParameters(host, sopUid, compression);
    }

    @Override
    public boolean canBeLoaded() {
        return true;
    }
}
