/*
 * Converts Cobb angle measurements between DICOM markup items and CobbAngleMeasurementTool
 * instances, using the tool's class name as the type name. Unlike the arrow codecs, the built tool
 * is bound to the dataset and image id supplied when the factory runs. Text and text offset are
 * copied onto the tool after it is constructed.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.CobbAngleMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class CobbAngleAnnotationCodec implements DicomItemReader, AnnotationWriter {
    private static final String typeName = "CobbAngleMeasurementTool";

    /**
     * Only position and half-vector are checked. Text and text offset are read without a null
     * check and passed on as they are, so either may reach setText or setTextOffset as null.
     */
    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem item) throws DicomException {
        final Coordinate4D position = item.getMarkupPosition();
        final Coordinate4D halfVector = item.getHalfVector();
        if (position != null && halfVector != null) {
            final String[] text = item.getMarkupText();
            final Coordinate4D textOffset = item.getTextOffset();
            return new MeasurementFactory() {
                @Override
                public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
                    AnnotatedMeasurementTool annotated = new CobbAngleMeasurementTool(dataset, imageId, position, halfVector);
                    annotated.setText(text);
                    annotated.setTextOffset(textOffset);
                    return annotated;
                }
            };
        } else {
            throw new DicomException("DICOM missing position or half-vector for item " + item.getIndex());
        }
    }

    /**
     * Beyond writeMarkup, this sets only the half-vector. The cast throws for a tool of any other
     * class.
     */
    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        CobbAngleMeasurementTool cobb = (CobbAngleMeasurementTool)tool;
        item.writeMarkup("CobbAngleMeasurementTool", tool);
        item.setHalfVector(cobb.getHalfVector());
    }

    /**
     * Factory used by the registry; each accessor returns a new codec.
     */
    public static AnnotationCodecFactory createFactory() {
        return new AnnotationCodecFactory() {
            @Override
            public String getTypeName() {
                return "CobbAngleMeasurementTool";
            }

            @Override
            public DicomItemReader getReader() {
                return new CobbAngleAnnotationCodec();
            }

            @Override
            public AnnotationWriter getWriter() {
                return new CobbAngleAnnotationCodec();
            }
        };
    }
}
