/*
 * Holds an order's patient, procedure and ordering details as twelve plain string and date values.
 * The copying constructor fills each field from the matching OrderInfo getter. readResolve creates
 * a new OrderInfo and calls the matching setter for each, so a value added to one method must also
 * be added to the other or it is dropped on a round trip.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.OrderInfo;

import java.util.Date;

public class OrderInfoTransferObject2 {

    // Unreferenced warning justification: Java Deserialization use

    private String mAccessionNumber;
    private String mProcedureId;
    private String mReadingGroup;
    private String mPatientId;
    private String mPatientName;
    private String mPatientSex;
    /**
     * Date values are kept as the references the getters return; this class makes no copy of them.
     */
    private Date   mPatientDateOfBirth;
    private String mModalities;
    private String mOrderDescription;
    private Date   mOrderDate;
    private String mReferringPhysicianName;
    private String mOrganization;

    public OrderInfoTransferObject2() { }

    public OrderInfoTransferObject2(final OrderInfo orderInfo) {
        mAccessionNumber        = orderInfo.getAccessionNumber();
        mProcedureId            = orderInfo.getProcedureId();
        mReadingGroup           = orderInfo.getReadingGroup();
        mPatientId              = orderInfo.getPatientId();
        mPatientName            = orderInfo.getPatientName();
        mPatientSex             = orderInfo.getPatientSex();
        mPatientDateOfBirth     = orderInfo.getPatientDateOfBirth();
        mModalities             = orderInfo.getModalities();
        mOrderDescription       = orderInfo.getOrderDescription();
        mOrderDate              = orderInfo.getOrderDate();
        mReferringPhysicianName = orderInfo.getReferringPhysicianName();
        mOrganization           = orderInfo.getOrganization();
    }

    /**
     * Setters are called in the same order the constructor read the getters, and every value, null
     * or not, passes through unchanged.
     */
    public OrderInfo readResolve() {
        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setAccessionNumber(mAccessionNumber);
        orderInfo.setProcedureId(mProcedureId);
        orderInfo.setReadingGroup(mReadingGroup);
        orderInfo.setPatientId(mPatientId);
        orderInfo.setPatientName(mPatientName);
        orderInfo.setPatientSex(mPatientSex);
        orderInfo.setPatientDateOfBirth(mPatientDateOfBirth);
        orderInfo.setModalities(mModalities);
        orderInfo.setOrderDescription(mOrderDescription);
        orderInfo.setOrderDate(mOrderDate);
        orderInfo.setReferringPhysicianName(mReferringPhysicianName);
        orderInfo.setOrganization(mOrganization);
        return orderInfo;
    }
}
