package com.syrobex.datamodels.teachingfile;

import StringUtilities.StringStrip;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Teaching file case.
 */
public class TeachingCase extends AbstractDataModel implements Accessible
{
    public static final String DATABASE_FIELD_SEPARATOR = " ";
    /**
     * setTemporaryId(7) gives "CASE-temp_7". hasTemporaryId only checks this prefix, so any ID set
     * through setCaseId that starts with it also counts as temporary.
     */
    private static final String TEMPORARY_ID_PREFIX = "CASE-temp_";
    private String mCaseId = "";
    private String mDescription = "";
    /**
     * The list fields are synchronized wrappers. Getters copy them through the wrapper's locked
     * toArray, and setters clear and refill while holding the same lock, so a reader sees either
     * the old or the new contents, never a mix.
     */
    private List mAcrCodes = Collections.synchronizedList(new ArrayList());
    private String mAnatomy = "";
    private String mPathology = "";
    private String mClinicalHistory = "";
    private String mTeachingClinicalHistory = "";
    private String mClinicalImpression = "";
    private String mReasonForStudy = "";
    private List mKeywords = Collections.synchronizedList(new ArrayList());
    private String mNotes = "";
    private AccessLevel mAccessLevel = AccessLevel.PRIVATE;
    private String mLastModifiedBy = "";
    /**
     * Both dates are copied on the way in and on the way out, so changing a returned or passed
     * Date never alters this case.
     */
    private Date mLastModifiedOn = new Date(); // default for new TeachingCases
    private String mCreatedBy = "";
    private Date mCreatedOn = new Date(); // default for new TeachingCases
    private List mSeriesUids = Collections.synchronizedList(new ArrayList());
    /**
     * Patient ID and study date default to null, unlike the text fields, which start as empty
     * strings.
     */
    private String mPatientId = null;
    private String mDiagnosis = "";
    private Date mStudyDate = null; 
    
    /**
     * Return the associated acr codes.
     *
     * @return a list of acr codes
     */
    public List getAcrCodes()
    {
        return new ArrayList(mAcrCodes);
    }

    /**
     * Set the acr codes.
     *
     * @param acrCodes a list of acr codes
     */
    public void setAcrCodes(final Collection acrCodes)
    {
        // A null argument throws NullPointerException from addAll after the list has already been
        // cleared.
        synchronized (mAcrCodes)
        {
            mAcrCodes.clear();
            mAcrCodes.addAll(acrCodes);
        }
    }

    /**
     * Return the anatomy description.
     *
     * @return an anatomy description
     */
    public String getAnatomy()
    {
        return mAnatomy;
    }

    /**
     * Set the anatomy description.
     *
     * @param anatomy an anatomy description
     */
    public void setAnatomy(final String anatomy)
    {
        mAnatomy = StringStrip.trim(anatomy);
    }

    /**
     * Return the pathology.
     *
     * @return a pathology
     */
    public String getPathology()
    {
        return mPathology;
    }

    /**
     * Set the pathology.
     *
     * @param pathology a pathology
     */
    public void setPathology(final String pathology)
    {
        // Stored as given, without the StringStrip.trim that most other text setters apply;
        // patient ID and diagnosis are stored the same way.
        mPathology = pathology;
    }

    /**
     * Return the case ID.
     *
     * @return a case ID
     */
    public String getCaseId()
    {
        return mCaseId;
    }

    /**
     * Set the case ID.
     *
     * @param caseId a case ID
     */
    public void setCaseId(final String caseId)
    {
        mCaseId = StringStrip.trim(caseId);
    }

    /**
     * Return the clinical history.
     *
     * @return a clinical history
     */
    public String getClinicalHistory()
    {
        return mClinicalHistory;
    }

    /**
     * Set the clinical history.
     *
     * @param clinicalHistory a clinical history
     */
    public void setClinicalHistory(final String clinicalHistory)
    {
        mClinicalHistory = StringStrip.trim(clinicalHistory);
    }

    /**
     * Return the clinical impression.
     *
     * @return a clinical impression
     */
    public String getClinicalImpression()
    {
        return mClinicalImpression;
    }

