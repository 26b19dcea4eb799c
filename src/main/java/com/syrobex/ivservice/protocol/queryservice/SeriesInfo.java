package com.syrobex.ivservice.protocol.queryservice;

import static StringUtilities.StringCheck.isStringBlank;
import static com.google.common.base.Preconditions.checkArgument;
import static java.util.Objects.requireNonNull;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

/**
 * Information common to all images within a series of images in this repository.
 */
public class SeriesInfo {

    // Patient demographics.
    private final Optional<String> mPatientId;
    /**
     * Every field except the two UIDs is an Optional, and empty means not specified.
     */
    private final Optional<ImmutableList<String>> mAlternatePatientIds;
    private final Optional<Instant> mPatientDateOfBirth;
    private final Optional<String> mPatientName;
    private final Optional<String> mPatientSex;

    // Study information.
    private final Optional<String> mModality;
    private final Optional<String> mAccessionNumber;
    /**
     * Always non-blank once the constructor has returned.
     */
    private final String mStudyInstanceUid;
    private final Optional<Instant> mStudyDateTime;
    private final Optional<String> mStudyDescription;

    // Series information.
    private final String mSeriesInstanceUid;
    private final Optional<Instant> mSeriesDateTime;
    private final Optional<String> mSeriesDescription;
    private final Optional<String> mSeriesNumber;
    private final Optional<Integer> mSeriesImageCount;
    private final Optional<String> mSeriesType;


    /**
     * Both UIDs must be non-blank, and the Optional arguments must be non-null empties rather than
     * null; requireNonNull throws NullPointerException otherwise.
     */
    public SeriesInfo(Optional<String> patientId, Optional<ImmutableList<String>> alternatePatientIds,
                      Optional<Instant> patientDateOfBirth, Optional<String> patientName, Optional<String> patientSex,
                      Optional<String> modality, Optional<String> accessionNumber, String studyInstanceUid,
                      Optional<Instant> studyDateTime, Optional<String> studyDescription,
                      String seriesInstanceUid, Optional<Instant> seriesDateTime, Optional<String> seriesDescription,
                      Optional<String> seriesNumber, Optional<Integer> seriesImageCount, Optional<String> seriesType) {

        // These checks run before the null checks, so a blank UID is reported as
        // IllegalArgumentException even when an Optional argument is also null.
        checkArgument(!isStringBlank(studyInstanceUid), "Study instance UID can not be blank");
        checkArgument(!isStringBlank(seriesInstanceUid), "Series instance UID can not be blank");

        // Patient demographics.
        mPatientId = requireNonNull(patientId);
        // Only the list is immutable. A present Optional holding an empty list is accepted and is
        // distinct from an empty Optional in equals, though toString prints both as "()".
        mAlternatePatientIds = requireNonNull(alternatePatientIds);
        mPatientDateOfBirth = requireNonNull(patientDateOfBirth);
        mPatientName = requireNonNull(patientName);
        mPatientSex = requireNonNull(patientSex);

        // Study information.
        mModality = modality;
        mAccessionNumber = requireNonNull(accessionNumber);
        mStudyInstanceUid = studyInstanceUid;
        mStudyDateTime = requireNonNull(studyDateTime);
        mStudyDescription = requireNonNull(studyDescription);

        // Series information.
        mSeriesInstanceUid = seriesInstanceUid;
        mSeriesDateTime = requireNonNull(seriesDateTime);
        mSeriesDescription = requireNonNull(seriesDescription);
        mSeriesNumber = requireNonNull(seriesNumber);
        // Not range-checked, so zero or negative counts are accepted.
        mSeriesImageCount = requireNonNull(seriesImageCount);
        mSeriesType = requireNonNull(seriesType);
    }

    // Patient demographics.

    /**
     * Returns the patient ID, or empty if not specified.
     *
     * @return the patient ID, or empty if not specified
     */
    public Optional<String> getPatientId() {
        return mPatientId;
    }

    /**
     * Returns the patient date of birth as an {@link Instant}. The time-related information is specified to the date level only. The
     * timezone is arbitrary and should be ignored by clients.
     *
     * @return the patient date of birth as an {@link Instant}, or empty if not specified
     */
    public Optional<Instant> getPatientDateOfBirth() {
        return mPatientDateOfBirth;
    }

    /**
     * Returns the patient's name. The name is encoded using the PersonName-BE form of the PN value representation (DICOM PS 3.5
     * 6.2). In summary each name component can have an alphabetic representation, an ideographic representation (e.g. Kanji), and a
     * phonetic representation (e.g. Hiragana). The representation are separated be a equal (=) sign. An example of the encoded name
     * is "LastName^FirstName=EncodedAlphabeticName".
     *
     * @returns the patient's name, or empty if not specified
     * @see DICOM PS 3.5 6.2 for additional details
     */
    public Optional<String> getPatientName() {
        return mPatientName;
    }

