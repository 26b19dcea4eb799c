package Viewer.KeyImage;

import MelvaVo.MeasurementFactory;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

/**
 * Receives the annotations that KeyImageReader.readReferences finds, with the images each refers
 * to. A visit returns false to reject the annotation.
 */
public interface ReferenceVisitor {

    /**
     * One annotation on images of a series. transformStr is the frame of reference UID the image
     * grid belongs to, null when the presentation names none; remapNeeded tells that the grid was
     * stored, so the annotation must be mapped onto the image it is shown on.
     */
    boolean visitSeries(String seriesInstanceUid, List<ReferencedImageIdentifier> imageIdentifiers,
            MeasurementFactory factory, ImageGridTransform transform, String transformStr, boolean remapNedded)
            throws DicomException;

    /**
     * One tool shared by the images of a dataset, stored once per image under the same dataset
     * tool id: seriesGroupUid is that id, the images are those of all its copies.
     */
    boolean visitSeriesGroup(List<ReferencedImageIdentifier> imageIdentifiers, MeasurementFactory factory,
            ImageGridTransform transform, String seriesGroupUid, String seriesGroupDescription) throws DicomException;
}