    /**
     * Set the clinical impression.
     *
     * @param clinicalImpression a clinical impression
     */
    public void setClinicalImpression(final String clinicalImpression)
    {
        mClinicalImpression = StringStrip.trim(clinicalImpression);
    }

    /**
     * Return the public description.
     *
     * @return a public description
     */
    public String getDescription()
    {
        return mDescription;
    }

    /**
     * Set the public description.
     *
     * @param description a public description
     */
    public void setDescription(final String description)
    {
        mDescription = StringStrip.trim(description);
    }

    /**
     * Return the keywords that are used to search.
     *
     * @return a list of keywords
     */
    public List getKeywords()
    {
        return new ArrayList(mKeywords);
    }

    /**
     * Set the keywords that are used to search.
     *
     * @param keywords a list of keywords
     */
    public void setKeywords(final Collection keywords)
    {
        synchronized (mKeywords)
        {
            mKeywords.clear();
            mKeywords.addAll(keywords);
        }
    }

    /**
     * @see Accessible#getAccessLevel
     */
    @Override
    public AccessLevel getAccessLevel()
    {
        return mAccessLevel;
    }

    /**
     * Set the access level.
     *
     * @param accessLevel an access level
     */
    public void setAccessLevel(final AccessLevel accessLevel)
    {
        mAccessLevel = accessLevel;
    }

    /**
     * Return the user ID of the person who last modified this case.
     *
     * @return a user ID of the person who last modified this case
     */
    public String getLastModifiedBy()
    {
        return mLastModifiedBy;
    }

    /**
     * Set the user ID of the person who last modified this case.
     *
     * @param lastModifiedBy a user ID of the person who last modified this case
     */
    public void setLastModifiedBy(final String lastModifiedBy)
    {
        mLastModifiedBy = StringStrip.trim(lastModifiedBy);
    }

    /**
     * Return the date this case was last modified.
     *
     * @return a date this case was last modified
     */
    public Date getLastModifiedOn()
    {
        return new Date(mLastModifiedOn.getTime());
    }

    /**
     * Set the date this case was last modified.
     *
     * @param lastModifiedOn a date this case was last modified
     */
    public void setLastModifiedOn(final Date lastModifiedOn)
    {
        // Null is rejected by throwing, and the previous date is kept.
        if (lastModifiedOn == null)
        {
            throw new NullPointerException("lastModifiedOn date cannot be null");
        }

        mLastModifiedOn = (Date) lastModifiedOn.clone();
    }

    /**
     * Return the user ID of the person who created this case.
     *
     * @return a user ID of the person who created this case
     */
    @Override
    public String getCreatedBy()
    {
        return mCreatedBy;
    }

    /**
     * Set the user ID of the person who created this case.
     *
     * @param createdBy a user ID of the person who created this case
     */
    public void setCreatedBy(final String createdBy)
    {
        mCreatedBy = StringStrip.trim(createdBy);
    }

    /**
     * Return the date this case was created.
     *
     * @return a date this case was created
     */
    public Date getCreatedOn()
    {
        return new Date(mCreatedOn.getTime());
    }

    /**
     * Set the date this case is created.
     *
     * @param createdOn a date this case is created
     */
    public void setCreatedOn(final Date createdOn)
    {
        if (createdOn == null)
        {
            throw new NullPointerException("createdOn date cannot be null");
        }

        mCreatedOn = new Date(createdOn.getTime());
    }

    /**
     * Return the notes attached to this case.
     *
     * @return notes attached to this case
     */
    public String getNotes()
    {
        return mNotes;
    }

    /**
     * Set the notes attached to this case.
     *
     * @param notes notes attached to this case
     */
    public void setNotes(final String notes)
    {
        mNotes = StringStrip.trim(notes);
    }

    /**
     * Return the reason for study.
     *
     * @return the reason for study
     */
    public String getReasonForStudy()
    {
        return mReasonForStudy;
    }