    /**
     * Returns a code corresponding to the patient's biological sex (as opposed to gender identity).
     *
     * @return a code corresponding to the patient's biological sex, or empty if not specified or unknown
     */
    public Optional<String> getPatientSex() {
        return mPatientSex;
    }

    // Study information.

    /**
     * Returns the modality.
     *
     * @return the modality
     */
    public Optional<String> getModality() {
        return mModality;
    }

    /**
     * Returns the accession number.
     *
     * @return the accession number, or empty if not specified
     */
    public Optional<String> getAccessionNumber() {
        return mAccessionNumber;
    }

    /**
     * Returns the study instance UID.
     *
     * @return the study instance UID
     */
    public String getStudyInstanceUid() {
        return mStudyInstanceUid;
    }

    /**
     * Returns the study date/time.
     *
     * @return the study date/time
     */
    public Optional<Instant> getStudyDateTime() {
        return mStudyDateTime;
    }

    /**
     * Returns a description of the study as provided by the modality equipment.
     *
     * @return the study description, or empty if not specified
     */
    public Optional<String> getStudyDescription() {
        return mStudyDescription;
    }

    // Series information.

    /**
     * Returns the series instance UID.
     *
     * @return the series instance UID
     */
    public String getSeriesInstanceUid() {
        return mSeriesInstanceUid;
    }

    /**
     * Returns the series date/time.
     *
     * @return the series date/time
     */
    public Optional<Instant> getSeriesDateTime() {
        return mSeriesDateTime;
    }

    /**
     * Returns a description of the series as provided by the modality equipment.
     *
     * @return the series description, or empty if not specified
     */
    public Optional<String> getSeriesDescription() {
        return mSeriesDescription;
    }

    /**
     * Returns an identifier of the series as provided by the modality equipment.
     *
     * @return the series identifier, or empty if not specified
     */
    public Optional<String> getSeriesNumber() {
        return mSeriesNumber;
    }

    /**
     * Returns the number of images in the series based on information provided by the modality equipment.
     *
     * @return the number of images in the series
     */
    public Optional<Integer> getSeriesImageCount() {
        return mSeriesImageCount;
    }

    /**
     * Returns the alternate patient IDs, e.g. UPI.
     *
     * @return the alternate patient IDs
     */
    public Optional<ImmutableList<String>> getAlternatePatientIds() {
        return mAlternatePatientIds;
    }

    /**
     * Returns the series type. For DICOM, this identifies the Image Type attribute (DICOM PS 3.3 C.7.6.1.1.2) concatenated with
     * slashes (e.g. &quot;ORIGINAL\PRIMARY\AXIAL&quot;).
     *
     * @see DICOM PS 3.3 for additional details
     * @return the series type, or empty if not specified.
     */
    public Optional<String> getSeriesType() {
        return mSeriesType;
    }

    @Override
    public String toString() {
        // Dates are cut to a UTC day, and an empty date prints as nothing. Other Optionals print
        // in Optional's own form, e.g. Optional[CT] or Optional.empty.
        return SeriesInfo.class.getSimpleName() + "[patId=" + getPatientId() + ", alterPatIds=" +
                "(" + Joiner.on(',').join(mAlternatePatientIds.orElse(ImmutableList.of())) + ")" +
                ", dob=" + formatInstant(getPatientDateOfBirth()) +
                ", name=" + getPatientName() + ", sex=" + getPatientSex() + ", mod=" + getModality() +
                ", accNum=" + getAccessionNumber() + ", study=" + getStudyInstanceUid() +
                ", studyDate=" + formatInstant(getStudyDateTime()) +
                ", studyDesc=" + getStudyDescription() + ", series=" + getSeriesInstanceUid() +
                ", seriesDate=" + formatInstant(getSeriesDateTime()) + ", seriesDesc=" + getSeriesDescription() +
                ", seriesNum=" + getSeriesNumber() + ", imageCount=" + getSeriesImageCount() +
                ", type=" + getSeriesType() + "]";
    }

    /**
     * An instant one second before UTC midnight still prints the earlier day. The zone is fixed to
     * UTC so the output does not depend on the JVM default zone.
     */
    private static String formatInstant(Optional<Instant> instant) {
        if (!instant.isPresent()) {
            return "";
        }

        // withZone is required. An Instant has no date fields, and formatting it with a date
        // pattern and no zone throws UnsupportedTemporalTypeException.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd")
                .withZone(ZoneOffset.UTC)
                .format(instant.get());
    }

