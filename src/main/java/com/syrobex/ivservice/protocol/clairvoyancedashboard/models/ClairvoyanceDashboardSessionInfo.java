/*
 * Immutable result of a dashboard login holding a username, login token and role list, with value
 * equality over all three fields and a toString that masks the token.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard.models;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

public class ClairvoyanceDashboardSessionInfo {

    private final String mLoginToken;
    private final String mUsername;
    private final ImmutableList<ClairvoyanceDashboardRole> mRoles;

    /**
     * No null checks: any argument may be null, and equals and hashCode handle nulls through
     * Objects.
     */
    public ClairvoyanceDashboardSessionInfo(String username, String loginToken, ImmutableList<ClairvoyanceDashboardRole> roles) {
        mUsername = username;
        mLoginToken = loginToken;
        mRoles = roles;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public String getUsername() {
        return mUsername;
    }

    public ImmutableList<ClairvoyanceDashboardRole> getRoles() {
        return mRoles;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLoginToken, mRoles, mUsername);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a base instance even with the
        // same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ClairvoyanceDashboardSessionInfo other = (ClairvoyanceDashboardSessionInfo)obj;
        return Objects.equals(mLoginToken, other.mLoginToken)
                && Objects.equals(mRoles, other.mRoles) && Objects.equals(mUsername, other.mUsername);
    }

    @Override
    public String toString() {
        // The token is always printed as five asterisks, never its value; username and roles print
        // as they are.
        return "ClairvoyanceDashboardSessionInfo [mLoginToken=" + "*****" +
        ", mUsername=" + mUsername +
                ", mRoles=" + mRoles + "]";
    }
}