    /**
     * Set the reason for study.
     *
     * @param reasonForStudy the reason for study
     */
    public void setReasonForStudy(final String reasonForStudy)
    {
        mReasonForStudy = StringStrip.trim(reasonForStudy);
    }

    /**
     * Return the clinical history to be used for teaching purpose.
     *
     * @return a clinical history for teaching purpose
     */
    public String getTeachingClinicalHistory()
    {
        return mTeachingClinicalHistory;
    }

    /**
     * Set the clinical history to be used for teaching purpose.
     *
     * @param teachingClinicalHistory a clinical history for teaching purpose
     */
    public void setTeachingClinicalHistory(final String teachingClinicalHistory)
    {
        mTeachingClinicalHistory = StringStrip.trim(teachingClinicalHistory);
    }

    /**
     * @return a list of series uids
     */
    public List<String> getSeriesUids()
    {
        // Declared as List<String>, but it copies a raw list, so element types aren't checked.
        return new ArrayList(mSeriesUids);
    }

    /**
     * Set the series UIDS.
     * 
     * @param seriesUids a list of series uids  
     */
    public void setSeriesUids(final Collection seriesUids)
    {
        synchronized (mSeriesUids)
        {
            mSeriesUids.clear();
            mSeriesUids.addAll(seriesUids);
        }
    }

    /**
     * Utility method, return a list of case IDs from a collection of cases.
     *
     * @param teachingCases a collection of teaching file cases
     * @return a list of case IDs
     */
    public static List getCaseIds(final Collection teachingCases)
    {
        final List caseIds = new ArrayList();
        // Keeps duplicates and the collection's iteration order. Any element that isn't a
        // TeachingCase throws ClassCastException.
        for (Iterator iter = teachingCases.iterator(); iter.hasNext(); )
        {
            final TeachingCase aCase = (TeachingCase) iter.next();
            caseIds.add(aCase.getCaseId());
        }

        return caseIds;
    }

    /**
     * Get all properties.
     *
     * @see AbstractDataModel#getProperties
     */
     @Override
     public Collection getProperties()
     {
         return TeachingCase.Property.getAllProperties();
     }

    /**
     * Get series uids from a TeachingCase collection.
     *
     * @param teachingCases a collection of TeachingCase
     */
    public static Set getSeriesUidList(final Collection teachingCases)
    {
        // A HashSet, so duplicates across cases collapse and the order is unspecified.
        final Set seriesUids = new HashSet();
        for (Iterator iter = teachingCases.iterator(); iter.hasNext(); )
        {
            final TeachingCase aCase = (TeachingCase) iter.next();
            seriesUids.addAll(aCase.getSeriesUids());
        }

        return seriesUids;
    }

    /**
     * Compares with another TeachingCase object.
     *
     * @param other another TeachingCase object
     */
    @Override
    public boolean equals(final Object other)
    {
        // Identity is the case ID alone, so two cases with the same ID are equal whatever their
        // other fields hold. Because this uses instanceof, a subclass instance can equal a
        // TeachingCase.
        if (!(other instanceof TeachingCase))
        {
            return false;
        }

        if (other == null)
        {
            return false;
        }

        final TeachingCase otherCase = (TeachingCase) other;

        return mCaseId.equals(otherCase.mCaseId);
    }

    /**
     * Generate hash code from the case Id.
     */
    @Override
    public int hashCode()
    {
        // Matches equals by hashing only the case ID. setCaseId and setTemporaryId both change it,
        // so a case must not have its ID changed while it sits in a hash set or map.
        return mCaseId.hashCode();
    }

    /**
     * Attach temporary case Id to this TeachingCase object.
     *
     * @param tempCaseNumber temporary case Id    
     */
    public void setTemporaryId(final int tempCaseNumber)
    {
        setCaseId(TEMPORARY_ID_PREFIX + tempCaseNumber);
    }

    /**
     * @return true if the case Id is temporary, otherwise, return false 
     */
    public boolean hasTemporaryId()
    {
        return mCaseId.startsWith(TEMPORARY_ID_PREFIX);
    }

