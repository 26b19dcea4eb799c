/*
 * Converts ellipse annotations in both directions, between a markup item and an EllipseAnnotation
 * tool. readAnnotation reads the item's fields and checks them up front. It then returns a factory
 * that builds the tool later from the captured values. writeAnnotation copies the tool's two
 * geometry points, minimum length, text lines and, when present, its text offset back into an
 * item.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class EllipseAnnotationCodec implements DicomItemReader, AnnotationWriter {

    /**
     * Stored on every written item through setType. It is the same string that
     * EllipseAnnotationCodecProvider.getTypeName returns, so the two must change together.
     */
    private static final String TYPE_NAME = "EllipseAnnotation";

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem i) throws DicomException {
        Coordinate4D position = i.getPosition();
        Coordinate4D vector1 = i.getVector1();
        Coordinate4D vector2 = i.getVector2();
        final String[] text = i.getText();
        final Coordinate4D textOffset = i.getTextOffset();
        final double minEllipseLength = i.getMinLength();

        // Only position, both vectors and the text are required; a missing text offset is
        // accepted. The item number goes into the message so the bad item can be found.
        if (position == null || vector1 == null || vector2 == null || text == null) {
            throw new DicomException("DICOM missing position, vector 1, vector 2, text for item " + i.getItemNumber());
        }
        else {
            final Coordinate4D finalVector2 = vector2;
            return new MeasurementFactory() {


                @Override
                public MeasurementTool create(ImageDataset dset, ImageId imageId) {
                    // The dataset and image id given to create are not used here; the annotation
                    // is built only from values read off the item.
                    return new EllipseAnnotation(position, vector1, finalVector2, text, textOffset, minEllipseLength, null, true);

                }
            };
        }
    }

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        EllipseAnnotation ellipse = (EllipseAnnotation) tool;
        item.setType(TYPE_NAME, tool);

        // The ellipse's vector fills vector 1 and its start point fills vector 2; readAnnotation
        // hands these two fields back to the constructor in the same order.
        item.setVector1(ellipse.getVector());
        item.setVector2(ellipse.getStartPoint());
        item.setMinLength(ellipse.getMinLength());
        item.setText(ellipse.getTextLines());

        // A null offset is skipped, so this method leaves the item's text offset field untouched
        // in that case.
        if (ellipse.getTextOffset() != null) {
            item.setTextOffset(ellipse.getTextOffset());
        }
    }

    public static AnnotationCodecFactory createProvider() {
        return new EllipseAnnotationCodecProvider();
    }
}