    @Override
    public int hashCode() {
        // Covers the same sixteen fields as equals, so equal objects hash alike. Keep both methods
        // in step when adding a field.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAccessionNumber == null) ? 0 : mAccessionNumber.hashCode());
        result = prime * result + ((mAlternatePatientIds == null) ? 0 : mAlternatePatientIds.hashCode());
        result = prime * result + ((mModality == null) ? 0 : mModality.hashCode());
        result = prime * result + ((mPatientDateOfBirth == null) ? 0 : mPatientDateOfBirth.hashCode());
        result = prime * result + ((mPatientId == null) ? 0 : mPatientId.hashCode());
        result = prime * result + ((mPatientName == null) ? 0 : mPatientName.hashCode());
        result = prime * result + ((mPatientSex == null) ? 0 : mPatientSex.hashCode());
        result = prime * result + ((mSeriesDateTime == null) ? 0 : mSeriesDateTime.hashCode());
        result = prime * result + ((mSeriesDescription == null) ? 0 : mSeriesDescription.hashCode());
        result = prime * result + ((mSeriesImageCount == null) ? 0 : mSeriesImageCount.hashCode());
        result = prime * result + ((mSeriesInstanceUid == null) ? 0 : mSeriesInstanceUid.hashCode());
        result = prime * result + ((mSeriesNumber == null) ? 0 : mSeriesNumber.hashCode());
        result = prime * result + ((mSeriesType == null) ? 0 : mSeriesType.hashCode());
        result = prime * result + ((mStudyDateTime == null) ? 0 : mStudyDateTime.hashCode());
        result = prime * result + ((mStudyDescription == null) ? 0 : mStudyDescription.hashCode());
        result = prime * result + ((mStudyInstanceUid == null) ? 0 : mStudyInstanceUid.hashCode());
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
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // SeriesInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SeriesInfo other = (SeriesInfo) obj;
        // Fields compare through Optional.equals, so empty matches only empty. Instants compare to
        // the nanosecond even though toString shows only the day.
        if (mAccessionNumber == null) {
            if (other.mAccessionNumber != null) {
                return false;
            }
        } else if (!mAccessionNumber.equals(other.mAccessionNumber)) {
            return false;
        }
        // List equality depends on order, so the same alternate IDs in another order make the
        // objects unequal.
        if (mAlternatePatientIds == null) {
            if (other.mAlternatePatientIds != null) {
                return false;
            }
        } else if (!mAlternatePatientIds.equals(other.mAlternatePatientIds)) {
            return false;
        }
        if (mModality == null) {
            if (other.mModality != null) {
                return false;
            }
        } else if (!mModality.equals(other.mModality)) {
            return false;
        }
        if (mPatientDateOfBirth == null) {
            if (other.mPatientDateOfBirth != null) {
                return false;
            }
        } else if (!mPatientDateOfBirth.equals(other.mPatientDateOfBirth)) {
            return false;
        }
        if (mPatientId == null) {
            if (other.mPatientId != null) {
                return false;
            }
        } else if (!mPatientId.equals(other.mPatientId)) {
            return false;
        }
        if (mPatientName == null) {
            if (other.mPatientName != null) {
                return false;
            }
        } else if (!mPatientName.equals(other.mPatientName)) {
            return false;
        }
        if (mPatientSex == null) {
            if (other.mPatientSex != null) {
                return false;
            }
        } else if (!mPatientSex.equals(other.mPatientSex)) {
            return false;
        }
        if (mSeriesDateTime == null) {
            if (other.mSeriesDateTime != null) {
                return false;
            }
        } else if (!mSeriesDateTime.equals(other.mSeriesDateTime)) {
            return false;
        }
        if (mSeriesDescription == null) {
            if (other.mSeriesDescription != null) {
                return false;
            }
        } else if (!mSeriesDescription.equals(other.mSeriesDescription)) {
            return false;
        }
        if (mSeriesImageCount == null) {
            if (other.mSeriesImageCount != null) {
                return false;
            }
        } else if (!mSeriesImageCount.equals(other.mSeriesImageCount)) {
            return false;
        }
        if (mSeriesInstanceUid == null) {
            if (other.mSeriesInstanceUid != null) {
                return false;
            }
        } else if (!mSeriesInstanceUid.equals(other.mSeriesInstanceUid)) {
            return false;
        }
        if (mSeriesNumber == null) {
            if (other.mSeriesNumber != null) {
                return false;
            }
        } else if (!mSeriesNumber.equals(other.mSeriesNumber)) {
            return false;
        }
        if (mSeriesType == null) {
            if (other.mSeriesType != null) {
                return false;
            }
        } else if (!mSeriesType.equals(other.mSeriesType)) {
            return false;
        }
        if (mStudyDateTime == null) {
            if (other.mStudyDateTime != null) {
                return false;
            }
        } else if (!mStudyDateTime.equals(other.mStudyDateTime)) {
            return false;
        }
        if (mStudyDescription == null) {
            if (other.mStudyDescription != null) {
                return false;
            }
        } else if (!mStudyDescription.equals(other.mStudyDescription)) {
            return false;
        }
        if (mStudyInstanceUid == null) {
            if (other.mStudyInstanceUid != null) {
                return false;
            }
        } else if (!mStudyInstanceUid.equals(other.mStudyInstanceUid)) {
            return false;
        }
        return true;
    }

}
