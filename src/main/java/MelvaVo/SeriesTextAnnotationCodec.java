/*
 * Converts series-level text notes between markup items and SeriesTextAnnotation. The reader needs
 * a position and text lines, and returns a factory that builds the note from them alone. The
 * writer stores only the type and the lines.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class SeriesTextAnnotationCodec implements DicomItemReader, AnnotationWriter {
    private static final String TYPE_NAME = "SeriesTextAnnotation";

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem item) throws DicomException {
        Coordinate4D position = item.getPosition();
        String[] text = item.getText();
        
        // Both fields are required. The factory ignores the dataset and image id, so every create
        // call yields a note with the same position and text.
        if (position != null && text != null) {
            return new MeasurementFactory() {
                @Override
                public MeasurementTool create(ImageDataset dset, ImageId imageId) {
                    return new SeriesTextAnnotation(position, text);
                }
            };
        }
        else {
            throw new DicomException("DICOM missing position or text for item " + item.getItemNumber());
        }
    }

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        SeriesTextAnnotation annotation = (SeriesTextAnnotation) tool;
        item.setType(TYPE_NAME, tool);
        // Only the lines are written; this method sets no position on the item.
        item.setText(annotation.getLines());
    }

    public static AnnotationCodecFactory createProvider() {
        return new SeriesTextAnnotationCodecProvider();
    }
}
