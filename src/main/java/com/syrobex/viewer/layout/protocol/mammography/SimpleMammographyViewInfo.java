/*
 * Captures, once at construction, the mammography view and identifying data of one image series.
 * The series date and study UID come from the series header, the persistent image id is built by
 * TomosynthesisUtils from two element values read through the series' value accessor, and the
 * series number is parsed from the header. Missing header values become absent Optionals rather
 * than nulls. Instances are immutable, and equals and hashCode compare all five fields.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.DatasetInspectors;
import MelvaVo.SeriesImageList;

import Viewer.Layout.TomosynthesisUtils;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;

public class SimpleMammographyViewInfo implements MammographyViewInfo {

    private final MammographyView mView;
    /**
     * Absent when the header's series number is missing or is not an integer.
     */
    private final Optional<Integer> mSeriesNumber;
    private final Optional<String> mSeriesDate;
    private final Optional<String> mStudyInstanceUid;
    private final PersistentImageId mPersistentImageId;

    public SimpleMammographyViewInfo(SeriesImageList series) {
        // A null series fails here rather than later, inside the header reads.
        Preconditions.checkNotNull(series);
        ImageDicomValueAccessor accessor = series.getValueAccessor();
        mView = DatasetInspectors.getMammographyView(series);
        mSeriesDate = Optional.fromNullable(series.getSeriesHeader().getSeriesDate());
        mStudyInstanceUid = Optional.fromNullable(series.getSeriesHeader().getStudyInstanceUid());
        // Assigned before the series number is parsed, because a parse failure includes
        // getPersistentImageId() in its warning.
        mPersistentImageId = createPersistentImageId(accessor);
        mSeriesNumber = extractSeriesNumber(series);
    }

    @Override
    public MammographyView getMammographyView() {
        return mView;
    }

    @Override
    public Optional<String> getSeriesDate() {
        return mSeriesDate;
    }

    @Override
    public Optional<Integer> getSeriesNumber() {
        return mSeriesNumber;
    }

    @Override
    public Optional<String> getStudyInstanceUid() {
        return mStudyInstanceUid;
    }

    @Override
    public PersistentImageId getPersistentImageId() {
        return mPersistentImageId;
    }

    @Override
    public String toString() {
        return getMammographyView() + " studyUid[" + getStudyInstanceUid() + "] seriesNumber[" + getSeriesNumber()
                + "] seriesDate[" + getSeriesDate() + "] persistentImageId[" + getPersistentImageId() + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Every field takes part, so two infos for the same image id that differ in view or header
        // data are unequal.
        result = prime * result + ((mPersistentImageId == null) ? 0 : mPersistentImageId.hashCode());
        result = prime * result + ((mSeriesDate == null) ? 0 : mSeriesDate.hashCode());
        result = prime * result + ((mSeriesNumber == null) ? 0 : mSeriesNumber.hashCode());
        result = prime * result + ((mStudyInstanceUid == null) ? 0 : mStudyInstanceUid.hashCode());
        result = prime * result + ((mView == null) ? 0 : mView.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SimpleMammographyViewInfo other = (SimpleMammographyViewInfo) obj;
        if (mPersistentImageId == null) {
            if (other.mPersistentImageId != null) {
                return false;
            }
        } else if (!mPersistentImageId.equals(other.mPersistentImageId)) {
            return false;
        }
        if (mSeriesDate == null) {
            if (other.mSeriesDate != null) {
                return false;
            }
        } else if (!mSeriesDate.equals(other.mSeriesDate)) {
            return false;
        }
        if (mSeriesNumber == null) {
            if (other.mSeriesNumber != null) {
                return false;
            }
        } else if (!mSeriesNumber.equals(other.mSeriesNumber)) {
            return false;
        }
        if (mStudyInstanceUid == null) {
            if (other.mStudyInstanceUid != null) {
                return false;
            }
        } else if (!mStudyInstanceUid.equals(other.mStudyInstanceUid)) {
            return false;
        }
        if (mView == null) {
            if (other.mView != null) {
                return false;
            }
        } else if (!mView.equals(other.mView)) {
            return false;
        }
        return true;
    }

    private Optional<Integer> extractSeriesNumber(SeriesImageList series) {
        try {
            // For example, a header value of "12" gives Optional.of(12), while a non-numeric or
            // null value makes parseInt throw NumberFormatException and yields absent after a
            // warning.
            return Optional.of(Integer.parseInt(series.getSeriesHeader().getSeriesNumber()));
        } catch (NumberFormatException nfe) {
            DebugUtilities.printWarning("Can not parse series number for " + getPersistentImageId() + ": "
                    + nfe.getMessage());
            return Optional.absent();
        }
    }

    private static PersistentImageId createPersistentImageId(ImageDicomValueAccessor accessor) {
        // Both element values must be present, since checkNotNull throws NullPointerException if
        // either read returns its null default, and construction then fails for that series.
        return TomosynthesisUtils.createPersistentImageId(Preconditions
            .checkNotNull(accessor.getElementValueString(426, null)), Preconditions
                .checkNotNull(accessor.getElementValueString(63, null)));
    }
}
