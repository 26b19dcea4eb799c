package DataModels.PatientModels;

import DateUtilities.DateExtractor;
import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.logging.DebugManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Series record. equals and hashCode cover every field, including image count and timestamps, so
 * two records with the same series UID differ once any other field does.
 */
public class Series extends AbstractDataModel {

    /**
     * These three descriptions sort PR series into teaching case, presentation state and key
     * image. All comparisons ignore case.
     */
    public static final String TEACHING_CASE_PR_SERIES_DESCRIPTION = "TeachingCase Images";

    public static final String OLD_PRESENTATION_SERIES_DESCRIPTION = "IMS PRESENTATION STATE";

    public static final String PRESENTATION_SERIES_DESCRIPTION_PREFIX = "IMS PRESENTATION:";

    /**
     * The body part examined for this series.
     */
    private String mBodyPartExamined = null;

    /**
     * The modality for this series.<br>
     * Noted possibilities include {AU | CR | CT | CTAU | CTRT | CTSMI | DR | ES | MR | NM | PR | PT | SC | SR | US | US3D |
     * US3DAU | USAU | USSMI}<br>
     * Where: <br>
     * AU: <br>
     * CR: <br>
     * CT: Computed Tomography <br>
     * CTAU: IMS specific, may or may not be necessary to view <br>
     * CTRT: IMS specific, may or may not be necessary to view <br>
     * CTSMI: IMS specific, may or may not be necessary to view <br>
     * DR: <br>
     * ES: <br>
     * MR: Magnetic Resonance <br>
     * NM: <br>
     * PR: Presentation State <br>
     * PT: <br>
     * SC: <br>
     * SR: Structured Report <br>
     * US: Ultrasound <br>
     * US3D: <br>
     * US3DAU: IMS specific, may or may not be necessary to view <br>
     * USAU: IMS specific, may or may not be necessary to view <br>
     * USSMI: IMS specific, may or may not be necessary to view<br>
     */
    private String mModality = null;

    /**
     * An internal counter for the number of images in this series
     */
    private int mNumberOfImages;

    /**
     * The scheduled date and time for the series.
     */
    private Date mSeriesDateTime = null;

    /**
     * The description of the series.<br>
     * Noted possible values are {null | Cor View}
     */
    private String mSeriesDescription = null;

    /**
     * The instance uid of the series.
     */
    private String mSeriesInstanceUid = null;

    /**
     * The series number.
     */
    private String mSeriesNumber = null;

    /**
     * The view position of this series.<br>
     * Noted possibilities include {AP} <br>
     * Where:<br>
     * AP = Antero-Posterior<br>
     */
    private String mViewPosition = null;

    /**
     * The instance uid of the study that this series is a part of.
     */
    private String mStudyInstanceUid = null;

    private String mOwner = null;

    private String mSourceAe = null;

    private String mSeriesType = null;

    private String mScheduledProcedureStepId = null;

    private Date mInsertDateTime = null;

    private String mIsUpdated = null;

    private Date mLastImageReceived = null;

    private int mSeriesTypeId;

    private String mSeriesDetailGroupId = null;

    private String mSerInsUIDOrig = null;


    /**
     * Returns the value of <code>mInsertDateTime<code>.
     * @return Returns the value of <code>mInsertDateTime<code>.
     */
    public Date getInsertDateTime() {
        return mInsertDateTime;
    }

    /**
     * Returns an empty string, not null, when no insert time is stored. Otherwise it returns DICOM
     * date text from DateUtilities.
     */
    public String getInsertDate() {
        if (null == getInsertDateTime()) {
            return "";
        } else {
            return DateUtilities.getDicomDateString(getInsertDateTime());
        }
    }

    public String getInsertTime() {
        if (null == getInsertDateTime()) {
            return "";
        } else {
            return DateUtilities.getDicomTimeString(getInsertDateTime());
        }
    }

