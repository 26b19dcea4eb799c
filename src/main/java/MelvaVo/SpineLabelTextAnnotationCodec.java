/*
 * Converts spine labels that carry no offsets between markup items and LabelOnlySpineAnnotation.
 * The reader looks up the first text line in SpineLabelingScheme, validates the position and
 * label, and returns a factory that builds the annotation from those two values. The writer stores
 * the type and the vertebra name as one line.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Arrays;

public class SpineLabelTextAnnotationCodec implements DicomItemReader, AnnotationWriter {

    private static final String TYPE_NAME = "SpineLabelTextAnnotation";

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem i) throws DicomException {
        Coordinate4D position = i.getPosition();
        String[] text = i.getText();
        // Read before validation, so the label comes from the first line no matter how many lines
        // the item holds.
        SpineSchemeLabel label = SpineLabelingScheme.findLabel(text[0]);
        validateLabel(i.getItemNumber(), position, text, label);
        return new MeasurementFactory() { 
            @Override
            public MeasurementTool create(ImageDataset dset, ImageId imageId) {
                // The dataset and image id are unused; each call builds a new annotation from the
                // same position and label.
                return new LabelOnlySpineAnnotation(position, label);
            }
        };
    }

    /**
     * Position is checked first. The text must then be exactly one line that resolves to a label
     * other than NO_LABEL; for example, two lines throw even if the first is known.
     */
    private void validateLabel(int item, Coordinate4D position, String[] text, SpineSchemeLabel label) throws DicomException {
        if (position == null) {
            throw new DicomException("DICOM missing label position " + item);
        }
        else if (text.length != 1 || label == SpineLabelingScheme.NO_LABEL) {
            throw new DicomException("DICOM spine annotation text label is not a recognized spine label: " + Arrays.toString(text) + " " + item);
        }
    }

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        LabelOnlySpineAnnotation labelTextAnnotation = (LabelOnlySpineAnnotation)tool;
        item.setType(TYPE_NAME, tool);
        // Written as one line so that reading it back passes the length check in validateLabel.
        item.setText(new String[]{ labelTextAnnotation.getVertebra().getName()});
    }

    public static AnnotationCodecFactory createProvider() {
        return new SpineLabelTextAnnotationCodecProvider();
    }
}
