/*
 * Copies a work-list order's identifiers, people, patient, report and list properties into plain
 * fields, and readResolve rebuilds a WorklistOrder from them. The copying constructor reads most
 * values through getProperty with a cast and a few through dedicated getters, and it copies each
 * collection into a new list. readResolve writes every field back under its property key, whether
 * the field is null or not. Construction needs every collection property to be present, and the
 * no-argument constructor leaves all fields null.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Transfer form of a WorklistOrder's properties; readResolve rebuilds the order from them.
 */
public class WorklistOrderTransferObject1 {
    /**
     * Each field mirrors one order property. mSpecialtyList maps to the OrderSpecialtyList key.
     * The accession number, patient, requested procedures and postfix are read through getters but
     * written back under the AccessionNumber, Patient, RequestedProcedureList and
     * AccessionNumberPostFix keys.
     */
    private String mAccessionNumber;
    private String mOrganizationCode;
    private String mEnteringOrganization;
    private WorklistPersonName mReferringDoctor;
    private String mReferringDoctorId;
    private String mFillerOrderNumber;
    private String mVisitNumber;
    private String mComputedOrderStatus;
    private WorklistPatient mPatient;
    private Collection<WorklistRequestedProcedure> mRequestedProcedureList;
    private WorklistReport mReport;
    private Collection<WorklistImpression> mImpressionList;
    private Date mPreliminaryDueInDate;
    private Collection<String> mReadingGroups;
    private String mSiteCode;
    private String mReferringDoctorPhoneNumber;
    private Collection<String> mBodyPartList;
    private String mNormalizedPriority;
    private Collection<String> mSpecialtyList;
    private String mAccessionNumberPostFix;
    private Integer mOrderRemoteImageCount;
    private String mAssigneeId;
    private WorklistPersonName mAssignee;
    private Boolean mIsStat;
    private Collection<WorklistPersonName> mTechnicianNames;
    private Collection<WorklistPersonName> mCCPhysicianNames;

    /**
     * Each cast must match the type of the stored value, otherwise construction stops with
     * ClassCastException. Nothing here writes to the order.
     */
    public WorklistOrderTransferObject1(WorklistOrder order) {
        this.mAccessionNumber = order.getAccessionNumber();
        this.mOrganizationCode = (String)order.getProperty(WorklistOrder.OrganizationCode);
        this.mEnteringOrganization = (String)order.getProperty(WorklistOrder.EnteringOrganization);
        this.mReferringDoctor = (WorklistPersonName)order.getProperty(WorklistOrder.ReferringDoctor);
        this.mReferringDoctorId = (String)order.getProperty(WorklistOrder.ReferringDoctorId);
        this.mFillerOrderNumber = (String)order.getProperty(WorklistOrder.FillerOrderNumber);
        this.mVisitNumber = (String)order.getProperty(WorklistOrder.VisitNumber);
        this.mComputedOrderStatus = (String)order.getProperty(WorklistOrder.ComputedOrderStatus);
        this.mPatient = order.getPatient();
        // Copying into a new ArrayList keeps later changes to the order's list out of this object:
        // with two procedures copied, adding a third to the order leaves this list at two. The
        // copy is shallow, so the elements themselves are shared. A null source makes the
        // ArrayList constructor throw NullPointerException.
        this.mRequestedProcedureList = new ArrayList<WorklistRequestedProcedure>(order.getRequestedProcedures());
        this.mReport = (WorklistReport)order.getProperty(WorklistOrder.Report);
        // The raw Collection cast is unchecked, so elements of an unexpected type are not caught
        // here, only where they are later read as WorklistImpression.
        this.mImpressionList = new ArrayList<WorklistImpression>((Collection)order.getProperty(WorklistOrder.ImpressionList));
        this.mPreliminaryDueInDate = (Date)order.getProperty(WorklistOrder.PreliminaryDueInDate);
        this.mReadingGroups = new ArrayList<String>((Collection)order.getProperty(WorklistOrder.ReadingGroups));
        this.mSiteCode = (String)order.getProperty(WorklistOrder.SiteCode);
        this.mReferringDoctorPhoneNumber = (String)order.getProperty(WorklistOrder.ReferringDoctorPhoneNumber);
        this.mBodyPartList = new ArrayList<String>((Collection)order.getProperty(WorklistOrder.BodyPartList));
        this.mSpecialtyList = new ArrayList<String>((Collection)order.getProperty(WorklistOrder.OrderSpecialtyList));
        this.mNormalizedPriority = (String)order.getProperty(WorklistOrder.NormalizedPriority);
        this.mOrderRemoteImageCount = (Integer)order.getProperty(WorklistOrder.OrderRemoteImageCount);
        this.mAccessionNumberPostFix = order.getAccessionNumberPostFix();
        this.mAssigneeId = (String)order.getProperty(WorklistOrder.AssigneeId);
        this.mAssignee = (WorklistPersonName)order.getProperty(WorklistOrder.Assignee);
        this.mIsStat = (Boolean)order.getProperty(WorklistOrder.IsStat);
        // Guava's Lists.newArrayList copies the elements the same way as the ArrayList constructor
        // and also rejects a null source with NullPointerException.
        this.mTechnicianNames = Lists.newArrayList((Collection)order.getProperty(WorklistOrder.TechnicianNames));
        this.mCCPhysicianNames = Lists.newArrayList((Collection)order.getProperty(WorklistOrder.CCPhysicianNames));
    }