    /**
     * Sets the value of <code>mInsertDateTime<code>.
     * @param mInsertDateTime The value to set.
     */
    public void setInsertDateTime(Date mInsertDateTime) {
        if (mInsertDateTime == null) {
            this.mInsertDateTime = null;
        } else {
            this.mInsertDateTime = mInsertDateTime;
        }
    }

    @Override
    public Collection getProperties() {
        return Property.getAllProperties();
    }

    /**
     * Gets the body part examined.
     * @return Returns the bodyPartExamined.
     */
    public String getBodyPartExamined() {
        return mBodyPartExamined;
    }

    /**
     * Sets the body part examined.
     * @param bodyPartExamined The bodyPartExamined to set.
     */
    public void setBodyPartExamined(String bodyPartExamined) {
        mBodyPartExamined = bodyPartExamined;
    }

    /**
     * Gets the modality. <br>
     * Noted possibilities include {AU | CR | CT | CTAU | CTRT | CTSMI | DR | ES | MR | NM | PR | PT | SC | SR | US | US3D |
     * US3DAU | USAU | USSMI}<br>
     * Where: <br>
     * AU: <br>
     * CR: <br>
     * CT: Computed Tomography <br>
     * CTAU: IMS specific, may or may not be necessary to view <br>
     * CTRT: IMS specific, may or may not be necessary to view <br>
     * CTSMI: IMS specific, may or may not be necessary to view <br>
     * DR: <br>
     * ES: <br>
     * MR: Magnetic Resonance <br>
     * NM: <br>
     * PR: Presentation State <br>
     * PT: <br>
     * SC: <br>
     * SR: Structured Report <br>
     * US: Ultrasound <br>
     * US3D: <br>
     * US3DAU: IMS specific, may or may not be necessary to view <br>
     * USAU: IMS specific, may or may not be necessary to view <br>
     * USSMI: IMS specific, may or may not be necessary to view<br>
     * @return Returns the modality.
     */
    public String getModality() {
        return mModality;
    }

    /**
     * Sets the modality. <br>
     * Noted possibilities include {AU | CR | CT | CTAU | CTRT | CTSMI | DR | ES | MR | NM | PR | PT | SC | SR | US | US3D |
     * US3DAU | USAU | USSMI}<br>
     * Where: <br>
     * AU: <br>
     * CR: <br>
     * CT: Computed Tomography <br>
     * CTAU: IMS specific, may or may not be necessary to view <br>
     * CTRT: IMS specific, may or may not be necessary to view <br>
     * CTSMI: IMS specific, may or may not be necessary to view <br>
     * DR: <br>
     * ES: <br>
     * MR: Magnetic Resonance <br>
     * NM: <br>
     * PR: Presentation State <br>
     * PT: <br>
     * SC: <br>
     * SR: Structured Report <br>
     * US: Ultrasound <br>
     * US3D: <br>
     * US3DAU: IMS specific, may or may not be necessary to view <br>
     * USAU: IMS specific, may or may not be necessary to view <br>
     * USSMI: IMS specific, may or may not be necessary to view<br>
     * @param modality The modality to set.
     */
    public void setModality(String modality) {
        mModality = modality;
    }

    /**
     * Gets the number of images in this series.
     * @return Returns the number of images in this series.
     */
    public int getNumberOfImages() {
        return mNumberOfImages;
    }

    /**
     * Sets the number of images in this series.
     * @param numberOfImages The number of images in this series.
     */
    public void setNumberOfImages(int numberOfImages) {
        mNumberOfImages = numberOfImages;
    }

    public String getScheduledProcedureStepId() {
        return mScheduledProcedureStepId;
    }

    public void setScheduledProcedureStepId(String value) {
        mScheduledProcedureStepId = value;
    }

    /**
     * Gets the scheduled date and time.
     * @return Returns the scheduled date and time.
     */
    public Date getSeriesDateTime() {
        return mSeriesDateTime;
    }

