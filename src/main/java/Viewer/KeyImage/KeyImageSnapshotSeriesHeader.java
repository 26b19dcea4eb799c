/*
 * Holds the header values of an in-memory key image series and answers element lookups from them.
 * The constructors fill patient, creation date, accession number, description, study UID and image
 * number, either fresh for a user or read from another header through getElementValue. addImage
 * appends snapshots and returns an ImageId by list position, and the per-image getters read that
 * same list. The other per-image values are fixed: pixel shift and frame number are 0, and
 * percentiles are never available.
 */
package Viewer.KeyImage;

import DateUtilities.DateUtilities;

import UserXml.XmlUser;

import Viewer.Util.DicomUtil;

import com.archimed.dicom.DDate;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * In-memory series header for key images. Images are ImageSnapshot objects in insertion order;
 * access to the list is synchronized.
 */
public class KeyImageSnapshotSeriesHeader extends AbstractSeriesHeader {

    public static final String KEY_IMAGES_DESCRIPTION = "Key Images";
    public static final int SERIES_NUMBER = 1;

    private final Person patient;
    private final DDate creationDate;
    private final String accessionNumber;
    private final String studyUid;
    /**
     * description and imageNumber are the only values that can change after construction. The
     * setters below change them, and elements 97, 1404 and 428 read them back.
     */
    private String description;
    private int imageNumber;

    /**
     * Holds only ImageSnapshot objects, cast on read. Guarded by this.
     */
    private final List images = new ArrayList();

    /**
     * Creation date is today and the study UID is a new random UID. The series type value fills
     * the accessionNumber field.
     */
    public KeyImageSnapshotSeriesHeader(XmlUser user, KeyImageSeriesType seriesType, String description, int imageNumber) {
        // The user becomes the patient, and today's date is formatted as a DICOM date string
        // before it is wrapped in a DDate.
        this(DicomUtil.createPerson(user), new DDate(DateUtilities.getDicomDateString(new Date())),
                seriesType.getValue(), description, Uid.getRandomUid(), imageNumber);
    }

    /**
     * Creates a DICOM header for a key image series based on an existing image header.
     */
    public KeyImageSnapshotSeriesHeader(SeriesHeader referenceHeader) {
        // Reads the same element numbers getElementValue answers, so copying another
        // KeyImageSnapshotSeriesHeader keeps them. A missing 428 value throws NullPointerException; a
        // value of another type throws ClassCastException.
        this((Person)(referenceHeader.getElementValue(1407)),
             (DDate)(referenceHeader.getElementValue(1405)),
             (String)(referenceHeader.getElementValue(1403)),
             (String)(referenceHeader.getElementValue(1404)),
             (String)(referenceHeader.getElementValue(426)),
                ((Integer)(referenceHeader.getElementValue(428))).intValue());
    }

    /**
     * Stores the arguments as given, with no null checks. getElementValue returns them unchanged,
     * so a null argument reads back as null for its element.
     */
    public KeyImageSnapshotSeriesHeader(Person patient, DDate creationDate, String accessionNumber,
                                    String description, String studyUID, int imageNumber) {
        this.patient = patient;
        this.creationDate = creationDate;
        this.accessionNumber = accessionNumber;
        this.description = description;
        this.studyUid = studyUID;
        this.imageNumber = imageNumber;
    }

    /**
     * Updates the series description contained by this DICOM series header.
     */
    public void setDescription(String newDescription) {
        this.description = newDescription;
    }

    /**
     * Updates the image number contained by this DICOM series header.
     */
    public void setImageNumber(int newNumber) {
        // Changes only the value that element 428 reports. It is not the position that addImage
        // uses for ImageIds.
        this.imageNumber = newNumber;
    }

    /**
     * Adds the image to the key image series.
     * @return The ImageId of the new key image.
     */
    public synchronized ImageId addImage(ImageSnapshot compressed) {
        // The index is taken before the add, so the first image gets number 0. Synchronized, so
        // concurrent adds get distinct numbers.
        final int imageNumber = getNumberOfImages();
        images.add(compressed);
        // The index is the position just filled in the list. For example, the third add passes 2.
        return getImageId(imageNumber);
    }


    @Override
    public Object getElementValue(int group, int element) {
        // Only the element number is matched; group is ignored. Unlisted elements return null.
        switch (element) {
        case 81:
            return Modality.PR.getModalityString();
        case 97:
        case 1404:
            return description;
        // 425 gives the first image's study UID, 426 this header's own studyUid.
        case 425:
            return this.getStudyUid();
        case 426:
            return studyUid;
        case 428:
            // Boxed as an Integer, which the copy constructor unboxes.
            return new Integer(imageNumber);
        case 1403:
            return accessionNumber;
        case 1405:
            return creationDate;
        case 1407:
            return patient;
        default:
            break;
        }
        return null;
    }

    /**
     * Synchronized on this like addImage, so the first element is never read while the list is
     * being changed.
     */
    private synchronized String getStudyUid() {
        if (images.isEmpty()) {
            // Until an image is added, element 425 reads as this placeholder.
            return "[not set]";
        }
        // Takes the study UID from the dataset of the first snapshot only. Later images are not
        // compared with it.
        return ((ImageSnapshot)images.get(0)).getDataset().getSeriesHeader().getStudyInstanceUid();
    }

    @Override
    public synchronized int getNumberOfImages() {
        // This count is also the index that addImage gives to the next image.
        return images.size();
    }

    @Override
    public synchronized DisplayShutter getImageDisplayShutter(int imageNumber) {
        // An out-of-range index throws IndexOutOfBoundsException from the list.
        return ((ImageSnapshot)images.get(imageNumber)).getShutter();
    }

    @Override
    public int getImagePixelValueShift(int num)
            throws SeriesHeaderMissingValueException {
        // The index is validated by the inherited checkIndex. Only an index that passes gets the
        // fixed 0.
        super.checkIndex(num);
        return 0;
    }

    @Override
    public int getImageFrameNumber(int num)
            throws SeriesHeaderMissingValueException {
        super.checkIndex(num);
        // Every image reports frame 0 once checkIndex passes.
        return 0;
    }

    @Override
    public boolean hasImagePercentile(int imageNumber, String identifier) {
        super.checkIndex(imageNumber);
        return false;
    }

    @Override
    public double getImagePercentile(int imageNumber, String identifier)
            throws SeriesHeaderMissingValueException {
        super.checkIndex(imageNumber);
        // Always throws once the index passes. hasImagePercentile is always false for this header.
        throw new SeriesHeaderMissingValueException("Percentile values not available from KeyImageEditorSeriesHeader");
    }

}
