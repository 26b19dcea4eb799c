/*
 * Loading strategy for a volume served by a remote server, found from the series' PACS location
 * host. The host is read once in the constructor; when it is absent, canBeLoaded is false and
 * getVolumeLoadingParameters throws. The compression target is computed on first use and cached,
 * and needsVolumeReload compares it with the Y position of the dataset's existing volume
 * parameters. createVolume builds new settings only when the dataset has a volume data context and
 * otherwise returns the last ones built.
 */
package Viewer.View3D.Fovia;

import MelvaVo.PacsSeriesLocation;

import Viewer.Imaging.Dataset.DatasetUtils;
import Viewer.Imaging.Dataset.DisplayState;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

/**
 * This class supplies the volume used by FOVIA for rendering from a remote source.
 */
public class RemoteVolumeSource extends AbstractVolumeLoadingStrategy {

    /**
     * Ensures the lossy flag is set on the dataset only once.
     */
    private boolean firstLoad = true;
    /**
     * Zero marks the target as not yet computed, so a computed value of zero is recomputed on
     * every call.
     */
    private double qualityTarget = 0.0; // not initialized
    /**
     * Last settings built; stays null until a volume data context has been seen.
     */
    private DisplayState cachedVolume;
    /**
     * Field initializers run after the super constructor, so sourceDataset is already set here.
     */
    private final Series seriesInfo = sourceDataset.getWrappedReader().getStudySeries();
    private final String remoteServiceId;

    public RemoteVolumeSource(String exclusiveConnectionId, ConnectionParameters connectionParameters,
            FoviaSourceDataset ds) {
        super(exclusiveConnectionId, connectionParameters, ds);
        SeriesSource dataSource = seriesInfo.getDataSource();
        if (dataSource instanceof PacsSeriesLocation) {
            PacsSeriesLocation psl = (PacsSeriesLocation) dataSource;
            // The host doubles as the remote service id passed in the loading parameters.
            remoteServiceId = psl.getHost();
        } else {
            remoteServiceId = null;
        }
    }

    @Override
    public DisplayState createVolume() {
        if (sourceDataset.getVolumeDataContext() != null) {
            cachedVolume = createSettings();
            updateLossyFlag();
        }
        return cachedVolume;
    }

    @Override
    public VolumeLoadingParameters getVolumeLoadingParameters() {
        String sopUid = seriesInfo.getSeriesInstanceUid();
        if (!canBeLoaded()) {
            throw new IllegalStateException("This series " + sopUid + " cannot be loaded on a remote VRS.");
        }
        return createLoadingParameters(remoteServiceId, sopUid, getCompressionTarget());
    }

    @Override
    public boolean needsVolumeReload() {
        DisplayState existingSettings = sourceDataset.getVolumeParams();
        // Exact double comparison: a target of 0.5 against a stored Y of 0.7 asks for a reload, as
        // does having no stored settings.
        return existingSettings == null || getCompressionTarget() != existingSettings.getPositionY();
    }

    private double getCompressionTarget() {
        // Starts from the source scale, replaces it with the current image's Y position when that
        // image can be shown, and otherwise raises it to the existing Y if higher. For example,
        // scale 0.6 with a hidden image and stored Y 0.8 gives 0.8.
        if (qualityTarget == 0) {
            ImageDataset render = sourceDataset.getWrappedReader();
            ImageId imageId = render.getCurrentImage();
            qualityTarget = sourceDataset.getSource().getScale();
            if (DatasetUtils.canShowImage(render, imageId)) {
                qualityTarget = sourceDataset.getWrappedReader().getImageState(imageId).getDisplayState().getPositionY();
            } else {
                DisplayState existingSettings = sourceDataset.getVolumeParams();
                if (existingSettings != null && existingSettings.getPositionY() > qualityTarget) {
                    qualityTarget = existingSettings.getPositionY();
                }
            }

        }
        return qualityTarget;
    }

    private void updateLossyFlag() {
        if (firstLoad) {
            firstLoad = false;
            ImageDataset render = sourceDataset.getWrappedReader();
            ImageId imageId = render.getCurrentImage();
            boolean isLossy = SeriesHeaderUtils
                    .isLossyCompressedImage(render.getSeriesHeader(), imageId);
            sourceDataset.setLoaded(isLossy);
        }
    }

    private DisplayState createSettings() {
        DisplayState newSetting = new DisplayState();
        // X is 1.0 at targets of 1.0 or more and 0.7 below; Y is the cached target, which is still
        // 0.0 if getCompressionTarget has not run yet.
        newSetting.setPosition((qualityTarget >= 1.0) ? 1.0 : 0.7, qualityTarget);
        newSetting.setScale(100.0);
        newSetting.setTimestamp(100L);
        newSetting.setInverted(true);
        return newSetting;
    }

    @Override
    public boolean canBeLoaded() {
        return remoteServiceId != null;
    }
}
