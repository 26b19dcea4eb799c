/*
 * Copies the ten OrderInfo fields held here, from accession number to organization, out of an
 * OrderInfo and back into a new one. The copying constructor reads each field through its getter.
 * readResolve writes each one through the matching setter on a newly constructed OrderInfo. Any
 * OrderInfo field not listed here is left as the no-argument OrderInfo constructor sets it.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.OrderInfo;

import java.util.Date;

/**
 * Version 1 transfer form of an OrderInfo, from before the procedure id and reading group.
 */
public class OrderInfoTransferObject1 {

    private String mAccessionNumber;
    private String mPatientId;
    private String mPatientName;
    private String mPatientSex;
    private Date mPatientDateOfBirth;
    private String mModalities;
    private String mOrderDescription;
    private Date mOrderDate;
    private String mReferringPhysicianName;
    private String mOrganization;

    public OrderInfoTransferObject1() {
    }

    public OrderInfoTransferObject1(OrderInfo source) {
        mAccessionNumber = source.getAccessionNumber();
        mPatientId = source.getPatientId();
        mPatientName = source.getPatientName();
        mPatientSex = source.getPatientSex();
        mPatientDateOfBirth = source.getPatientDateOfBirth();
        mModalities = source.getModalities();
        mOrderDescription = source.getOrderDescription();
        mOrderDate = source.getOrderDate();
        mReferringPhysicianName = source.getReferringPhysicianName();
        mOrganization = source.getOrganization();
    }

    /**
     * Every setter is called, including with null, so a null field here overwrites whatever value
     * a new OrderInfo has for it, unlike the transfer objects that skip null properties.
     */
    public OrderInfo readResolve() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setAccessionNumber(mAccessionNumber);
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
