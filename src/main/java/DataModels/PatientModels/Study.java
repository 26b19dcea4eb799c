/*
 * Holds the study-level attributes of one imaging study, plus a map of its series keyed by string,
 * as plain mutable fields read and written through accessors. The study and insert timestamps are
 * stored as Date values. They can be set from a Date or from separate date and time strings parsed
 * through DateUtilities, and read back either as the Date or as fixed-width date and time strings.
 * For merging, the study ID is the merge identifier and the series map is the mergeable content.
 * Equality and hashing both cover all nineteen fields, including the series map.
 */
package DataModels.PatientModels;

import DateUtilities.DateUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/***
 * Representation of the Hierarchical Study Representation for a study.
 */
public class Study implements OrderIdentifier, StudyMergeable {

    /**
     * Every field starts as null and nothing here requires any of them to be set, so each plain
     * getter can return null.
     */
    private String mAccessionNumber = null;
    private String mRequestedProcedureId = null;
    private String mModalitiesInStudy = null;
    private String mOrganization = null;
    private String mPatientId = null;
    private String mPatientAge = null;
    private String mPatientHistory = null;
    private String mPatientSize = null;
    private String mPatientWeight = null;
    private String mReferringPhysicianName = null;
    /**
     * The single source for the study date and time strings below; there is no separate date or
     * time field.
     */
    private Date mStudyDateTime = null;
    private String mStudyDescription = null;
    private String mStudyId = null;
    private String mStudyInstanceUid = null;
    private String mPatientName = null;
    private String mOwner = null;
    private String mImsPostFix = null;
    private Date mInsertDateTime = null;

    /**
     * The map reference is stored and returned as given, with no copy, so changes made through it
     * are seen by this study and change its hashCode and equals results.
     */
    private Map<String, Series> mSeriesMap = null;

