/*
 * Implements the SeriesHeader attribute getters on top of one getElementValue lookup keyed by
 * frame index and tag number. Series-level text is read with ANY_FRAME, per-image values with the
 * image index after checkIndex, and the Request Attributes Sequence through its first item. Shared
 * helpers normalise the raw values: text getters give the first value as DICOM text, or "" when
 * absent, while numeric getters parse strings and throw SeriesHeaderMissingValueException when a
 * value is missing or cannot be parsed.
 */
package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DDate;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.DicomValueAccessor;

/**
 * A series header whose study, series, patient and image attributes are all read through
 * getElementValue, by DICOM dictionary tag.
 */
public abstract class AbstractSeriesHeader extends SeriesHeader {

    /**
     * These are the tag numbers handed to getElementValue; the two request-attribute tags are read
     * from the first sequence item, not from the header itself.
     */
    private static final int SOP_CLASS_UID = 62;
    private static final int SOP_INSTANCE_UID = 63;
    private static final int STUDY_DATE = 64;
    private static final int SERIES_DATE = 65;
    private static final int STUDY_TIME = 70;
    private static final int SERIES_TIME = 71;
    private static final int ACCESSION_NUMBER = 77;
    private static final int MODALITY = 81;
    private static final int INSTITUTION_NAME = 85;
    private static final int REFERRING_PHYSICIANS_NAME = 88;
    private static final int STUDY_DESCRIPTION = 95;
    private static final int SERIES_DESCRIPTION = 97;
    private static final int PATIENT_NAME = 147;
    private static final int PATIENT_ID = 148;
    private static final int PATIENT_BIRTH_DATE = 150;
    private static final int PATIENT_SEX = 152;
    private static final int PATIENT_AGE = 157;
    private static final int ECHO_NUMBERS = 219;
    private static final int STUDY_INSTANCE_UID = 425;
    private static final int SERIES_INSTANCE_UID = 426;
    private static final int STUDY_ID = 427;
    private static final int SERIES_NUMBER = 428;
    private static final int ACQUISITION_NUMBER = 429;
    private static final int INSTANCE_NUMBER = 430;
    private static final int FRAME_OF_REFERENCE_UID = 442;
    private static final int PHOTOMETRIC_INTERPRETATION = 462;
    private static final int NUMBER_OF_FRAMES = 464;
    private static final int ROWS = 466;
    private static final int COLUMNS = 467;
    private static final int WINDOW_CENTER = 487;
    private static final int WINDOW_WIDTH = 488;
    private static final int RESCALE_INTERCEPT = 489;
    private static final int RESCALE_SLOPE = 490;
    private static final int TOMO_CLASS = 1267;
    private static final int REQUEST_ATTRIBUTES_SEQUENCE = 3000;
    private static final int REQUESTED_PROCEDURE_ID = 3001;
    private static final int SCHEDULED_PROCEDURE_STEP_ID = 3002;

