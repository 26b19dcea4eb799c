/*
 * Converts plain text notes between markup items and TextAnnotation. The reader requires a
 * position and text lines, and returns a factory that builds the note from them, ignoring the
 * dataset and image. The writer records only the type and the lines.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class TextAnnotationCodec implements DicomItemReader, AnnotationWriter {
    private static final String TYPE_NAME = "TextAnnotation";

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem item) throws DicomException {
        Coordinate4D position = item.getPosition();
        String[] text = item.getText();
        
        // Both are required; an item lacking either throws and reports its item number.
        if (position != null && text != null) {
            return new MeasurementFactory() {

                @Override
                public MeasurementTool create(ImageDataset dset, ImageId imageId) {
                    return new TextAnnotation(position, text);
                }
            };
        }
        else {
            throw new DicomException("DICOM missing position or text for item " + item.getItemNumber());
        }
    }

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        TextAnnotation annotation = (TextAnnotation) tool;
        item.setType(TYPE_NAME, tool);
        // Only the lines are written; this method sets no position or offset on the item.
        item.setText(annotation.getLines());
    }

    public static AnnotationCodecFactory createProvider() {
        return new TextAnnotationCodecProvider();
    }
}
