/*
 * Converts freehand polygon regions between markup items and PolygonalFreehandRoi. writeAnnotation
 * records the type and the tool's polygon list. readAnnotation reads the position, polygon list,
 * text and offset, and returns a factory that builds the region per dataset and image.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.PolygonalFreehandRoi;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

public class PolygonalMeasurementCodec implements DicomItemReader, AnnotationWriter {

    private static final String TYPE_NAME = "PolygonalMeasurementTool";

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        final PolygonalFreehandRoi polytool = (PolygonalFreehandRoi) tool;
        item.setType(TYPE_NAME, polytool);
        item.setPolygons(polytool.getPolygons());
    }

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem item) throws DicomException {
        final Coordinate4D position = item.getPosition();
        // A raw List whose element type is not fixed here; it is handed unchanged to the
        // PolygonalFreehandRoi constructor.
        final List polygons = item.getPolygons();
        final String[] text = item.getText();
        final Coordinate4D textOffset = item.getTextOffset();
        
        // No field is checked, so this reader never throws DicomException itself. Null values are
        // passed through to the constructor and setters when create runs.
        return new MeasurementFactory() {
            @Override
            public MeasurementTool create(ImageDataset dset, ImageId imageId) {
                PolygonalFreehandRoi instance = new PolygonalFreehandRoi(dset, imageId, position, polygons);
                instance.setText(text);
                instance.setTextOffset(textOffset);
                return instance;
            }
        };
    }

    public static AnnotationCodecFactory createProvider() {
        return new PolygonalMeasurementCodecProvider();
    }
}
