/*
 * Holds one user's identity and access-group details for a RIS, namely an id, a domain, an
 * access-group name and numeric id, and two flags. Callers build it through one of four
 * constructors, which all chain to the six-argument form except the flag-only one, and can then
 * change any field through its setter. updatePrivateAccessGroup relies on isPrivateAccessGroup,
 * which relies on computePrivateRisAccessGroupName. Together they decide whether the stored group
 * is the user's own and, if so, rewrite its name and mark it as a one-person group.
 */
package com.syrobex.datamodels.user;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class UserRisInformation implements Serializable {
    /**
     * -1 means no numeric access group is set. The field initializer and the four-argument
     * constructor fall back to it, so an object built with only the primary flag keeps -1 while
     * its strings stay null.
     */
    public static final int DEFAULT_RIS_ACCESS_GROUP_ID = -1;
    private String mRisId;
    private String mRisDomain;
    private int mRisAccessGroupId = DEFAULT_RIS_ACCESS_GROUP_ID;
    private String mRisAccessGroupName;
    private boolean mIsOnePersonGroup;
    private boolean mIsPrimaryRisInformation;

    public UserRisInformation(String risId, String risDomain, String risAccessGroupName, int risAccessGroupId,
        boolean isOnePersonGroup, boolean isPrimaryRisInformation) {
        mRisId = risId;
        mRisDomain = risDomain;
        mRisAccessGroupName = risAccessGroupName;
        mRisAccessGroupId = risAccessGroupId;
        mIsOnePersonGroup = isOnePersonGroup;
        mIsPrimaryRisInformation = isPrimaryRisInformation;
    }

    /**
     * Both shorter constructors pass false for isOnePersonGroup. Only the six-argument form or
     * setOnePersonGroup can set it to true.
     */
    public UserRisInformation(String risId, String risDomain, String risAccessGroupName, int risAccessGroupId,
        boolean isPrimaryRisInformation) {
        this(risId, risDomain, risAccessGroupName, risAccessGroupId, false, isPrimaryRisInformation);
    }

    public UserRisInformation(String risId, String risDomain, String risAccessGroupName, boolean isPrimaryRisInformation) {
        this(risId, risDomain, risAccessGroupName, DEFAULT_RIS_ACCESS_GROUP_ID, false, isPrimaryRisInformation);
    }

    public UserRisInformation(boolean isPrimaryRisInformation) {
        mIsPrimaryRisInformation = isPrimaryRisInformation;
    }

    public boolean isPrimaryRisInformation() {
        return mIsPrimaryRisInformation;
    }

    public void setIsPrimaryRisInformation(boolean isPrimaryRisInformation) {
        this.mIsPrimaryRisInformation = isPrimaryRisInformation;
    }

    public String getRisId() {
        return mRisId;
    }

    public void setRisId(String risId) {
        this.mRisId = risId;
    }

    public String getRisDomain() {
        return mRisDomain;
    }

    public void setRisDomain(String risDomain) {
        this.mRisDomain = risDomain;
    }

    public String getRisAccessGroupName() {
        return mRisAccessGroupName;
    }

    public void setRisAccessGroupName(String risAccessGroupName) {
        this.mRisAccessGroupName = risAccessGroupName;
    }

    public void setRisAccessGroupId(int risTag) {
        this.mRisAccessGroupId = risTag;
    }

    public int getRisAccessGroupId() {
        return mRisAccessGroupId;
    }

    public void setOnePersonGroup(boolean isOnePersonGroup) {
        this.mIsOnePersonGroup = isOnePersonGroup;
    }

    public boolean isOnePersonGroup() {
        return mIsOnePersonGroup;
    }

    /**
     * Changes only the name and the one-person flag; mRisAccessGroupId keeps its old value. When
     * the group is not private, nothing is touched. Example: risId "abc", name blank,
     * accessGroupId 7 gives name "7^abc" and isOnePersonGroup true.
     */
    public void updatePrivateAccessGroup(int accessGroupId) {
        if (isPrivateAccessGroup(accessGroupId)) {
            setRisAccessGroupName(computePrivateRisAccessGroupName(accessGroupId));
            setOnePersonGroup(true);
        }
    }

    /**
     * Returns true in two cases: the RIS id is non-blank and the name is blank, because the name
     * can then be derived; or both are non-blank and the name equals the derived
     * "<accessGroupId>^<risId>". Example: risId "abc", name "7^abc", argument 7 gives true, and
     * argument 8 gives false. A blank RIS id always gives false.
     */
    public boolean isPrivateAccessGroup(int accessGroupId) {

        String privateRisAccessGroupName = computePrivateRisAccessGroupName(accessGroupId);
        String risAccessGroupName = getRisAccessGroupName();

        boolean isValidRisId = StringUtils.isNotBlank(getRisId());
        boolean isValidRisAccessGroupName = StringUtils.isNotBlank(risAccessGroupName);

        // Handle cases where name does not exist but we can compute it thanks to RIS-ID.
        if (isValidRisId && !isValidRisAccessGroupName) {
            return true;
        } else {
            // In all other cases, we must verify that the name follows the convention for private RIS Access Group.
            if (isValidRisAccessGroupName && isValidRisId && risAccessGroupName.equals(privateRisAccessGroupName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins the given id, a caret and the current RIS id by string concatenation, so a null RIS id
     * is rendered as the text "null".
     */
    private String computePrivateRisAccessGroupName(int accessGroupId) {
        String risAccessGroupName = accessGroupId + "^" + getRisId();
        return risAccessGroupName;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserRisInformation that = (UserRisInformation) o;
        // Equality and hashCode cover all six fields. Because every field has a setter, changing
        // any of them after the object is placed in a hash-based collection changes its hash.
        return mRisAccessGroupId == that.mRisAccessGroupId &&
            mIsOnePersonGroup == that.mIsOnePersonGroup &&
            mIsPrimaryRisInformation == that.mIsPrimaryRisInformation &&
            Objects.equals(mRisId, that.mRisId) &&
            Objects.equals(mRisDomain, that.mRisDomain) &&
            Objects.equals(mRisAccessGroupName, that.mRisAccessGroupName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mRisId, mRisDomain, mRisAccessGroupName,
            mRisAccessGroupId, mIsOnePersonGroup, mIsPrimaryRisInformation);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("risId", mRisId)
            .add("risDomain", mRisDomain)
            .add("risAccessGroupName", mRisAccessGroupName)
            .add("risAccessGroupId", mRisAccessGroupId)
            .add("isOnePersonGroup", mIsOnePersonGroup)
            .add("isPrimaryRisInformation", mIsPrimaryRisInformation)
            .toString();
    }
}
