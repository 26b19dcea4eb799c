/*
 * Carries the patient and study fields of one study as a JSON-mapped value object. String fields
 * are normalized so they are never null, while the two dates keep null for a missing value.
 * Instances come from Jackson, either by reading JSON through the annotated constructor or by
 * converting a property map in fromHashMap. The annotated getters write the same keys back out.
 */
package com.syrobex.viewer.studytagging.model;

import com.google.common.base.Strings;

import java.util.Date;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * With getter and setter detection off, only the getters tagged with JsonProperty define the
 * serialized form.
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class StudyInfo {
    private static final String PATIENT_NAME = "patientName";
    private static final String PATIENT_SEX = "patientSex";
    private static final String PATIENT_AGE = "patientAge";
    private static final String ACCESSION_NUMBER = "accessionNumber";
    private static final String DATE_OF_BIRTH = "dateOfBirth";
    private static final String MODALITY = "modality";
    private static final String PATIENT_ID = "patientId";
    private static final String STUDY_DATE = "studyDate";
    private static final String STUDY_DESCRIPTION = "studyDescription";
    private static final String STUDY_STUDY_INSTANCE_UID = "studyInstanceUid";

    private final String mPatientName;
    private final String mPatientSex;
    private final String mPatientAge;
    private final String mAccessionNumber;
    private final Date mDateOfBirth;
    private final String mModality;
    private final String mPatientId;
    private final Date mStudyDate;
    private final String mStudyDescription;
    private final String mStudyInstanceUid;

    /**
     * Jackson matches arguments to JSON keys by name, so the parameter order, which differs from
     * the field order, does not affect mapping; direct callers must still follow it exactly.
     */
    @JsonCreator
    public StudyInfo(
            @JsonProperty(PATIENT_NAME) String patientName,
            @JsonProperty(PATIENT_SEX) String patientSex,
            @JsonProperty(PATIENT_AGE) String patientAge,
            @JsonProperty(STUDY_DATE) Date studyDate,
            @JsonProperty(MODALITY) String modality,
            @JsonProperty(STUDY_DESCRIPTION) String studyDescription,
            @JsonProperty(DATE_OF_BIRTH) Date dateOfBirth,
            @JsonProperty(PATIENT_ID) String patientId,
            @JsonProperty(ACCESSION_NUMBER) String accessionNumber,
            @JsonProperty(STUDY_STUDY_INSTANCE_UID) String studyInstanceUid
    ) {
        // A missing or null string becomes empty: for example, JSON with no patientSex key yields
        // an empty string from getPatientSex rather than null.
        mPatientName = Strings.nullToEmpty(patientName);
        mPatientSex = Strings.nullToEmpty(patientSex);
        mPatientAge = Strings.nullToEmpty(patientAge);
        // Dates are stored as given, so getStudyDate and getDateOfBirth can return null when the
        // value was absent.
        mStudyDate = studyDate;
        mModality = Strings.nullToEmpty(modality);
        mStudyDescription = Strings.nullToEmpty(studyDescription);
        mDateOfBirth = dateOfBirth;
        mPatientId = Strings.nullToEmpty(patientId);
        mAccessionNumber = Strings.nullToEmpty(accessionNumber);
        mStudyInstanceUid = Strings.nullToEmpty(studyInstanceUid);
    }

    /**
     * Converts a map keyed by the JSON property names above, such as patientName or
     * studyInstanceUid, through the same constructor, so the null-to-empty rules apply. A key that
     * matches no property makes convertValue throw IllegalArgumentException, because this class
     * does not ignore unknown properties.
     */
    public static StudyInfo fromHashMap(Map<String, Object> map) {
        // A new mapper per call applies Jackson's default configuration, including its default
        // date handling.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.convertValue(map, StudyInfo.class);
    }

    @JsonProperty(PATIENT_NAME)
    public String getPatientName() {
        return mPatientName;
    }

    @JsonProperty(PATIENT_SEX)
    public String getPatientSex() {
        return mPatientSex;
    }

    @JsonProperty(PATIENT_AGE)
    public String getPatientAge() {
        return mPatientAge;
    }

    @JsonProperty(ACCESSION_NUMBER)
    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    @JsonProperty(DATE_OF_BIRTH)
    public Date getDateOfBirth() {
        return mDateOfBirth;
    }

    @JsonProperty(MODALITY)
    public String getModality() {
        return mModality;
    }

    @JsonProperty(PATIENT_ID)
    public String getPatientId() {
        return mPatientId;
    }

    @JsonProperty(STUDY_DATE)
    public Date getStudyDate() {
        return mStudyDate;
    }

    @JsonProperty(STUDY_DESCRIPTION)
    public String getStudyDescription() {
        return mStudyDescription;
    }

    @JsonProperty(STUDY_STUDY_INSTANCE_UID)
    public String getStudyInstanceUid() {
        return mStudyInstanceUid;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString, and a missing date prints as the word null rather
        // than an empty value.
        return StudyInfo.class.getSimpleName() +
                " [PatientName=" + getPatientName() +
                ", Sex=" + getPatientSex() +
                ", Age=" + getPatientAge() +
                ", StudyDate=" + getStudyDate() +
                ", Modality=" + getModality() +
                ", StudyDescription=" + getStudyDescription() +
                ", DateOfBirth=" + getDateOfBirth() +
                ", PatientId=" + getPatientId() +
                ", AccessionNumber=" + getAccessionNumber() +
                ", StudyUid=" + getStudyInstanceUid() +
                "]";
    }
}