    /**
     * An instance made this way holds only nulls, so its collection fields are null rather than
     * empty and readResolve passes null for every property.
     */
    public WorklistOrderTransferObject1() {
    }

    /**
     * Creates a new WorklistOrder on each call. The stored lists are handed to setProperty as they
     * are, with no copy made here. Null fields are passed through as null, not skipped as
     * setNonNullProperty does for audio info.
     */
    public WorklistOrder readResolve() {
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, this.mAccessionNumber);
        order.setProperty(WorklistOrder.OrganizationCode, this.mOrganizationCode);
        order.setProperty(WorklistOrder.EnteringOrganization, this.mEnteringOrganization);
        order.setProperty(WorklistOrder.ReferringDoctor, this.mReferringDoctor);
        order.setProperty(WorklistOrder.ReferringDoctorId, this.mReferringDoctorId);
        order.setProperty(WorklistOrder.FillerOrderNumber, this.mFillerOrderNumber);
        order.setProperty(WorklistOrder.VisitNumber, this.mVisitNumber);
        order.setProperty(WorklistOrder.ComputedOrderStatus, this.mComputedOrderStatus);
        order.setProperty(WorklistOrder.Patient, this.mPatient);
        order.setProperty(WorklistOrder.RequestedProcedureList, this.mRequestedProcedureList);
        order.setProperty(WorklistOrder.Report, this.mReport);
        order.setProperty(WorklistOrder.ImpressionList, this.mImpressionList);
        order.setProperty(WorklistOrder.PreliminaryDueInDate, this.mPreliminaryDueInDate);
        order.setProperty(WorklistOrder.ReadingGroups, this.mReadingGroups);
        order.setProperty(WorklistOrder.SiteCode, this.mSiteCode);
        order.setProperty(WorklistOrder.ReferringDoctorPhoneNumber, this.mReferringDoctorPhoneNumber);
        order.setProperty(WorklistOrder.BodyPartList, this.mBodyPartList);
        order.setProperty(WorklistOrder.OrderSpecialtyList, this.mSpecialtyList);
        order.setProperty(WorklistOrder.NormalizedPriority, this.mNormalizedPriority);
        order.setProperty(WorklistOrder.OrderRemoteImageCount, this.mOrderRemoteImageCount);
        order.setProperty(WorklistOrder.AccessionNumberPostFix, this.mAccessionNumberPostFix);
        order.setProperty(WorklistOrder.AssigneeId, this.mAssigneeId);
        order.setProperty(WorklistOrder.Assignee, this.mAssignee);
        order.setProperty(WorklistOrder.IsStat, this.mIsStat);
        order.setProperty(WorklistOrder.TechnicianNames, this.mTechnicianNames);
        order.setProperty(WorklistOrder.CCPhysicianNames, this.mCCPhysicianNames);
        return order;
    }
}
