/*
 * Converts transfer-function render state in both directions between a Fovia volume and its
 * advanced visualization attributes, like the slab persister but storing a transfer function
 * instead of a slab thickness. create builds a TransferFunctionRenderState from the stored series
 * UID, filter type, vectors and transfer function, with no check for missing values.
 * applyToAttributes writes those values from the volume together with its source SOP range,
 * creation algorithm and image count.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaVolumeDataset;
import Viewer.View3D.Fovia.SeriesImageInfo;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public class TransferFunctionPersister implements VolumeStateWriter, FoviaDatasetFactory {
    @Override
    public FoviaDatasetConsumer create(AdvancedVisualizationAttributes attributes) throws DicomException {
        String seriesUid = attributes.getOriginalDatasetSeriesUid();
        FilterType filterType = attributes.getRenderType();
        Coordinate4D v = attributes.getColumnVector();
        Coordinate4D u = attributes.getRowVector();
        View3DTransferFunction tf = attributes.getTransferFunction();

        return new TransferFunctionRenderState(seriesUid, filterType, v, u, tf);
    }

    @Override
    public void applyToAttributes(AdvancedVisualizationAttributes attributes, FoviaVolumeDataset volume) throws DicomException {
        String seriesUID = volume.getSource().getSeriesUid();
        // Each call makes a new render data provider; one supplies the filter type and another the
        // transfer function.
        FilterType rt = volume.createRenderDataProvider().getFilterType();
        View3DTransferFunction tf = volume.createRenderDataProvider().getTransferFunction();

        attributes.setOriginalDatasetSeriesUid(seriesUID);
        attributes.setRenderType(rt);
        attributes.setTransferFunction(tf);
        LocalSeries series = volume.getVolume();
        Coordinate4D u = series.getRowVector();
        Coordinate4D v = series.getColumnVector();
        attributes.setRowVector(u);
        attributes.setColumnVector(v);
        SeriesImageInfo info = volume.getSourceDataset().getSopRange();
        attributes.setSourceFirstSopUid(info.getFirstLabel());
        attributes.setSourceLastSopUid(info.getSecondLabel());
        attributes.setCreationAlgorithm(info.getDescription());
        attributes.setNumberOfImages(info.getSliceIndex());
    }
}
