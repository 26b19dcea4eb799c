/*
 * Flattens a session info into username, login token and role list, and rebuilds it on
 * readResolve. Roles travel as the model type, not as role transfer objects.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard.transferobject;

import com.google.common.collect.ImmutableList;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardRole;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardSessionInfo;

import java.util.List;

public class ClairvoyanceDashboardSessionInfoTransferObject1 {

    private String mUsername;
    private String mLoginToken;
    private List<ClairvoyanceDashboardRole> mRoles;

    public ClairvoyanceDashboardSessionInfoTransferObject1() {
    }

    /**
     * Keeps the caller's role list by reference; the copy happens only on resolve.
     */
    public ClairvoyanceDashboardSessionInfoTransferObject1(ClairvoyanceDashboardSessionInfo sessionInfo) {
        mUsername = sessionInfo.getUsername();
        mLoginToken = sessionInfo.getLoginToken();
        mRoles = sessionInfo.getRoles();
    }

    /**
     * ImmutableList.copyOf throws NullPointerException if mRoles or any role in it is null, for
     * example on an instance made by the empty constructor and never filled.
     */
    public ClairvoyanceDashboardSessionInfo readResolve() {
        return new ClairvoyanceDashboardSessionInfo(mUsername, mLoginToken, ImmutableList.copyOf(mRoles));
    }

}
