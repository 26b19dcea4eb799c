/*
 * Converts arrow annotations between DICOM markup items and ArrowAnnotation tools. Reading checks
 * the item's position and half-vector up front and returns a factory that builds the tool later.
 * Writing stores the common markup plus the arrow's vector as the half-vector.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class ArrowAnnotationCodec implements DicomItemReader, AnnotationWriter {
    private static final String typeName = "ArrowAnnotation";

    /**
     * Both values are read now and captured, so a missing one fails here, with the item index,
     * rather than when the tool is built. create ignores its dataset and image arguments.
     */
    @Override
    public MeasurementFactory readAnnotation(final MarkupAnnotationItem item) throws DicomException {
        final Coordinate4D position = item.getMarkupPosition();
        final Coordinate4D halfVector = item.getHalfVector();
        if (position != null && halfVector != null) {
            return new MeasurementFactory() {
                @Override
                public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
                    return new ArrowAnnotation(position, halfVector);
                }
            };
        } else {
            throw new DicomException("DICOM missing position or half-vector for item " + item.getIndex());
        }
    }

    /**
     * The cast requires an ArrowAnnotation; any other tool throws ClassCastException before
     * anything is written.
     */
    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        ArrowAnnotation arrow = (ArrowAnnotation)tool;
        item.writeMarkup("ArrowAnnotation", tool);
        item.setHalfVector(arrow.getVector());
    }

    /**
     * Each getReader or getWriter call makes a fresh, stateless codec.
     */
    public static AnnotationCodecFactory createFactory() {
        return new AnnotationCodecFactory() {
            @Override
            public String getTypeName() {
                return "ArrowAnnotation";
            }

            @Override
            public DicomItemReader getReader() {
                return new ArrowAnnotationCodec();
            }

            @Override
            public AnnotationWriter getWriter() {
                return new ArrowAnnotationCodec();
            }
        };
    }
}
