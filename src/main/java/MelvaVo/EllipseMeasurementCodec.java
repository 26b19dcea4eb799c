/*
 * Converts elliptical measurements between markup items and EllipseMeasurementTool. readAnnotation
 * requires a position and two vectors. It returns a factory that builds a tool for whichever
 * dataset and image it is given, then applies the stored text and offset. writeAnnotation records
 * the type, both axes and the minimum length, but sets no text or offset on the item.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.EllipseMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class EllipseMeasurementCodec implements DicomItemReader, AnnotationWriter {
    private static final String TYPE_NAME = "EllipseMeasurementTool";

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem item) throws DicomException {
        final Coordinate4D position = item.getPosition();
        final Coordinate4D vector1 = item.getVector1();
        final Coordinate4D vector2 = item.getVector2();
        
        // Only the three coordinates can cause the exception. Minimum length, text and offset are
        // read once they pass and are applied as they come, null included.
        if (position != null && vector1 != null && vector2 != null) {
            final double minEllipseLength = item.getMinLength();
            final String[] text = item.getText();
            final Coordinate4D textOffset = item.getTextOffset();

            return new MeasurementFactory() {

                @Override
                public MeasurementTool create(ImageDataset dset, ImageId imageId) {
                    // Each create call builds a new tool bound to the dataset and image id passed
                    // in, so one factory can serve several images.
                    EllipseMeasurementTool instance = new EllipseMeasurementTool(dset, imageId, position, vector1, vector2, minEllipseLength);
                    instance.setText(text);
                    instance.setTextOffset(textOffset);
                    return instance;
                }
            };
        }
        else {
            throw new DicomException("DICOM missing position, vector 1, or vector 2 for item " + item.getItemNumber());
        }
    }

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        EllipseMeasurementTool ellipse = (EllipseMeasurementTool) tool;
        item.setType(TYPE_NAME, tool);

        // Axis 1 and axis 2 fill the same vector fields that readAnnotation passes to the
        // constructor as vector1 and vector2.
        item.setVector1(ellipse.getAxis1());
        item.setVector2(ellipse.getAxis2());
        item.setMinLength(ellipse.getMinLength());
    }

    public static AnnotationCodecFactory createProvider() {
        return new EllipseMeasurementCodecProvider();
    }
}