    /**
     * Sets the scheduled date and time.
     * @param seriesDate The scheduled date.
     * @param seriesTime The scheduled time.
     */
    public void setSeriesDateTime(String seriesDate, String seriesTime) {
        // Both parts are required. If either is blank the date is cleared rather than partly set.
        // The date text is followed directly by the time text, with no separator, before parsing.
        if (!StringCheck.isStringBlank(seriesDate) && !StringCheck.isStringBlank(seriesTime)) {
            try {
                DateExtractor dex = new DateExtractor();
                dex.setDateToParse(seriesDate + seriesTime);
                setSeriesDateTime(dex.getCalendar());
            } catch (IllegalArgumentException ex) {
                // A parse failure stores DateExtractor's invalid-date marker rather than null, so
                // later checks can tell a bad value from a missing one.
                setSeriesDateTime(DateExtractor.getInvalidDate());
                DebugManager.getDefault().printException(
                        "IllegalArgumentException while trying to parse series date/time [" + seriesDate + seriesTime
                                + "]. Setting seriesDateTime to invalid value " + getSeriesDateTime().toString()
                                + " so we can catch it later", ex);
            }
        } else {
            mSeriesDateTime = null;
        }
    }

    /**
     * Sets the scheduled date and time.
     * @param formatter The DateFormat to use.
     * @param seriesDate The scheduled date and time.
     */
    public void setSeriesDateTime(DateFormat formatter, String seriesDate) {
        // No blank check here. A ParseException stores the same invalid-date marker as the
        // two-string form.
        Date studyDate;
        try {
            studyDate = formatter.parse(seriesDate);
            setSeriesDateTime(studyDate);
        } catch (ParseException ex) {
            setSeriesDateTime(DateExtractor.getInvalidDate());
            DebugManager.getDefault().printException("Cannot parse date " + seriesDate, ex);
        }
    }

    /**
     * Sets the scheduled date and time.
     * @param seriesDateTime The scheduled date and time.
     */
    public void setSeriesDateTime(Date seriesDateTime) {
        mSeriesDateTime = seriesDateTime;
    }

    /**
     * Sets the scheduled date and time.
     * @param seriesCalendar The scheduled date and time.
     */
    public void setSeriesDateTime(Calendar seriesCalendar) {
        // The calendar must be non-null. Only its instant is kept, not its time zone.
        setSeriesDateTime(seriesCalendar.getTime());
    }

    /**
     * Gets the description of the series.<br>
     * Noted possible values are {null | Cor View}
     * @return Returns the description of the series.
     */
    public String getSeriesDescription() {
        return mSeriesDescription;
    }

    /**
     * Sets the description of the series.<br>
     * Noted possible values are {null | Cor View}
     * @param description The description of the series to set.
     */
    public void setSeriesDescription(String description) {
        mSeriesDescription = description;
    }

    /**
     * Gets the instance uid of the series.
     * @return Returns the instance uid of the series.
     */
    public String getSeriesInstanceUid() {
        return mSeriesInstanceUid;
    }

    /**
     * Sets the instance uid of the series.
     * @param seriesInstanceUid The instance uid of the series to set.
     */
    public void setSeriesInstanceUid(String seriesInstanceUid) {
        mSeriesInstanceUid = seriesInstanceUid;
    }

    /**
     * Gets the series number.
     * @return Returns the series number.
     */
    public String getSeriesNumber() {
        return mSeriesNumber;
    }

    /**
     * Sets the series number.
     * @param seriesNumber The series number to set.
     */
    public void setSeriesNumber(String seriesNumber) {
        mSeriesNumber = seriesNumber;
    }

    /**
     * Alias for {@link #getSeriesNumber()}.
     * @return String
     */
    public String getSeriesId() {
        return this.getSeriesNumber();
    }

    /**
     * Alias for {@link #setSeriesNumber(String)}.
     * @param value String
     */
    public void setSeriesId(String value) {
        this.setSeriesNumber(value);
    }

    /**
     * Gets the view position.<br>
     * Noted possibilities include {AP} <br>
     * Where:<br>
     * AP = Antero-Posterior<br>
     * @return Returns the view position.
     */
    public String getViewPosition() {
        return mViewPosition;
    }

