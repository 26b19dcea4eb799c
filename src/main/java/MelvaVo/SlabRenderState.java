/*
 * Holds slab reslice settings read back from stored attributes and applies them to a Fovia volume.
 * It sets the plane's row and column vectors and passes the slab thickness to setAngle on a
 * ReslicePlaneController built over the volume and its source dataset, then sets the filter type.
 * consume throws IllegalStateException when the volume's source series UID differs from the stored
 * one.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaVolumeDataset;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

class SlabRenderState implements FoviaDatasetConsumer {
    private final String seriesUid;
    private final FilterType filterType;
    private final Coordinate4D columnVector;
    private final Coordinate4D rowVector;
    private final double slabThickness;

    public SlabRenderState(String seriesUid, FilterType filterType, Coordinate4D columnVector, Coordinate4D rowVector, double slabThickness) {
        this.seriesUid = seriesUid;
        this.filterType = filterType;
        this.columnVector = columnVector;
        this.rowVector = rowVector;
        this.slabThickness = slabThickness;
    }

    @Override
    public void consume(FoviaVolumeDataset volume) {
        if (!volume.getSource().getSeriesUid().equals(seriesUid)) {
            throw new IllegalStateException("Why aren't the Series UIDs not the same in the dataset " +
                    "and the DicomObject?");
        }

        ReslicePlaneController controller = new ReslicePlaneController(volume.getVolume(),
                volume.getSourceDataset());
        controller.setPlaneVectors(rowVector, columnVector);
        controller.setAngle(slabThickness);
        volume.setFilterType(filterType);
    }
}
