/*
 * Converts angle measurements between markup items and SimpleAngleMeasurementTool. The reader
 * needs a position and two vectors, and returns a factory that builds the tool per dataset and
 * image, then applies text and offset. The writer records the type and the start and end vectors
 * only.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.SimpleAngleMeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class SimpleAngleMeasurementCodec implements DicomItemReader, AnnotationWriter {
    /**
     * Matches the provider's getTypeName string character for character; changing one without the
     * other breaks the pairing.
     */
    private static final String TYPE_NAME = "SimpleAngleMeasuremenTool";

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem item) throws DicomException {
        final Coordinate4D position = item.getPosition();
        final Coordinate4D vector1 = item.getVector1();
        final Coordinate4D vector2 = item.getVector2();
        final String[] text = item.getText();
        final Coordinate4D textOffset = item.getTextOffset();
                
        // Only the three coordinates are required; null text or offset is passed on to the
        // setters.
        if (position != null && vector1 != null && vector2 != null) {
            return new MeasurementFactory() {
                @Override
                public MeasurementTool create(ImageDataset dset, ImageId imageId) {
                    AnnotatedMeasurementTool instance = new SimpleAngleMeasurementTool(dset, imageId, position, vector1, vector2);
                    instance.setText(text);
                    instance.setTextOffset(textOffset);
                    return instance;
                }
            };
        }
        else {
            throw new DicomException("DICOM missing position, vector 1 or vector 2 for item " + item.getItemNumber());
        }
    }

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        SimpleAngleMeasurementTool simpleAngle = (SimpleAngleMeasurementTool) tool;
        item.setType(TYPE_NAME, tool);
        // Start and end vectors fill vector 1 and vector 2, which readAnnotation passes to the
        // constructor in that order.
        item.setVector1(simpleAngle.getStartVector());
        item.setVector2(simpleAngle.getEndVector());
    }

    public static AnnotationCodecFactory createProvider() {
        return new SimpleAngleMeasurementCodecProvider();
    }
}
