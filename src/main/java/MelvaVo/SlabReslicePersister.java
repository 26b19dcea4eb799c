/*
 * Converts slab reslice state in both directions between a Fovia volume and its advanced
 * visualization attributes. create reads the source series UID, filter type, column and row
 * vectors and slab thickness into a SlabRenderState. applyToAttributes writes the same values from
 * a volume, plus the source SOP range, creation algorithm and image count that
 * FoviaDatasetUtils.createDescriptor reads back.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaVolumeDataset;
import Viewer.View3D.Fovia.SeriesImageInfo;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public class SlabReslicePersister implements VolumeStateWriter, FoviaDatasetFactory {
    @Override
    public FoviaDatasetConsumer create(AdvancedVisualizationAttributes attributes) throws DicomException {
        String seriesUid = attributes.getOriginalDatasetSeriesUid();
        FilterType filterType = attributes.getRenderType();
        Coordinate4D v = attributes.getColumnVector();
        Coordinate4D u = attributes.getRowVector();
        double thickness = attributes.getSlabThickness();
        // A thickness equal to Double.MAX_VALUE is treated as absent and rejected with
        // DicomException rather than rendered.
        if (thickness == Double.MAX_VALUE) {
            throw new DicomException("Missing slab thickess");
        }

        return new SlabRenderState(seriesUid, filterType, v, u, thickness);
    }

    @Override
    public void applyToAttributes(AdvancedVisualizationAttributes attributes, FoviaVolumeDataset volume) throws DicomException {
        String seriesUID = volume.getSource().getSeriesUid();
        FilterType rt = volume.createRenderDataProvider().getFilterType();

        attributes.setOriginalDatasetSeriesUid(seriesUID);
        attributes.setRenderType(rt);
        LocalSeries series = volume.getVolume();

        Coordinate4D u = series.getRowVector();
        Coordinate4D v = series.getColumnVector();
        attributes.setSlabThickness(series.getSlabThickness());
        attributes.setRowVector(u);
        attributes.setColumnVector(v);
        // The SOP range labels, description and slice index map to the first and last source SOP
        // UIDs, creation algorithm and number of images.
        SeriesImageInfo info = volume.getSourceDataset().getSopRange();
        attributes.setSourceFirstSopUid(info.getFirstLabel());
        attributes.setSourceLastSopUid(info.getSecondLabel());
        attributes.setCreationAlgorithm(info.getDescription());
        attributes.setNumberOfImages(info.getSliceIndex());
    }

}
