/*
 * Holds the values from one image's header that SeriesToDatasetMap gives to its ElementMatcher
 * when deciding which dataset the image joins. The constructor reads everything once, using the
 * image's series-header index. Missing values fall back to defaults: single-frame true, width,
 * height and echo number 0, and an absent SOP class entry. After construction the object only
 * reports these stored values.
 */
package com.syrobex.lib.imaging.series;

import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;
import com.archimed.dicom.UnknownUIDException;
import com.google.common.base.Optional;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;

public class SeriesToDatasetElement {

    private static final String TOMOSYNTHESIS_TOMO_CLASS = "TOMOSYNTHESIS";

    private final String mSopInstanceUid;
    /**
     * Absent when the SOP class UID is unknown to the UID table, which makes isSecondaryCapture
     * return false.
     */
    private final Optional<UIDEntry> mSopClassUidEntry;
    private final boolean mSingleFrame;
    private final boolean mIsTomosynthesis;
    private final int mEchoNumber;
    private final int mImageWidth;
    private final int mImageHeight;
    private final Modality mModality;

    public SeriesToDatasetElement(SeriesHeader series, ImageId imageId) {
        int imageIndex = imageId.getSeriesHeaderIndex();
        mSopInstanceUid = series.getImageSopInstanceUid(imageIndex);
        UIDEntry uidEntry = null;
        try {
            uidEntry = UID.getUIDEntry(series.getImageSopClassUid(imageIndex));
        }
        catch (UnknownUIDException e) {
            // Unknown SOP class; leave the entry absent
        }
        mSopClassUidEntry = Optional.fromNullable(uidEntry);

        boolean singleFrame = true;
        try {
            // A frame count of 0 or 1 counts as single-frame and 30 does not; a missing count
            // keeps the true default.
            singleFrame = series.getImageNumberOfFrames(imageIndex) <= 1;
        }
        catch (SeriesHeaderMissingValueException e) {
            // Assume true
        }
        mSingleFrame = singleFrame;

        // The comparison is exact and case-sensitive against the tomo class string.
        mIsTomosynthesis = series.getImageTomoClass(imageIndex).equals(TOMOSYNTHESIS_TOMO_CLASS);

        int imageWidth = 0;
        try {
            imageWidth = series.getImageColumns(imageIndex);
        }
        catch (SeriesHeaderMissingValueException e) {
            // Assume 0
        }
        mImageWidth = imageWidth;

        int imageHeight = 0;
        try {
            imageHeight = series.getImageRows(imageIndex);
        }
        catch (SeriesHeaderMissingValueException e) {
            // Assume 0
        }
        mImageHeight = imageHeight;

        int echoNumber = 0;
        try {
            echoNumber = series.getImageEchoNumber(imageIndex);
        }
        catch (SeriesHeaderMissingValueException e) {
            // Assume not significant
        }
        mEchoNumber = echoNumber;

        // Modality is taken at series level, so it is the same for every image built from one
        // header.
        mModality = Modality.getInstance(series.getSeriesModality());
    }

    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    public Modality getModality() {
        return mModality;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getEchoNumber() {
        return mEchoNumber;
    }

    public boolean isSingleFrame() {
        return mSingleFrame;
    }

    public boolean isTomosynthesis() {
        return mIsTomosynthesis;
    }

    public boolean isSecondaryCapture() {
        // False whenever the SOP class was unknown; otherwise the entry's constant is compared
        // with 4123.
        return mSopClassUidEntry.isPresent() && mSopClassUidEntry.get().getConstant() == 4123;
    }
}