    /**
     * Implements the OrderIdentifier accessor; the accession number is returned as stored.
     */
    @Override
    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        mAccessionNumber = accessionNumber;
    }

    public String getRequestedProcedureId() {
        return mRequestedProcedureId;
    }

    public void setRequestedProcedureId(String requestedProcedureId) {
        mRequestedProcedureId = requestedProcedureId;
    }

    public String getModalitiesInStudy() {
        return mModalitiesInStudy;
    }

    public void setModalitiesInStudy(String modalitiesInStudy) {
        mModalitiesInStudy = modalitiesInStudy;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public String getPatientAge() {
        return mPatientAge;
    }

    public void setPatientAge(String patientAge) {
        mPatientAge = patientAge;
    }

    public String getPatientHistory() {
        return mPatientHistory;
    }

    public void setPatientHistory(String patientHistory) {
        mPatientHistory = patientHistory;
    }

    public String getPatientSize() {
        return mPatientSize;
    }

    public void setPatientSize(String patientSize) {
        mPatientSize = patientSize;
    }

    public String getPatientWeight() {
        return mPatientWeight;
    }

    public void setPatientWeight(String patientWeight) {
        mPatientWeight = patientWeight;
    }

    public String getReferringPhysicianName() {
        return mReferringPhysicianName;
    }

    public void setReferringPhysicianName(String referringPhysicianName) {
        mReferringPhysicianName = referringPhysicianName;
    }

    public Date getStudyDateTime() {
        return mStudyDateTime;
    }

    /**
     * Returns an empty string rather than null when no timestamp is set. The pattern gives eight
     * digits (year, month, day) in the JVM default time zone. A new SimpleDateFormat is built on
     * each call, so no formatter instance is shared between threads.
     */
    public String getStudyDate() {
        if (getStudyDateTime() == null) {
            return "";
        }

        return new SimpleDateFormat("yyyyMMdd").format(getStudyDateTime());
    }

    /**
     * HH is the 24-hour clock, so 2:30:05 PM formats as 143005. Milliseconds are dropped.
     */
    public String getStudyTime() {
        if (getStudyDateTime() == null) {
            return "";
        }

        return new SimpleDateFormat("HHmmss").format(getStudyDateTime());
    }

    public void setStudyDateTime(Date studyDateTime) {
        mStudyDateTime = studyDateTime;
    }

    /**
     * A null, empty or whitespace-only date or time clears the timestamp instead of keeping the
     * previous value, so both parts must be present to set one.
     */
    public void setStudyDateTime(String date, String time) {
        if (StringUtils.isBlank(date) || StringUtils.isBlank(time)) {
            mStudyDateTime = null;
        } else {
            // Strings that are present but not numeric also leave the timestamp null; see
            // parseStudyDateAndTime.
            mStudyDateTime = parseStudyDateAndTime(date, time);
        }
    }

    public Date getInsertDateTime() {
        return mInsertDateTime;
    }

    /**
     * Follows the same conventions as getStudyDate: an empty string when unset, eight digits
     * otherwise.
     */
    public String getInsertDate() {
        if (getInsertDateTime() == null) {
            return "";
        }

        return new SimpleDateFormat("yyyyMMdd").format(getInsertDateTime());
    }

    /**
     * Follows the same conventions as getStudyTime: an empty string when unset, six 24-hour digits
     * otherwise.
     */
    public String getInsertTime() {
        if (getInsertDateTime() == null) {
            return "";
        }

        return new SimpleDateFormat("HHmmss").format(getInsertDateTime());
    }

    public void setInsertDateTime(Date insertDateTime) {
        mInsertDateTime = insertDateTime;
    }

    /**
     * Uses the same parser as the study timestamp, so insert date and time strings must have the
     * same numeric form.
     */
    public void setInsertDateTime(String date, String time) {
        if (StringUtils.isBlank(date) || StringUtils.isBlank(time)) {
            mInsertDateTime = null;
        } else {
            mInsertDateTime = parseStudyDateAndTime(date, time);
        }
    }

    public String getStudyDescription() {
        return mStudyDescription;
    }

    public void setStudyDescription(String studyDescription) {
        mStudyDescription = studyDescription;
    }

    public String getStudyId() {
        return mStudyId;
    }

    public void setStudyId(String studyId) {
        mStudyId = studyId;
    }

    public String getStudyInstanceUid() {
        return mStudyInstanceUid;
    }

    public void setStudyInstanceUid(String studyInstanceUid) {
        mStudyInstanceUid = studyInstanceUid;
    }

    /**
     * Returns the live map, or null if none was set.
     */
    public Map<String, Series> getSeriesMap() {
        return mSeriesMap;
    }

    public void setSeriesMap(Map<String, Series> seriesMap) {
        mSeriesMap = seriesMap;
    }

    public String getPatientName() {
        return mPatientName;
    }

    public void setPatientName(String patientName) {
        mPatientName = patientName;
    }

    public String getPatientId() {
        return mPatientId;
    }

    public void setPatientId(String patientId) {
        mPatientId = patientId;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public String getImsPostFix() {
        return mImsPostFix;
    }

    public void setImsPostFix(String imsPostFix) {
        mImsPostFix = imsPostFix;
    }

    /**
     * The date must parse as a whole int (digits with an optional sign and no surrounding spaces),
     * and the time as a float, so a fractional time such as "101530.5" is accepted. Only a
     * NumberFormatException is caught; it turns into null, so the string setters silently clear
     * the timestamp on bad input.
     */
    private Date parseStudyDateAndTime(String _date, String _time) {
        try {
            return DateUtilities.parseSyrobexDate(Integer.parseInt(_date), Float.valueOf(_time));
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * The merge key is the study ID, not the study instance UID or the accession number.
     */
    @Override
    public String getIdentifierForMerge() {
        return getStudyId();
    }

    /**
     * Exposes the series map itself, with no copy, and null if it was never set.
     */
    @Override
    public Map<String, ?> getSeriesForMerge() {
        return getSeriesMap();
    }


    /**
     * Produces multi-line debugging text with one field per line. Dates use Date.toString, and the
     * series map uses Map.toString, which in turn calls each entry's toString.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Study {");
        sb.append("\n\tAccessionNumber        = " + mAccessionNumber);
        sb.append("\n\tRequestedProcedureId   = " + mRequestedProcedureId);
        sb.append("\n\tModalitiesInStudy      = " + mModalitiesInStudy);
        sb.append("\n\tOrganization           = " + mOrganization);
        sb.append("\n\tPatientId              = " + mPatientId);
        sb.append("\n\tPatientAge             = " + mPatientAge);
        sb.append("\n\tPatientHistory         = " + mPatientHistory);
        sb.append("\n\tPatientSize            = " + mPatientSize);
        sb.append("\n\tPatientWeight          = " + mPatientWeight);
        sb.append("\n\tReferringPhysicianName = " + mReferringPhysicianName);
        sb.append("\n\tStudyDateTime          = " + mStudyDateTime);
        sb.append("\n\tStudyDescription       = " + mStudyDescription);
        sb.append("\n\tStudyId                = " + mStudyId);
        sb.append("\n\tStudyInstanceUid       = " + mStudyInstanceUid);
        sb.append("\n\tPatientName            = " + mPatientName);
        sb.append("\n\tOwner                  = " + mOwner);
        sb.append("\n\tImsPostFix             = " + mImsPostFix);
        sb.append("\n\tInsertDateTime         = " + mInsertDateTime);
        sb.append("\n\tSeriesMap              = " + mSeriesMap);
        sb.append("\n}");

        return sb.toString();
    }


    /**
     * Uses the usual 31-multiplier combination over the same nineteen fields that equals compares,
     * with null fields adding 0, so equal studies hash alike. Because the series map is included,
     * changing it after a Study is placed in a hash-based collection changes the Study's hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAccessionNumber == null) ? 0 : mAccessionNumber.hashCode());
        result = prime * result + ((mImsPostFix == null) ? 0 : mImsPostFix.hashCode());
        result = prime * result + ((mInsertDateTime == null) ? 0 : mInsertDateTime.hashCode());
        result = prime * result + ((mModalitiesInStudy == null) ? 0 : mModalitiesInStudy.hashCode());
        result = prime * result + ((mOrganization == null) ? 0 : mOrganization.hashCode());
        result = prime * result + ((mOwner == null) ? 0 : mOwner.hashCode());
        result = prime * result + ((mPatientAge == null) ? 0 : mPatientAge.hashCode());
        result = prime * result + ((mPatientHistory == null) ? 0 : mPatientHistory.hashCode());
        result = prime * result + ((mPatientId == null) ? 0 : mPatientId.hashCode());
        result = prime * result + ((mPatientName == null) ? 0 : mPatientName.hashCode());
        result = prime * result + ((mPatientSize == null) ? 0 : mPatientSize.hashCode());
        result = prime * result + ((mPatientWeight == null) ? 0 : mPatientWeight.hashCode());
        result = prime * result + ((mReferringPhysicianName == null) ? 0 : mReferringPhysicianName.hashCode());
        result = prime * result + ((mRequestedProcedureId == null) ? 0 : mRequestedProcedureId.hashCode());
        result = prime * result + ((mSeriesMap == null) ? 0 : mSeriesMap.hashCode());
        result = prime * result + ((mStudyDateTime == null) ? 0 : mStudyDateTime.hashCode());
        result = prime * result + ((mStudyDescription == null) ? 0 : mStudyDescription.hashCode());
        result = prime * result + ((mStudyId == null) ? 0 : mStudyId.hashCode());
        result = prime * result + ((mStudyInstanceUid == null) ? 0 : mStudyInstanceUid.hashCode());
        return result;
    }


    /**
     * The getClass check means an instance of a subclass is never equal to a plain Study.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        Study that = (Study) obj;

        // Objects.equals treats two nulls as equal. deepEquals on the series map behaves like
        // Map.equals because the values are not arrays.
        if (Objects.equals(mAccessionNumber, that.mAccessionNumber)
                && Objects.equals(mImsPostFix, that.mImsPostFix)
                && Objects.equals(this.mInsertDateTime, that.mInsertDateTime)
                && Objects.equals(this.mModalitiesInStudy, that.mModalitiesInStudy)
                && Objects.equals(this.mOrganization, that.mOrganization)
                && Objects.equals(this.mOwner, that.mOwner)
                && Objects.equals(this.mPatientAge, that.mPatientAge)
                && Objects.equals(this.mPatientHistory, that.mPatientHistory)
                && Objects.equals(this.mPatientId, that.mPatientId)
                && Objects.equals(this.mPatientName, that.mPatientName)
                && Objects.equals(this.mPatientSize, that.mPatientSize)
                && Objects.equals(this.mPatientWeight, that.mPatientWeight)
                && Objects.equals(this.mReferringPhysicianName, that.mReferringPhysicianName)
                && Objects.equals(this.mRequestedProcedureId, that.mRequestedProcedureId)
                && Objects.deepEquals(this.mSeriesMap, that.mSeriesMap)
                && Objects.equals(this.mStudyDateTime, that.mStudyDateTime)
                && Objects.equals(this.mStudyDescription, that.mStudyDescription)
                && Objects.equals(this.mStudyId, that.mStudyId)
                && Objects.equals(this.mStudyInstanceUid, that.mStudyInstanceUid)) {
            return true;
        } else {
            return false;
        }
    }
}
