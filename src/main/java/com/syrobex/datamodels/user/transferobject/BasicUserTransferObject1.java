/*
 * Copies every field of a BasicUser into plain fields and rebuilds the user from them. The source
 * constructor reads the seventeen values through getters. readResolve passes the user id and
 * username to the BasicUser constructor and sets the other fifteen through one setter each.
 * Carrying a new BasicUser field needs a field here, a read in the constructor and a setter call
 * in readResolve.
 */
package com.syrobex.datamodels.user.transferobject;

import com.syrobex.datamodels.user.BasicUser;

/**
 * Transfer form of a BasicUser.
 */
public class BasicUserTransferObject1 {

    /**
     * After the no-argument constructor, this field and mPrimaryRisAccessGroupId are 0 and the
     * strings are null until set.
     */
    private int mUserId;
    private String mUsername;
    private String mFirstName;
    private String mMiddleName;
    private String mLastName;
    private String mEmail;
    private String mTelephone1;
    private String mTelephone2;
    private String mTitle;
    private String mDepartment;
    private String mAddress;
    private String mEmployeeId;
    private String mHospitalId;
    private String mPrimaryRisId;
    private String mPrimaryRisDomain;
    private String mPrimaryRisAccessGroupName;
    private int mPrimaryRisAccessGroupId;

    public BasicUserTransferObject1() {
    }

    public BasicUserTransferObject1(BasicUser source) {
        mUserId = source.getUserId();
        mUsername = source.getUsername();
        mFirstName = source.getFirstName();
        mMiddleName = source.getMiddleName();
        mLastName = source.getLastName();
        mEmail = source.getEmail();
        mTelephone1 = source.getTelephone1();
        mTelephone2 = source.getTelephone2();
        mTitle = source.getTitle();
        mDepartment = source.getDepartment();
        mAddress = source.getAddress();
        mEmployeeId = source.getEmployeeId();
        mHospitalId = source.getHospitalId();
        mPrimaryRisId = source.getPrimaryRisId();
        mPrimaryRisDomain = source.getPrimaryRisDomain();
        mPrimaryRisAccessGroupName = source.getPrimaryRisAccessGroupName();
        mPrimaryRisAccessGroupId = source.getPrimaryRisAccessGroupId();
    }

    public BasicUser readResolve() {
        // Every setter is called even when its value is null, so nulls are passed on to the user
        // rather than skipped as in the procedure step transfer.
        BasicUser user = new BasicUser(mUserId, mUsername);
        user.setFirstName(mFirstName);
        user.setMiddleName(mMiddleName);
        user.setLastName(mLastName);
        user.setEmail(mEmail);
        user.setTelephone1(mTelephone1);
        user.setTelephone2(mTelephone2);
        user.setTitle(mTitle);
        user.setDepartment(mDepartment);
        user.setAddress(mAddress);
        user.setEmployeeId(mEmployeeId);
        user.setHospitalId(mHospitalId);
        user.setPrimaryRisId(mPrimaryRisId);
        user.setPrimaryRisDomain(mPrimaryRisDomain);
        user.setPrimaryRisAccessGroupName(mPrimaryRisAccessGroupName);
        user.setPrimaryRisAccessGroupId(mPrimaryRisAccessGroupId);
        return user;
    }
}
