/*
 * Copies an order's metadata out of the property-keyed TranscriptionistOrderMetadata into plain
 * fields and back again. The converting constructor reads each property with getProperty, and
 * readResolve creates a fresh TranscriptionistOrderMetadata and writes the fields with setProperty
 * under the same keys, so both methods must list the same properties for a round trip to hold. The
 * no-argument constructor leaves every field null, and readResolve on such an instance passes null
 * for each property.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Collection;
import java.util.Date;

public class TranscriptionistOrderMetadataTransferObject1 {
    private String mAccessionNumber;
    private String mFillerOrderNumber;
    private String mPlacerOrderNumber;
    private String mVisitNumber;
    private String mEnteringOrganization;
    private String mNormalizedPriority;
    private String mOrganizationCode;
    /**
     * The birth date is held twice, as a Date and as its literal text, and the two are copied
     * independently, so neither is derived from the other here.
     */
    private Date mPatientDateOfBirth;
    private String mPatientDateOfBirthLiteral;
    private String mPatientId;
    private WorklistPersonName mPatientName;
    private String mPatientSex;
    private WorklistPersonName mReferringDoctor;
    private String mReferringDoctorId;
    private String mSiteCode;
    /**
     * Carries the procedure objects themselves rather than ids, so each procedure travels with its
     * order.
     */
    private Collection<TranscriptionistWorklistProcedure> mProcedureList;


    public TranscriptionistOrderMetadataTransferObject1() {
    }

    public TranscriptionistOrderMetadataTransferObject1(TranscriptionistOrderMetadata transcriptionistOrderMetadata) {
        mAccessionNumber = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.AccessionNumber);
        mFillerOrderNumber = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.FillerOrderNumber);
        mPlacerOrderNumber = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.PlacerOrderNumber);
        mVisitNumber = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.VisitNumber);
        mEnteringOrganization = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.EnteringOrganization);
        mNormalizedPriority = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.NormalizedPriority);
        mOrganizationCode = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.OrganizationCode);
        mPatientDateOfBirth = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.PatientDateOfBirth);
        mPatientDateOfBirthLiteral = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.PatientDateOfBirthLiteral);
        mPatientId = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.PatientId);
        mPatientName = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.PatientName);
        mPatientSex = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.PatientSex);
        mReferringDoctor = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.ReferringDoctor);
        mReferringDoctorId = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.ReferringDoctorId);
        mSiteCode = transcriptionistOrderMetadata.getProperty(TranscriptionistOrderMetadata.SiteCode);
        // Lists.newArrayList copies the elements into a new list, so later adds or removals on the
        // source collection do not reach this object; the procedure objects themselves are shared,
        // not copied.
        mProcedureList = Lists.newArrayList(transcriptionistOrderMetadata.getRequestedProcedures());
    }

    /**
     * Sets sixteen properties on the rebuilt metadata: the fifteen scalar fields plus the
     * procedure list.
     */
    public TranscriptionistOrderMetadata readResolve() {

        // A new instance on each call, so two calls return separate objects that share the same
        // field values and the same procedure list.
        TranscriptionistOrderMetadata transcriptionistOrderMetadata = new TranscriptionistOrderMetadata();
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.AccessionNumber, mAccessionNumber);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.FillerOrderNumber, mFillerOrderNumber);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.PlacerOrderNumber, mPlacerOrderNumber);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.VisitNumber, mVisitNumber);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.EnteringOrganization, mEnteringOrganization);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.NormalizedPriority, mNormalizedPriority);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.OrganizationCode, mOrganizationCode);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.PatientDateOfBirth, mPatientDateOfBirth);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.PatientDateOfBirthLiteral, mPatientDateOfBirthLiteral);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.PatientId, mPatientId);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.PatientName, mPatientName);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.PatientSex, mPatientSex);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.ReferringDoctor, mReferringDoctor);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.ReferringDoctorId, mReferringDoctorId);
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.SiteCode, mSiteCode);
        // The procedures read through getRequestedProcedures go back under the
        // RequestedProcedureList key, and the list held by this object is passed as is.
        transcriptionistOrderMetadata.setProperty(TranscriptionistOrderMetadata.RequestedProcedureList, mProcedureList);

        return transcriptionistOrderMetadata;
    }
}
