/*
 * Converts spine marker labels between markup items and MarkerSpineAnnotation. The reader takes
 * the first text line, looks it up in SpineLabelingScheme, and validates the position, the offsets
 * and the label before returning a factory. The writer stores the vertebra name as a one-line text
 * array together with the displayed, sagittal and default offsets.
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

public class SpineLabelAnnotationCodec implements DicomItemReader, AnnotationWriter {

    private static final String TYPE_NAME = "SpineLabelAnnotation";

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem i) throws DicomException {
        Coordinate4D position = i.getPosition();
        String[] text = i.getText();
        Coordinate4D textOffset = i.getTextOffset();
        Coordinate4D sagittalTextOffset = i.getSagittalTextOffset();
        Coordinate4D defaultTextOffset = i.getDefaultTextOffset();
        // The lookup uses text[0] before validateLabel runs, so it happens on the first line
        // whatever the array's length.
        SpineSchemeLabel label = SpineLabelingScheme.findLabel(text[0]);
        
        // A bad item throws here, from readAnnotation, before any factory exists, rather than
        // later from create.
        validateLabel(i.getItemNumber(), position, text, textOffset, sagittalTextOffset, defaultTextOffset, label);
        return new MeasurementFactory() 
        { 
            @Override
            public MeasurementTool create(ImageDataset dset1, ImageId imgId)
            {
                // With no sagittal offset the marker gets the single text offset. Otherwise it
                // gets the sagittal and default pair, and the text offset is not passed.
                // validateLabel has already ensured the default is non-null whenever the sagittal
                // offset is.
                if (sagittalTextOffset == null)
                    return new MarkerSpineAnnotation(position, label, textOffset);
                else
                    return new MarkerSpineAnnotation(position, label, sagittalTextOffset, defaultTextOffset);
            }
        };
    }

    // The sagittal and default text offsets must be either both present or both absent.
    private void validateLabel(int item, Coordinate4D position, String[] text, Coordinate4D textOffset, Coordinate4D sagittalTextOffset, Coordinate4D defaultTextOffset, SpineSchemeLabel label) throws DicomException {
        // Because && binds tighter than ||, this throws when position is null, when the text
        // offset is null, or when exactly one of sagittal and default is set. For example, a
        // sagittal offset with a null default throws.
        if (position == null || textOffset == null || sagittalTextOffset == null && defaultTextOffset != null || sagittalTextOffset != null && defaultTextOffset == null) {
            throw new DicomException("DICOM missing position or label offset " + item);
        }
        else if (text.length != 1 || label == SpineLabelingScheme.NO_LABEL) {
            throw new DicomException("DICOM spine annotation text label is not a recognized spine label: " + Arrays.toString(text) + " " + item);
        }
    }

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        MarkerSpineAnnotation spineAnn = (MarkerSpineAnnotation)tool;
        item.setType(TYPE_NAME, tool);
        // A single-element array, so the item passes the one-line check in validateLabel when read
        // back.
        item.setText(new String[]{ spineAnn.getVertebra().getName()});
        // The displayed offset fills the plain text offset field, which the reader requires to be
        // non-null.
        item.setTextOffset(spineAnn.getDisplayedOffset());
        item.setSagittalTextOffset(spineAnn.getSagittalOffset());
        item.setDefaultTextOffset(spineAnn.getDefaultOffset());
    }

    public static AnnotationCodecFactory createProvider() {
        return new SpineLabelAnnotationCodecProvider();
    }
}
