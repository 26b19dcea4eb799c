/*
 * Converts orthogonal measurements between markup items and OrthogonalMeasurementTool. The reader
 * needs a position, a half vector, an orthogonal position and an orthogonal half vector. It also
 * reads the minimum length, text and offset, and returns a factory that builds the tool per
 * dataset and image. The writer stores the reference half vector, both orthogonal fields and the
 * minimum length under TYPE_NAME.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.OrthogonalMeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class OrthogonalMeasurementCodec implements DicomItemReader, AnnotationWriter {
    private static final String TYPE_NAME = "OrthogonalMeasurementTool";

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem i) throws DicomException {
        Coordinate4D position = i.getPosition();
        Coordinate4D orthVector1 = i.getHalfVector();
        // The orthogonal position is kept in orthVector2 and the orthogonal half vector in
        // orthVector3. After the half vector, both go to the constructor in that order.
        Coordinate4D orthVector2 = i.getOrthogonalPosition();
        Coordinate4D orthVector3 = i.getOrthogonalHalfVector();
        // The item's minimum-length field is passed to the tool as its length for text display.
        // writeAnnotation fills the same field from getMinLength.
        final double lengthForTextDisplay = i.getMinLength();
        
        final String[] text = i.getText();
        final Coordinate4D textOffset = i.getTextOffset();
        
        // All four coordinates must be present; text and offset are not checked. The message names
        // only position and half-vector, even when an orthogonal field is the missing one.
        if (position != null && orthVector1 != null && orthVector2 != null && orthVector3 != null) {
            // The anonymous factory captures these final copies.
            final Coordinate4D finalOrthVector1 = orthVector1;
            final Coordinate4D finalOrthVector2 = orthVector2;
            final Coordinate4D finalOrthVector3 = orthVector3;
            
            return new MeasurementFactory() {
                @Override
                public MeasurementTool create(ImageDataset dset, ImageId imgId)
                {
                    AnnotatedMeasurementTool otherInstance = new OrthogonalMeasurementTool(dset, imgId, position, finalOrthVector1, finalOrthVector2, finalOrthVector3, lengthForTextDisplay);
                    otherInstance.setText(text);
                    otherInstance.setTextOffset(textOffset);
                    return otherInstance;
                }
            };
        }
        else {
            throw new DicomException("DICOM missing position or half-vector for item " + i.getItemNumber());
        }
    }

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        OrthogonalMeasurementTool orthogonal = (OrthogonalMeasurementTool) tool;
        item.setType(TYPE_NAME, orthogonal);
        // The reference half vector goes into the plain half-vector field, which readAnnotation
        // reads back as orthVector1.
        item.setHalfVector(orthogonal.getReferenceHalfVector());
        item.setOrthogonalPosition(orthogonal.getOrthogonalPosition());
        item.setOrthogonalHalfVector(orthogonal.getOrthogonalHalfVector());
        item.setMinLength(orthogonal.getMinLength());
    }

    public static AnnotationCodecFactory createProvider() {
        return new OrthogonalMeasurementCodecProvider();
    }
}
