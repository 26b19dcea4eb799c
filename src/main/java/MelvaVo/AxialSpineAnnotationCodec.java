/*
 * Converts axial spine annotations between DICOM markup items and AxialSpineAnnotation tools. Only
 * the position is needed to rebuild one, and writing adds nothing beyond the common markup.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class AxialSpineAnnotationCodec implements DicomItemReader, AnnotationWriter {
    private static final String typeName = "AxialSpineAnnotation";

    /**
     * Position is the only required value; without it, a DicomException carrying the item index is
     * thrown. The factory ignores the dataset and the image id.
     */
    @Override
    public MeasurementFactory readAnnotation(final MarkupAnnotationItem item) throws DicomException {
        final Coordinate4D position = item.getMarkupPosition();
        if (position == null) {
            throw new DicomException("DICOM missing position " + item.getIndex());
        } else {
            return new MeasurementFactory() {
                @Override
                public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
                    return new AxialSpineAnnotation(position);
                }
            };
        }
    }

    /**
     * Accepts any MeasurementTool without a cast, since only the common markup is written.
     */
    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        item.writeMarkup("AxialSpineAnnotation", tool);
    }

    /**
     * Returns a factory whose getReader and getWriter each create a new codec.
     */
    public static AnnotationCodecFactory createFactory() {
        return new AnnotationCodecFactory() {
            @Override
            public String getTypeName() {
                return "AxialSpineAnnotation";
            }

            @Override
            public DicomItemReader getReader() {
                return new AxialSpineAnnotationCodec();
            }

            @Override
            public AnnotationWriter getWriter() {
                return new AxialSpineAnnotationCodec();
            }
        };
    }
}
