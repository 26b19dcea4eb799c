package Viewer.KeyImage;

import StringUtilities.StringCheck;
import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods that create image references from the images of a dataset.
 */
public class MatchRequest {
    /**
     * Throws IllegalArgumentException, not DicomException, when the modality has no default SOP
     * class.
     */
    private static String getDefaultSopClass(Modality modality) throws DicomException {
        final String sopClass = modality.getDefaultSopClassUid();
        if (sopClass == null) {
            throw new IllegalArgumentException("No default SOP class for modality " + modality);
        }
        return sopClass;
    }

    /**
     * Create one request for each of a list of images, consisting of the SOP Instance ID, SOP Class ID, and frame
     * number of each image.
     *
     * @throws DicomException
     */
    public static List<ReferencedImageIdentifier> createReferences(ImageDataset dataset,
            List<ImageId> sopInstanceUidsWithFrame) throws DicomException {

        final List<ReferencedImageIdentifier> identifiers = new ArrayList<ReferencedImageIdentifier>(
                sopInstanceUidsWithFrame.size());
        for (ImageId imageId : sopInstanceUidsWithFrame) {
            // Each image is resolved through forImage and mapImage before its reference is built.
            // The result keeps the input order and size.
            final ReferencedImageIdentifier ref = createReference(dataset.forImage(imageId), dataset.mapImage(imageId));
            identifiers.add(ref);
        }
        return identifiers;
    }

    public static ReferencedImageIdentifier createReference(ImageDataset dataset, ImageId imageId)
            throws DicomException {

        final SeriesHeader header = dataset.getSeriesHeader();

        // get the SOP class. If no SOP class is set, create a default one based on the modality.
        final String sopClass = header.getElementValueString(imageId, 62, null);

        final String requestedSopClass;
        // The modality default is used only when the header has no usable SOP class for this
        // image.
        if (StringCheck.isStringEmpty(sopClass)) {
            requestedSopClass = getDefaultSopClass(dataset.getModality());
        } else {
            requestedSopClass = sopClass;
        }

        // -1 marks a single-frame image. A frame number is looked up only when the header's frame
        // count exceeds 1, and a missing count reads as 1.
        int requestedFrameNumber = -1;
        final int numberOfFrames = header.getElementValueInt(imageId, 464, 1);
        if (numberOfFrames > 1) {
            requestedFrameNumber = SeriesHeaderUtils.getFrameNumber(header, imageId);
        }

        return new ReferencedImageIdentifier(header.getImageSopInstanceUid(imageId), requestedSopClass,
                requestedFrameNumber);
    }
}
