/*
 * Gives DICOM headers for one SOP instance of a dataset. When the series header can provide a
 * DicomObject for the instance UID, that object is returned, with its pixel data item deleted
 * unless the full object is asked for; otherwise a new object is filled by
 * SeriesHeaderDicomUpdater with the HEADER_TAGS values of the image found for that UID. create
 * only stores its arguments, so a missing image shows up as a DicomException only when a header is
 * built.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Builds the DICOM header of one instance of a dataset from its series header: a copy of the
 * object the header keeps for the instance, or else an object holding the header's values of the
 * patient, study, series and image elements of that image.
 */
public class ObjectSourceFactory {
    private static final int PIXEL_DATA = 1184;

    /**
     * Each entry is DDict's index for one DICOM group and element pair; only these elements are
     * written when a header is built from values.
     */
    private static final int[] HEADER_TAGS = {
        DDict.lookupDDict(0x0008, 0x0016), DDict.lookupDDict(0x0008, 0x0018), DDict.lookupDDict(0x0008, 0x0020),
        DDict.lookupDDict(0x0008, 0x0021), DDict.lookupDDict(0x0008, 0x0030), DDict.lookupDDict(0x0008, 0x0031),
        DDict.lookupDDict(0x0008, 0x0050), DDict.lookupDDict(0x0008, 0x0060), DDict.lookupDDict(0x0008, 0x0080),
        DDict.lookupDDict(0x0008, 0x0090), DDict.lookupDDict(0x0008, 0x1030), DDict.lookupDDict(0x0008, 0x103E),
        DDict.lookupDDict(0x0010, 0x0010), DDict.lookupDDict(0x0010, 0x0020), DDict.lookupDDict(0x0010, 0x0030),
        DDict.lookupDDict(0x0010, 0x0040), DDict.lookupDDict(0x0018, 0x0050), DDict.lookupDDict(0x0020, 0x000D),
        DDict.lookupDDict(0x0020, 0x000E), DDict.lookupDDict(0x0020, 0x0010), DDict.lookupDDict(0x0020, 0x0011),
        DDict.lookupDDict(0x0020, 0x0013), DDict.lookupDDict(0x0020, 0x0032), DDict.lookupDDict(0x0020, 0x0037),
        DDict.lookupDDict(0x0020, 0x0052), DDict.lookupDDict(0x0028, 0x0002), DDict.lookupDDict(0x0028, 0x0004),
        DDict.lookupDDict(0x0028, 0x0008), DDict.lookupDDict(0x0028, 0x0010), DDict.lookupDDict(0x0028, 0x0011),
        DDict.lookupDDict(0x0028, 0x0030), DDict.lookupDDict(0x0028, 0x0100), DDict.lookupDDict(0x0028, 0x0101),
        DDict.lookupDDict(0x0028, 0x0102), DDict.lookupDDict(0x0028, 0x0103), DDict.lookupDDict(0x0028, 0x1050),
        DDict.lookupDDict(0x0028, 0x1051), DDict.lookupDDict(0x0028, 0x1052), DDict.lookupDDict(0x0028, 0x1053),
        DDict.lookupDDict(0x0018, 0x5101), DDict.lookupDDict(0x0020, 0x0062),
    };

    private final SeriesHeader header;
    private final ImageDataset dataset;
    private final String sopInstanceUid;

    private ObjectSourceFactory(SeriesHeader header, ImageDataset dataset, String sopInstanceUid) {
        this.header = header;
        this.dataset = dataset;
        this.sopInstanceUid = sopInstanceUid;
    }

    public static ObjectSourceFactory create(SeriesHeader header, ImageDataset dataset, String sopInstanceUid) {
        return new ObjectSourceFactory(header, dataset, sopInstanceUid);
    }

    /**
     * The header of the instance's first frame. The pixel data of a kept copy stays only when
     * includePixelData is true; a header built from values never has any.
     */
    public DicomObject buildDicomObject(boolean includePixelData) throws DicomException {
        // With a provided object and includePixelData true, that object is returned whole. With
        // false, createDicomObject fetches the object again and deletes its pixel data. With no
        // provided object, frame 0 is looked up and a header is built from values.
        DicomObject object = copyOfInstance();
        if (object != null && includePixelData) {
            return object;
        }
        return createDicomObject(null, 0);
    }

    /**
     * The header of the given image, or when it is null of the given frame of the instance,
     * without pixel data.
     */
    public DicomObject createDicomObject(ImageId imageId, int frameNumber) throws DicomException {
        DicomObject object = copyOfInstance();
        if (object == null) {
            // A given imageId is used before frameNumber; only when it is null is the image looked
            // up by UID and frame.
            return createFromHeader(imageId != null ? imageId : findImage(frameNumber));
        }
        object.deleteItem(PIXEL_DATA);
        return object;
    }

    private DicomObject copyOfInstance() {
        if (header instanceof DicomObjectProvider) {
            return ((DicomObjectProvider) header).getDicomObjectByUid(sopInstanceUid);
        }
        return null;
    }

    private DicomObject createFromHeader(ImageId image) throws DicomException {
        if (image == null) {
            // Reached when neither the frame lookup nor the single-frame lookup found an image for
            // the UID.
            throw new DicomException("No image of " + dataset + " has the SOP instance UID " + sopInstanceUid);
        }
        DicomObject object = new DicomObject();
        SeriesHeaderDicomUpdater updater = new SeriesHeaderDicomUpdater(header, HEADER_TAGS);
        // The image is set before update, so the values written are those of that image.
        updater.setImageId(image);
        updater.update(object);
        return object;
    }

    /**
     * A single-frame instance has no frame numbers, so any of its images is taken then.
     */
    private ImageId findImage(int frameNumber) {
        ImageId image = header.findImageId(sopInstanceUid, frameNumber);
        // For frame 0 of a single-frame instance the first lookup finds nothing, and the retry
        // with -1 finds its image.
        return image != null ? image : header.findImageId(sopInstanceUid, -1);
    }
}
