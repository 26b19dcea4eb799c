/*
 * Declares the callbacks through which a presentation parser hands the caller each frame, shared
 * group and series tool it finds. Each call carries the referenced images, the image grid and the
 * series UID that belong to it.
 */
package Viewer.KeyImage;

import MelvaVo.MeasurementFactory;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

/**
 * Receives the tools that KeyImageReader.parse finds in a presentation: parseTool for a tool on
 * the images of a series, parseGroup for a tool shared by the images of a dataset. A tool is
 * rejected by returning false.
 */
public interface ToolParseListener {

    /**
     * A frame of a series that the presentation shows without a tool of its own; the presentations
     * this program writes hold none.
     */
    void onFrame(List<ReferencedImageIdentifier> referencedImages, double referencedImage,
            ImageGridTransform transform, String seriesUID) throws DicomException;

    /**
     * Unlike parseTool, a group gets no frame of reference. Instead it gets a name and the
     * fullParse flag.
     */
    boolean parseGroup(String name, List<ReferencedImageIdentifier> referencedImages, MeasurementFactory factory,
            ImageGridTransform transform, String seriesUID, boolean fullParse) throws DicomException;

    boolean parseTool(List<ReferencedImageIdentifier> referencedImages, MeasurementFactory factory,
            ImageGridTransform transform, String frameOfReference, String seriesUID) throws DicomException;
}