    /**
     * Sets the view position.<br>
     * Noted possibilities include {AP} <br>
     * Where:<br>
     * AP = Antero-Posterior<br>
     * 
     * @param viewPosition The view position to set.
     */
    public void setViewPosition(String viewPosition) {
        mViewPosition = viewPosition;
    }

    /**
     * Gets the instance uid of the study that this series is a part of.
     * @return Returns the instance uid of the study that this series is a part of.
     */
    public String getStudyInstanceUid() {
        return mStudyInstanceUid;
    }

    /**
     * Sets the instance uid of the study that this series is a part of.
     * @param studyInstanceUid The instance uid of the study that this series is a part of.
     */
    public void setStudyInstanceUid(String studyInstanceUid) {
        mStudyInstanceUid = studyInstanceUid;
    }

    /**
     * Get a set of all the series instance uid's found in the passed in collection of Series objects.
     * @param seriesColl The collection of Series.
     * @return Returns a set of all the series instance uid's.
     */
    public static Set getUidList(Collection seriesColl) {
        // Duplicate UIDs collapse to one entry, and series without a UID add a single null entry.
        // An element that is not a Series throws ClassCastException.
        Set retList = new HashSet(seriesColl.size());
        Iterator seriesItor = seriesColl.iterator();
        while (seriesItor.hasNext()) {
            Series sm = (Series) seriesItor.next();
            retList.add(sm.getSeriesInstanceUid());
        }
        return retList;
    }

    /**
     * @return Returns true if this series is a teaching case presentation state series
     */
    public boolean isTeachingCasePrSeries() {
        // Requires PR modality and the teaching-case description, matched exactly apart from case.
        return TEACHING_CASE_PR_SERIES_DESCRIPTION.equalsIgnoreCase(mSeriesDescription) && "PR".equalsIgnoreCase(mModality);
    }

    /**
     * Returns true if this series is a key image series, false otherwise.
     * @return boolean
     */
    public boolean isKeyImageSeries() {
        return isKeyImageSeries(mModality, mSeriesDescription);
    }

    /**
     * Returns true if the given modality and series description indicate that a series is a key image series, false otherwise.
     * @return boolean
     */
    public static boolean isKeyImageSeries(String modality, String seriesDescription) {
        // A PR series is a key image series unless it is a teaching case or a presentation state.
        // A blank description counts as a key image, so each PR series falls into exactly one of
        // the three groups.
        return "PR".equalsIgnoreCase(modality)
                && (StringUtils.isBlank(seriesDescription) || (!seriesDescription.equalsIgnoreCase(TEACHING_CASE_PR_SERIES_DESCRIPTION)
                        && !seriesDescription.equalsIgnoreCase(OLD_PRESENTATION_SERIES_DESCRIPTION) && !seriesDescription.toUpperCase()
                        .startsWith(PRESENTATION_SERIES_DESCRIPTION_PREFIX)));
    }

    /**
     * Returns true if this is a presentation state series, false otherwise.
     * @return boolean
     */
    public boolean isPresentationStateSeries() {
        return isPresentationStateSeries(mModality, mSeriesDescription);
    }

