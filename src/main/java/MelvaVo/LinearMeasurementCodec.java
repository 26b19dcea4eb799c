/*
 * Converts straight-line measurements between markup items and LinearMeasurementTool. The reader
 * needs a position and a half vector. It returns a factory that builds one tool per call for the
 * given dataset and image, then applies the stored text and offset. The writer records only the
 * type name and the tool's half vector.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class LinearMeasurementCodec implements DicomItemReader, AnnotationWriter {
    private static final String TYPE_NAME = "LinearMeasurementTool";

    @Override
    public MeasurementFactory readAnnotation(MarkupAnnotationItem item) throws DicomException {
        final Coordinate4D position = item.getPosition();
        // The half vector is held in a variable named endpoint and becomes the tool's fourth
        // constructor argument. writeAnnotation fills this same field from getHalfVector.
        final Coordinate4D endpoint = item.getHalfVector();
        final String[] text = item.getText();
        final Coordinate4D textOffset = item.getTextOffset();
        
        // Text and text offset are not checked; a null value reaches the setters as is.
        if (position != null && endpoint != null) {
            return new MeasurementFactory() {
                @Override
                public MeasurementTool create(ImageDataset dset, ImageId imageId) {
                    // The tool is typed as AnnotatedMeasurementTool because only the shared
                    // setText and setTextOffset calls follow.
                    AnnotatedMeasurementTool instance = new LinearMeasurementTool(dset, imageId, position, endpoint);
                    instance.setText(text);
                    instance.setTextOffset(textOffset);
                    return instance;
                }
            };
        }
        else {
            throw new DicomException("DICOM missing position or half-vector for item " + item.getItemNumber());
        }
    }

    @Override
    public void writeAnnotation(MarkupAnnotationItem item, MeasurementTool tool) throws DicomException {
        LinearMeasurementTool linearLine = (LinearMeasurementTool) tool;
        item.setType(TYPE_NAME, tool);
        item.setHalfVector(linearLine.getHalfVector());
    }

    public static AnnotationCodecFactory createProvider() {
        return new LinearMeasurementCodecProvider();
    }
}
