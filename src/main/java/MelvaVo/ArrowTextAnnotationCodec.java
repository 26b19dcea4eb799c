/*
 * Converts arrow annotations that carry text between DICOM markup items and ArrowTextAnnotation
 * tools. Reading requires position, half-vector, text lines and text offset. Writing stores the
 * common markup, followed by the vector, the text lines and the text offset that the read path
 * expects.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class ArrowTextAnnotationCodec implements DicomItemReader, AnnotationWriter {
    private static final String typeName = "ArrowTextAnnotation";

    /**
     * All four values are captured now. If any is null, a DicomException naming the item index is
     * thrown, so no factory exists for a partial item. The tool is built with null as its last
     * argument.
     */
    @Override
    public MeasurementFactory readAnnotation(final MarkupAnnotationItem item) throws DicomException {
        final Coordinate4D position = item.getMarkupPosition();
        final Coordinate4D halfVector = item.getHalfVector();
        final String[] text = item.getMarkupText();
        final Coordinate4D textOffset = item.getTextOffset();
        if (position != null && halfVector != null && text != null && textOffset != null) {
            return new MeasurementFactory() {
                @Override
                public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
                    return new ArrowTextAnnotation(position, halfVector, text, textOffset, null);
                }
            };
        } else {
            throw new DicomException("DICOM missing position, half-vector, text or text offset for item " + item.getIndex());
        }
    }

    /**
     * The cast fails for any tool that is not an ArrowTextAnnotation. writeMarkup runs first, then
     * the three extra fields are set.
     */
    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        ArrowTextAnnotation annotation = (ArrowTextAnnotation)tool;
        item.writeMarkup("ArrowTextAnnotation", tool);
        item.setHalfVector(annotation.getVector());
        item.setMarkupText(annotation.getTextLines());
        item.setTextOffset(annotation.getTextOffset());
    }

    /**
     * Same shape as the arrow factory. The name here matches the string that writeAnnotation
     * writes.
     */
    public static AnnotationCodecFactory createFactory() {
        return new AnnotationCodecFactory() {
            @Override
            public String getTypeName() {
                return "ArrowTextAnnotation";
            }

            @Override
            public DicomItemReader getReader() {
                return new ArrowTextAnnotationCodec();
            }

            @Override
            public AnnotationWriter getWriter() {
                return new ArrowTextAnnotationCodec();
            }
        };
    }
}
