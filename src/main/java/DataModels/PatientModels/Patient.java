package DataModels.PatientModels;

import DateUtilities.DateUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Implements an IMS patient object.
 */
public class Patient implements PatientMergeable, Serializable {

    /**
     * Fixed so serialized patients stay readable. Changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = -2037549885429785436L;

    /**
     * The birth date.
     */
    private Date mPatientBirthDateTime = null;

    /**
     * The unique identifier for a patient, usually provided by the DICOM server.
     */
    private String mPatientId = null;

    /**
     * Created empty in the constructor and never reassigned. Being a set, adding an equal
     * ScopedPatientId again keeps a single entry.
     */
    private Set<ScopedPatientId> mAlternatePatientIds;

    /**
     * The name of the patient.
     */
    private String mPatientName = null;

    /**
     * The sex of the patient <br>
     * Noted possibilities are {M | F | O} <br>
     * Where <code>M = Male, F = Female, O = Other</code>.
     */
    private String mPatientSex = null;

    /**
     * The phone of the patient
     */
    private String mHomePhone = null;

    /**
     * The address of the patient
     */
    private String mAddress = null;

    /**
     * The allergy for the patient
     */
    private String mAllergy = null;

    /**
     * A map of all the studies on the file, organized by studyInstanceUid.
     */
    private Map<String, Study> mStudyMap = null;

    /**
     * Constructor.
     */
    public Patient() {
        mAlternatePatientIds = Sets.newHashSet();
    }

    /**
     * Gets the patient's birth date.
     * 
     * @return The patient's birth date.
     */
    public Date getPatientBirthDateTime() {
        return mPatientBirthDateTime;
    }

    /**
     * Gets the patient's birth date in DICOM format.
     * 
     * @return The patient's birth date in DICOM format.
     */
    public String getPatientBirthDate() {
        // Returns an empty string, not null, when no birth date is stored.
        if (null == getPatientBirthDateTime()) {
            return "";
        } else {
            // Formats in the default time zone. A new formatter is made per call because
            // SimpleDateFormat is not thread-safe to share.
            return new SimpleDateFormat("yyyyMMdd").format(getPatientBirthDateTime());
        }
    }

    /**
     * Sets the patient's birth date.
     * 
     * @param value The patient's birth date.
     */
    public void setPatientBirthDateTime(Date value) {
        mPatientBirthDateTime = value;
    }

    /**
     * Sets the patient's birth date in DICOM format.
     * 
     * @param value The patient's birth date in DICOM format.
     */
    public void setPatientBirthDate(String value) {
        // Blank input clears the date. A non-blank value that cannot be parsed also leaves it
        // null, through parsePatientBirthDate.
        if (StringUtils.isBlank(value)) {
            this.mPatientBirthDateTime = null;
        } else {
            this.mPatientBirthDateTime = parsePatientBirthDate(value);
        }
    }

    /**
     * This sets the patient's birth time
     * @param value The birth time to add to the current birth date.
     */
    @VisibleForTesting
    public void setPatientBirthTime(String value){
        // The time is merged into the date already stored, so the date must be set first. Blank
        // input leaves the stored value unchanged.
        if(!StringUtils.isBlank(value)){
            this.mPatientBirthDateTime = addPatientBirthTimeToPatientBirthDate(value);
        }
    }

    /**
     * Gets the patient's unique identifier.
     * 
     * @return The patient's unique identifier.
     */
    public String getPatientId() {
        return mPatientId;
    }

    /**
     * Sets the patient's unique identifier.
     * 
     * @param value The patient's unique identifier.
     */
    public void setPatientId(String value) {
        mPatientId = value;
    }

    /**
     * Returns the live set, so adding or removing through it changes this patient.
     */
    public Set<ScopedPatientId> getAlternatePatientIds() {
        return mAlternatePatientIds;
    }

    /**
     * Replaces every alternate id with this single one.
     */
    public void setAlternatePatientId(final ScopedPatientId value) {
        if (mAlternatePatientIds != null) {
            mAlternatePatientIds.clear();
        }
        addAlternatePatientId(value);
    }

    public void addAlternatePatientId(final ScopedPatientId value) {
        mAlternatePatientIds.add(value);
    }

    /**
     * Gets the patient's name.
     * 
     * @return The patient's name.
     */
    public String getPatientName() {
        return mPatientName;
    }

    /**
     * Gets the patient's address.
     * 
     * @return The patient's address.
     */
    public String getAddress(){
        return mAddress;
    }

    /**
     * Gets the patient's phone.
     * 
     * @return The patient's phone.
     */
    public String getHomePhone(){
        return mHomePhone;
    }

    /**
     * Gets the patient's allergy
     * 
     * @return The patient's allergy
     */
    public String getAllergy(){
        return mAllergy;
    }

    /**
     * Sets the patient's address.
     * 
     * @param value The patient's address.
     */
    public void setAddress(String value){
        mAddress = value;
    }

    /**
     * Sets the patient's phone.
     * 
     * @param value The patient's phone.
     */
    public void setHomePhone(String value){
        mHomePhone = value;
    }

    /**
     * Sets the patient's allergy
     * 
     * @param value The patient's allergy
     */
    public void setAllergy(String value){
        mAllergy = value;
    }


