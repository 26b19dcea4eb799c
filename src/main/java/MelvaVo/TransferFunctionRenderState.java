/*
 * Reapplies stored transfer-function rendering to a Fovia volume. It sets the plane's row and
 * column vectors through a ReslicePlaneController over the volume and its source dataset, then
 * sets the filter type and transfer function.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaVolumeDataset;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

/**
 * A renderState that handles the minimal information necessary to reconstruct a Transfer Function
 */
class TransferFunctionRenderState implements FoviaDatasetConsumer {
    private final String seriesUid;
    private final FilterType filterType;
    private final Coordinate4D columnVector;
    private final Coordinate4D rowVector;
    private final View3DTransferFunction transferFunction;


    public TransferFunctionRenderState(String seriesUid, FilterType filterType, Coordinate4D columnVector, Coordinate4D rowVector, View3DTransferFunction tf) {
        this.seriesUid = seriesUid;
        this.filterType = filterType;
        this.columnVector = columnVector;
        this.rowVector = rowVector;
        this.transferFunction = tf;
    }

    @Override
    public void consume(FoviaVolumeDataset volume) {
        // The volume must come from the series the attributes were saved for; a different source
        // series UID aborts with IllegalStateException before anything on the volume changes.
        if (!volume.getSource().getSeriesUid().equals(seriesUid)) {
            throw new IllegalStateException("Why aren't the Series UIDs not the same in the dataset " +
                    "and the DicomObject?");
        }

        ReslicePlaneController controller = new ReslicePlaneController(volume.getVolume(),
                volume.getSourceDataset());
        // Unlike the slab state, no slab thickness or angle is set.
        controller.setPlaneVectors(rowVector, columnVector);
        volume.setFilterType(filterType);
        volume.setTransferFunction(transferFunction);
    }
}