    /**
     * Return the distinct series UIDs of all given cases.
     *
     * @param teachingCases a collection of TeachingCase
     * @return a list of unique series uids
     */
    public static List getAllSeriesUids(final Collection<TeachingCase> teachingCases) 
    {
        // Yields the same distinct UIDs as getSeriesUidList, returned as a list whose order is
        // unspecified.
        Set uniqueSeriesUids = teachingCases.stream()
                .map(TeachingCase::getSeriesUids)
                .flatMap(theCollection -> theCollection.stream())
                .collect(Collectors.toSet());
        return new ArrayList(uniqueSeriesUids);
    }

    @Override
    public boolean isModifiableBy(final String user)
    {
        // Any user may modify PUBLIC cases; only the recorded creator may modify PRIVATE and
        // READONLY ones. The user must match the creator exactly, with no trimming.
        return mAccessLevel == AccessLevel.PUBLIC
                || getCreatedBy().equals(user);
    }

    @Override
    public String getId()
    {
        // Same value as getCaseId.
        return mCaseId;
    }

    public String getPatientId()
    {
        return mPatientId;
    }

    public void setPatientId(final String patientId)
    {
        mPatientId = patientId;
    }

    public Date getStudyDate()
    {
        // Returns the stored Date itself rather than a copy, unlike the created and modified
        // dates, and setStudyDate likewise keeps the caller's object.
        return mStudyDate;
    }

    public void setStudyDate(final Date studyDate)
    {
        mStudyDate = studyDate;
    }

    public String getDiagnosis() {
        return mDiagnosis;
    }

    public void setDiagnosis(final String diagnosis) {
        this.mDiagnosis = diagnosis;
    }
    

    /**
     * The case's properties. Each name matches a getter, through which AbstractDataModel reads
     * the value.
     */
    public static final class Property
    {
        public static final ModelProperty CaseId = new ModelProperty(String.class, "CaseId", "Case ID");
        public static final ModelProperty Description = new ModelProperty(String.class, "Description", "Description");
        public static final ModelProperty Keywords = new ModelProperty(List.class, "Keywords", "Keywords");
        public static final ModelProperty AcrCodes = new ModelProperty(List.class, "AcrCodes", "ACR Codes");
        public static final ModelProperty Anatomy = new ModelProperty(String.class, "Anatomy", "Anatomy");
        public static final ModelProperty Pathology = new ModelProperty(String.class, "Pathology", "Pathology");
        public static final ModelProperty Diagnosis = new ModelProperty(String.class, "Diagnosis", "Diagnosis");
        public static final ModelProperty ReasonForStudy = new ModelProperty(String.class, "ReasonForStudy", "Reason for Study");
        public static final ModelProperty ClinicalHistory = new ModelProperty(String.class, "ClinicalHistory", "Clinical History");
        public static final ModelProperty ClinicalImpression = new ModelProperty(String.class, "ClinicalImpression", "Clinical Impression");
        public static final ModelProperty Notes = new ModelProperty(String.class, "Notes", "Notes");
        public static final ModelProperty AccessLevel = new ModelProperty(AccessLevel.class, "AccessLevel", "Access");
        public static final ModelProperty LastModifiedBy = new ModelProperty(String.class, "LastModifiedBy", "Last Modified By");
        public static final ModelProperty LastModifiedOn = new ModelProperty(Date.class, "LastModifiedOn", "Last Modified On");
        public static final ModelProperty CreatedBy = new ModelProperty(String.class, "CreatedBy", "Created By");
        public static final ModelProperty CreatedOn = new ModelProperty(Date.class, "CreatedOn", "Created On");

        private static final List<ModelProperty> ALL = Collections.unmodifiableList(Arrays.asList(CaseId, Description,
                Keywords, AcrCodes, Anatomy, Pathology, Diagnosis, ReasonForStudy, ClinicalHistory, ClinicalImpression,
                Notes, AccessLevel, LastModifiedBy, LastModifiedOn, CreatedBy, CreatedOn));

        private Property()
        {
        }

        public static List<ModelProperty> getAllProperties()
        {
            return ALL;
        }
    }
}