    /**
     * Returns true if this is a presentation state series, false otherwise.
     * @return boolean
     */
    public static boolean isPresentationStateSeries(String modality, String seriesDesc) {
        // A blank description never counts. It must equal the old description or start with the
        // prefix, ignoring case.
        return "PR".equalsIgnoreCase(modality) && StringUtils.isNotBlank(seriesDesc)
                && (seriesDesc.equalsIgnoreCase(OLD_PRESENTATION_SERIES_DESCRIPTION) || seriesDesc.toUpperCase().startsWith(
                        PRESENTATION_SERIES_DESCRIPTION_PREFIX));
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public String getSourceAe() {
        return mSourceAe;
    }

    public void setSourceAe(String sourceAe) {
        mSourceAe = sourceAe;
    }

    public String getSeriesType() {
        return mSeriesType;
    }

    public void setSeriesType(String seriesType) {
        mSeriesType = seriesType;
    }

    public String getIsUpdated() {
        return mIsUpdated;
    }

    public void setIsUpdated(String isUpdated) {
        this.mIsUpdated = isUpdated;
    }

    public Date getLastImageReceived() {
        return mLastImageReceived;
    }

    public void setLastImageReceived(Date lastImageReceived) {
        mLastImageReceived = lastImageReceived;
    }

    public int getSeriesTypeId() {
        return mSeriesTypeId;
    }

    public void setSeriesTypeId(int value) {
        mSeriesTypeId = value;
    }

    public String getSeriesDetailGroupId() {
        return mSeriesDetailGroupId;
    }

    public void setSeriesDetailGroupId(String value) {
        mSeriesDetailGroupId = value;
    }

    public String getSerInsUIDOrig() {
        return mSerInsUIDOrig;
    }

    public void setSerInsUIDOrig(String value) {
        mSerInsUIDOrig = value;
    }

    @Override
    public int hashCode() {
        // Mixes exactly the fields equals compares, so equal series hash alike. A new field must
        // be added to both methods.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mBodyPartExamined == null) ? 0 : mBodyPartExamined.hashCode());
        result = prime * result + ((mInsertDateTime == null) ? 0 : mInsertDateTime.hashCode());
        result = prime * result + ((mIsUpdated == null) ? 0 : mIsUpdated.hashCode());
        result = prime * result + ((mLastImageReceived == null) ? 0 : mLastImageReceived.hashCode());
        result = prime * result + ((mModality == null) ? 0 : mModality.hashCode());
        result = prime * result + mNumberOfImages;
        result = prime * result + ((mOwner == null) ? 0 : mOwner.hashCode());
        result = prime * result + ((mScheduledProcedureStepId == null) ? 0 : mScheduledProcedureStepId.hashCode());
        result = prime * result + ((mSerInsUIDOrig == null) ? 0 : mSerInsUIDOrig.hashCode());
        result = prime * result + ((mSeriesDateTime == null) ? 0 : mSeriesDateTime.hashCode());
        result = prime * result + ((mSeriesDescription == null) ? 0 : mSeriesDescription.hashCode());
        result = prime * result + ((mSeriesDetailGroupId == null) ? 0 : mSeriesDetailGroupId.hashCode());
        result = prime * result + ((mSeriesInstanceUid == null) ? 0 : mSeriesInstanceUid.hashCode());
        result = prime * result + ((mSeriesNumber == null) ? 0 : mSeriesNumber.hashCode());
        result = prime * result + ((mSeriesType == null) ? 0 : mSeriesType.hashCode());
        result = prime * result + mSeriesTypeId;
        result = prime * result + ((mSourceAe == null) ? 0 : mSourceAe.hashCode());
        result = prime * result + ((mStudyInstanceUid == null) ? 0 : mStudyInstanceUid.hashCode());
        result = prime * result + ((mViewPosition == null) ? 0 : mViewPosition.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an instance of a subclass is never equal to a plain Series.
        if (getClass() != obj.getClass())
            return false;
        final Series other = (Series) obj;
        // Objects.equals boxes the int fields and compares their values. The field order differs
        // from hashCode, but the set of fields is the same.
        if (Objects.equals(mBodyPartExamined, other.mBodyPartExamined) && Objects.equals(mInsertDateTime, other.mInsertDateTime)
                && Objects.equals(mModality, other.mModality) && Objects.equals(mNumberOfImages, other.mNumberOfImages)
                && Objects.equals(mOwner, other.mOwner)
                && Objects.equals(mScheduledProcedureStepId, other.mScheduledProcedureStepId)
                && Objects.equals(mSeriesDateTime, other.mSeriesDateTime)
                && Objects.equals(mSeriesDescription, other.mSeriesDescription)
                && Objects.equals(mSeriesInstanceUid, other.mSeriesInstanceUid)
                && Objects.equals(mSeriesNumber, other.mSeriesNumber)
                && Objects.equals(mSeriesType, other.mSeriesType) && Objects.equals(mSourceAe, other.mSourceAe)
                && Objects.equals(mStudyInstanceUid, other.mStudyInstanceUid)
                && Objects.equals(mViewPosition, other.mViewPosition) && Objects.equals(mIsUpdated, other.mIsUpdated)
                && Objects.equals(mLastImageReceived, other.mLastImageReceived)
                && Objects.equals(mSeriesTypeId, other.mSeriesTypeId)
                && Objects.equals(mSeriesDetailGroupId, other.mSeriesDetailGroupId)
                && Objects.equals(mSerInsUIDOrig, other.mSerInsUIDOrig)) {
            return true;
        }
        return false;
    }

    /**
     * The properties of a series, each read and written through the bean accessor of its name.
     */
    public static final class Property {
        public static final ModelProperty InsertDateTime = new ModelProperty(Date.class, "InsertDateTime", "Insert Date/Time");
        public static final ModelProperty BodyPartExamined = new ModelProperty(String.class, "BodyPartExamined", "Body Part Examined");
        public static final ModelProperty Modality = new ModelProperty(String.class, "Modality", "Modality");
        public static final ModelProperty NumberOfImages = new ModelProperty(Integer.class, "NumberOfImages", "Number of Images");
        public static final ModelProperty ScheduledProcedureStepId = new ModelProperty(String.class, "ScheduledProcedureStepId", "Scheduled Procedure Step ID");
        public static final ModelProperty SeriesDateTime = new ModelProperty(Date.class, "SeriesDateTime", "Series Date/Time");
        public static final ModelProperty SeriesDescription = new ModelProperty(String.class, "SeriesDescription", "Series Description");
        public static final ModelProperty SeriesInstanceUid = new ModelProperty(String.class, "SeriesInstanceUid", "Series Instance UID");
        public static final ModelProperty SeriesNumber = new ModelProperty(String.class, "SeriesNumber", "Series Number");
        public static final ModelProperty SeriesId = new ModelProperty(String.class, "SeriesId", "Series ID");
        public static final ModelProperty ViewPosition = new ModelProperty(String.class, "ViewPosition", "View Position");
        public static final ModelProperty StudyInstanceUid = new ModelProperty(String.class, "StudyInstanceUid", "Study Instance UID");
        public static final ModelProperty Owner = new ModelProperty(String.class, "Owner", "Owner");
        public static final ModelProperty SourceAe = new ModelProperty(String.class, "SourceAe", "Source AE");
        public static final ModelProperty SeriesType = new ModelProperty(String.class, "SeriesType", "Series Type");
        public static final ModelProperty IsUpdated = new ModelProperty(String.class, "IsUpdated", "Is Updated");
        public static final ModelProperty LastImageReceived = new ModelProperty(Date.class, "LastImageReceived", "Last Image Received");
        public static final ModelProperty SeriesTypeId = new ModelProperty(Integer.class, "SeriesTypeId", "Series Type ID");
        public static final ModelProperty SeriesDetailGroupId = new ModelProperty(String.class, "SeriesDetailGroupId", "Series Detail Group ID");
        public static final ModelProperty SerInsUIDOrig = new ModelProperty(String.class, "SerInsUIDOrig", "Original Series Instance UID");

        private static final List<ModelProperty> ALL = Collections.unmodifiableList(Arrays.asList(
                InsertDateTime, BodyPartExamined, Modality, NumberOfImages, ScheduledProcedureStepId,
                SeriesDateTime, SeriesDescription, SeriesInstanceUid, SeriesNumber, SeriesId,
                ViewPosition, StudyInstanceUid, Owner, SourceAe, SeriesType,
                IsUpdated, LastImageReceived, SeriesTypeId, SeriesDetailGroupId, SerInsUIDOrig));

        private Property() {
        }

        public static List<ModelProperty> getAllProperties() {
            return ALL;
        }
    }
}
