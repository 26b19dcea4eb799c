/*
 * Reads and writes volume-of-interest annotations in DICOM markup items. The writer stores the
 * markup, polygons, slice spacing and result index. The reader pulls the same values out at once
 * and returns a factory that later builds a VolumeRegionTool for a given dataset and image.
 * Readers keep one VolumeMeasurementTool per volume-of-interest id, so annotations read by the
 * same instance with the same id share it.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.VolumeRegionTool;
import Viewer.Imaging.MeasurementTools.VolumeSnapshotMeasurement;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for reading and writing the volume of interest measurement to DICOM.
 */
public class VolumeOfInterestTool implements DicomItemReader, AnnotationWriter {

    private static final String VOI_NAME = "Volume Of Interest";
    /**
     * Maps an Integer id to its VolumeMeasurementTool; only getOrCreateLut fills it, and it is
     * never cleared.
     */
    private final Map lutCache = new HashMap();

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool measurement)
        throws DicomException {
        VolumeSnapshotMeasurement voiTool = (VolumeSnapshotMeasurement)measurement;
        item.writeMarkup(VOI_NAME, voiTool);
        item.setPolygons(voiTool.getPolygons());
        item.setSliceSeparation(voiTool.getSliceSpacing());

        // The result index is written as the volume-of-interest id that readAnnotation later uses
        // to pick the shared VolumeMeasurementTool.
        item.setVolumeOfInterest(voiTool.getResultIndex());
    }

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem item) throws DicomException {
        // All values are copied into locals before the factory is built, so the factory keeps the
        // values but not the item itself.
        final Coordinate4D position = item.getMarkupPosition();
        final List polygons = item.getPolygons();
        final double separation = item.getSliceSeparation();
        final int voiId = item.getVolumeOfInterest();
        final String[] text = item.getMarkupText();
        final Coordinate4D textOffset = item.getTextOffset();

        // Looked up now, not in create, so every tool made by this factory uses the same object.
        final VolumeMeasurementTool lut = getOrCreateLut(voiId);

        return new MeasurementFactory() {
            @Override
            public MeasurementTool create(ImageDataset dataset, ImageId id) {
                VolumeRegionTool tool = new VolumeRegionTool(dataset, id, lut, separation,
                    position, polygons);
                tool.setText(text);
                tool.setTextOffset(textOffset);
                return tool;
            }
        };
    }

    private VolumeMeasurementTool getOrCreateLut(int voiID) {
        // Example: ids 3, 3, 5 create two objects, with the second 3 reusing the first.
        VolumeMeasurementTool lut = (VolumeMeasurementTool)lutCache.get(new Integer(voiID));
        if (lut == null) {
            lut = new VolumeMeasurementTool(voiID);
            lutCache.put(new Integer(voiID), lut);
        }
        return lut;
    }

    public static AnnotationCodecFactory createProvider() {
        return new AnnotationCodecFactory() {

            @Override
            public String getTypeName() {
                return VOI_NAME;
            }

            @Override
            public DicomItemReader getReader() {
                // Each call returns a new instance with an empty cache, so sharing spans only one
                // reader.
                return new VolumeOfInterestTool();
            }

            @Override
            public AnnotationWriter getWriter() {
                return new VolumeOfInterestTool();
            }
        };
    }
}