    /**
     * The value as DICOM text ("" when absent); the first of several values.
     */
    private static String toText(Object value) {
        // Multi-valued elements arrive as Object[]; only the first value is kept, and an empty
        // array counts as absent.
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            value = values.length == 0 ? null : values[0];
        }
        if (value == null) {
            return "";
        }
        // Dates and person names use their DICOM string form rather than toString; every other
        // value uses toString, untrimmed.
        if (value instanceof DDate) {
            return ((DDate) value).toDICOMString();
        }
        if (value instanceof Person) {
            return ((Person) value).toDICOMString();
        }
        return value.toString();
    }

    private String getSeriesText(int tag) {
        // Series-level attributes are read with ANY_FRAME instead of an image index, so no index
        // check applies.
        return toText(getElementValue(ANY_FRAME, tag));
    }

    private String getImageText(int index, int tag) {
        // checkIndex runs before the lookup; a missing value still gives "" rather than an
        // exception.
        checkIndex(index);
        return toText(getElementValue(index, tag));
    }

    private Number getImageNumber(int index, int tag) throws SeriesHeaderMissingValueException {
        checkIndex(index);
        // Follows the same first-value rule as toText, but here absence is an error rather than
        // "".
        Object value = getElementValue(index, tag);
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            value = values.length == 0 ? null : values[0];
        }
        // A stored Number is returned unchanged and callers narrow it, so a Double 3.7 read by an
        // int getter becomes 3.
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value != null) {
            try {
                // Text values are trimmed and parsed as double: " 12 " gives 12.0; unparseable
                // text throws, with the parse error as the message.
                return Double.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                throw new SeriesHeaderMissingValueException(e.toString());
            }
        }
        // An absent value, or an empty array, throws without a message.
        throw new SeriesHeaderMissingValueException();
    }

    private double[] getImageDoubles(int index, int tag) throws SeriesHeaderMissingValueException {
        checkIndex(index);
        Object value = getElementValue(index, tag);
        // A single value is wrapped so one loop handles both forms; an empty array gives an empty
        // result rather than an exception.
        Object[] values = value instanceof Object[] ? (Object[]) value : value == null ? null : new Object[] {value};
        if (values == null) {
            throw new SeriesHeaderMissingValueException();
        }
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                // Each value is converted on its own: {"40", "50"} gives {40.0, 50.0}. One bad or
                // null entry fails the whole read, because String.valueOf(null) gives "null".
                result[i] = values[i] instanceof Number ? ((Number) values[i]).doubleValue()
                    : Double.parseDouble(String.valueOf(values[i]).trim());
            } catch (NumberFormatException e) {
                throw new SeriesHeaderMissingValueException(e.toString());
            }
        }
        return result;
    }

    private String getRequestAttribute(int tag) {
        Object value = getElementValue(ANY_FRAME, REQUEST_ATTRIBUTES_SEQUENCE);
        // Only a DicomValueAccessor[] with a non-null first item is read; any other shape, or an
        // empty sequence, gives "".
        if (value instanceof DicomValueAccessor[] && ((DicomValueAccessor[]) value).length > 0
            && ((DicomValueAccessor[]) value)[0] != null) {
            return toText(((DicomValueAccessor[]) value)[0].getElementValue(tag));
        }
        return "";
    }

    @Override
    public String getStudyInstanceUid() {
        // Every series-level text getter resolves to getSeriesText with its tag, so each gives ""
        // rather than null when the element is absent.
        return getSeriesText(STUDY_INSTANCE_UID);
    }

    @Override
    public String getImageSopClassUid(int index) {
        // Per-image text getters pass the caller's index to getImageText, where checkIndex runs
        // first.
        return getImageText(index, SOP_CLASS_UID);
    }

    @Override
    public String getImageTomoClass(int index) {
        return getImageText(index, TOMO_CLASS);
    }

    @Override
    public String getStudyId() {
        return getSeriesText(STUDY_ID);
    }

    @Override
    public String getStudyDate() {
        return getSeriesText(STUDY_DATE);
    }

    @Override
    public String getStudyTime() {
        return getSeriesText(STUDY_TIME);
    }

    @Override
    public String getStudyDescription() {
        return getSeriesText(STUDY_DESCRIPTION);
    }

    @Override
    public String getStudyAccessionNumber() {
        return getSeriesText(ACCESSION_NUMBER);
    }

    @Override
    public String getImsPostfix() {
        // dImsPostFix comes from outside this class and is read like the other series-level tags.
        return getSeriesText(dImsPostFix);
    }

    @Override
    public String getStudyReferringPhysiciansName() {
        return getSeriesText(REFERRING_PHYSICIANS_NAME);
    }

    @Override
    public String getRequestedProcedureId() {
        // Both request getters read only the first Request Attributes Sequence item; later items
        // are ignored.
        return getRequestAttribute(REQUESTED_PROCEDURE_ID);
    }

    @Override
    public String getScheduledProcedureStepId() {
        return getRequestAttribute(SCHEDULED_PROCEDURE_STEP_ID);
    }

    @Override
    public String getSeriesInstanceUid() {
        return getSeriesText(SERIES_INSTANCE_UID);
    }

    @Override
    public String getSeriesDate() {
        return getSeriesText(SERIES_DATE);
    }

    @Override
    public String getSeriesTime() {
        return getSeriesText(SERIES_TIME);
    }

    @Override
    public String getSeriesDescription() {
        return getSeriesText(SERIES_DESCRIPTION);
    }

    @Override
    public String getSeriesNumber() {
        return getSeriesText(SERIES_NUMBER);
    }

    @Override
    public String getSeriesModality() {
        return getSeriesText(MODALITY);
    }

    @Override
    public String getSeriesInstitutionName() {
        return getSeriesText(INSTITUTION_NAME);
    }

    @Override
    public String getFrameOfReferenceUid() {
        return getSeriesText(FRAME_OF_REFERENCE_UID);
    }

    @Override
    public String getImageAcquisitionNumber(int frameIndex) {
        return getImageText(frameIndex, ACQUISITION_NUMBER);
    }

    @Override
    public String getPatientName() {
        return getSeriesText(PATIENT_NAME);
    }

    @Override
    public String getPatientId() {
        return getSeriesText(PATIENT_ID);
    }

    @Override
    public String getPatientBirthDate() {
        return getSeriesText(PATIENT_BIRTH_DATE);
    }

    @Override
    public String getPatientSex() {
        return getSeriesText(PATIENT_SEX);
    }

    @Override
    public String getPatientAge() {
        return getSeriesText(PATIENT_AGE);
    }

    @Override
    public String getImageSopInstanceUid(int frameIndex) {
        return getImageText(frameIndex, SOP_INSTANCE_UID);
    }

    @Override
    public int getImageInstanceNumber(int i) throws SeriesHeaderMissingValueException {
        // intValue truncates, so a stored value of 7.9 gives 7.
        return getImageNumber(i, INSTANCE_NUMBER).intValue();
    }

    @Override
    public int getImageEchoNumber(int i) throws SeriesHeaderMissingValueException {
        return getImageNumber(i, ECHO_NUMBERS).intValue();
    }

    /**
     * A single-frame image counts one frame.
     */
    @Override
    public int getImageNumberOfFrames(int index) throws SeriesHeaderMissingValueException {
        checkIndex(index);
        // An absent element means one frame; a present but empty or unparseable one throws,
        // because only null counts as absent here.
        return getElementValue(index, NUMBER_OF_FRAMES) == null ? 1 : getImageNumber(index, NUMBER_OF_FRAMES).intValue();
    }

    @Override
    public String getImagePhotometricInterpretation(int i) {
        return getImageText(i, PHOTOMETRIC_INTERPRETATION);
    }

    @Override
    public int getImageRows(int i) throws SeriesHeaderMissingValueException {
        return getImageNumber(i, ROWS).intValue();
    }

    @Override
    public int getImageColumns(int i) throws SeriesHeaderMissingValueException {
        return getImageNumber(i, COLUMNS).intValue();
    }

    @Override
    public double[] getImageWindowLevelCentres(int i) throws SeriesHeaderMissingValueException {
        // Every value is returned, not just the first, unlike the single-number getters.
        return getImageDoubles(i, WINDOW_CENTER);
    }

    @Override
    public double[] getImageWindowLevelWidths(int i) throws SeriesHeaderMissingValueException {
        // Uses the same conversion as the centres; nothing here checks that the two arrays have
        // equal length.
        return getImageDoubles(i, WINDOW_WIDTH);
    }

    @Override
    public double getImageRescaleIntercept(int i) throws SeriesHeaderMissingValueException {
        // No default is supplied: a missing intercept or slope throws rather than giving 0 or 1.
        return getImageNumber(i, RESCALE_INTERCEPT).doubleValue();
    }

    @Override
    public double getImageRescaleSlope(int i) throws SeriesHeaderMissingValueException {
        return getImageNumber(i, RESCALE_SLOPE).doubleValue();
    }
}
