/*
 * Supplies image info for a volume only when its source dataset has a reload requested, and
 * returns null otherwise. The info always reports itself as referenced, uses image id -1, and
 * reads the series UID from the source dataset on each call.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.imaging.ImageId;

class VolumeOverlayProvider implements ImageInfoFactory<FoviaVolumeDataset> {
    @Override
    public SeriesImageInfo create(final FoviaVolumeDataset volume) {
        if (!volume.getSourceDataset().isReloadRequested()) {
            return null;
        }
        return new SeriesImageInfo() {
            @Override
            public boolean isReferenced() {
                return true;
            }
            
            @Override
            public String getSeriesUid() {
                return volume.getSourceDataset().getSeriesUid();
            }

            @Override
            public ImageId getImageId() {
                return new ImageId(-1);
            }
        };
    }
}