    /**
     * Sets the patient's name.
     * 
     * @param value The patient's name.
     */
    public void setPatientName(String value) {
        mPatientName = value;
    }

    /**
     * Gets the patient's sex.<br />
     * Noted possibilities are {M | F | O} <br>
     * Where <code>M = Male, F = Female, O = Other</code>.
     * 
     * @return The patient's sex.
     */
    public String getPatientSex() {
        return mPatientSex;
    }

    /**
     * Sets the patient's sex. <br />
     * Possibilities are {M | F | O} <br>
     * Where <code>M = Male, F = Female, O = Other</code>.
     * 
     * @param value The patient's sex.
     */
    public void setPatientSex(String value) {
        mPatientSex = value;
    }

    /**
     * Gets the map of studies on the file.
     * 
     * @return The map of studies on the file.
     */
    public Map<String, Study> getStudyMap() {
        return mStudyMap;
    }

    /**
     * Sets this file's study map.
     * 
     * @param studyMap The study map to set.
     */
    public void setStudyMap(Map<String, Study> studyMap) {
        this.mStudyMap = studyMap;
    }

    /**
     * Builds debug text for the patient, then each study and its series, indented two spaces per
     * level. It needs a study map: with none set, the key iteration throws NullPointerException.
     */
    public String dump() {
        StringBuffer buf = new StringBuffer();
        buf.append("patient ").append(mPatientId).append(":\n");
        buf.append("  name: ").append(mPatientName).append(", sex: ").append(mPatientSex).append("\n");
        buf.append("  birthdate: ").append(formatDate(mPatientBirthDateTime)).append("\n");
        for (String studyId : mStudyMap.keySet()) {
            Study study = mStudyMap.get(studyId);
            String pad = "  ";
            buf.append(pad).append("study ").append(studyId).append(":\n");
            String[][] studyData = { { "accession num", study.getAccessionNumber() },
                    { "study date", formatDate(study.getStudyDateTime()) }, { "description", study.getStudyDescription() },
                    { "modalities", study.getModalitiesInStudy() }, { "patient name", study.getPatientName() },
                    { "organization", study.getOrganization() }, };
            dumpdata(buf, studyData, pad + "  ");

            // Raw map. Each value is cast to Series, so any other value type throws
            // ClassCastException.
            Map seriesMap = study.getSeriesMap();
            // pad is re-created per study, so it only grows from two to four spaces. Series lines
            // sit at four spaces and their fields at six.
            pad += "  ";
            for (String sid : (Set<String>) seriesMap.keySet()) {
                Series series = (Series) seriesMap.get(sid);
                buf.append(pad).append("series ").append(sid).append(":\n");
                String[][] seriesData = { { "modality", series.getModality() },
                        { "series date", formatDate(series.getSeriesDateTime()) }, { "description", series.getSeriesDescription() },
                        { "num images", Integer.toString(series.getNumberOfImages()) }, { "series type", series.getSeriesType() },
                        { "series type id", Integer.toString(series.getSeriesTypeId()) }, };
                dumpdata(buf, seriesData, pad + "  ");
            }
        }
        return buf.toString();
    }

    /**
     * "(null)" marks a missing date in the dump text.
     */
    private static String formatDate(Date d) {
        String result = "(null)";
        if (d != null) {
            result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
        }
        return result;
    }

    private static void dumpdata(StringBuffer buf, String[][] data, String pad) {
        for (int i = 0; i < data.length; i++) {
            buf.append(pad).append(data[i][0]).append(": ").append(data[i][1]).append('\n');
        }
    }

    /**
     * Keeps the stored day and replaces its time of day. For example, a time that getLocalTime
     * reads as 14:30 yields that day at 14:30. A time it cannot read returns the stored date
     * unchanged.
     */
    private Date addPatientBirthTimeToPatientBirthDate(String birthTime){
        final Optional<LocalTime> localTimeFromTimeValue = DateUtilities.getLocalTime(birthTime);
        return localTimeFromTimeValue.map(loctime -> {
            final LocalDate birthDate = DateUtilities.dateToLocalDate(mPatientBirthDateTime);
            return DateUtilities.localDateAndLocalTimeToDate(birthDate, loctime);
        }).orElseGet(() -> mPatientBirthDateTime);
    }

    /**
     * This function parses a date String which is formatted in DICOM date format defined as YYYYMMDD.
     * 
     * @param value String value to parse
     * @return The Date object of the String, or null if it cannot be parsed
     */
    private static Date parsePatientBirthDate(String value) {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over: day 30 of
        // February becomes a day in March. parse also reads only a leading match, so trailing
        // characters are ignored.
        String format = "yyyyMMdd";

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date rv = null;
        try {
            // On ParseException rv stays null, which clears the birth date.
            rv = sdf.parse(value);
        } catch (ParseException p) {
        }
        return rv;
    }

    @Override
    public String getIdentifierForMerge() {
        // Patients are matched for merging by patient id alone. Their studies are matched by study
        // map key.
        return getPatientId();
    }

    @Override
    public Map<String, ? extends StudyMergeable> getStudiesForMerge() {
        return getStudyMap();
    }

    @Override
    public String toString() {
        return "Patient [mPatientId=" + mPatientId + ", mPatientName=" + mPatientName + "]";
    }

}
