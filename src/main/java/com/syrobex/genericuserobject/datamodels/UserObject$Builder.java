package com.syrobex.genericuserobject.datamodels;

import com.google.common.base.Optional;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Mutable builder for UserObject. build() checks the field rules, except for content, which is
 * never checked.
 */
public class UserObject$Builder {

    Long mObjectId;
    ObjectType mObjectType;
    String mName;
    SharingScope mSharingScope;
    Optional<Integer> mOwnerId;
    Optional<String> mContent;

    String mRevisionId;
    Date mUpdateTime;
    Date mInsertTime;

    public UserObject$Builder() {
    }

    /**
     * <p>
     * Initializes this builder with the values of the given object.
     * </p>
     */
    public UserObject$Builder(final UserObject userObject) {
        // Goes through the setters, so the dates are copied again instead of being shared.
        objectId(userObject.mObjectId);
        objectType(userObject.mObjectType);
        name(userObject.mName);
        sharingScope(userObject.mSharingScope);
        ownerId(userObject.mOwnerId);
        content(userObject.mContent);

        revisionId(userObject.mRevisionId);
        updateTime(userObject.mUpdateTime);
        insertTime(userObject.mInsertTime);
    }


    public UserObject$Builder objectId(final Long objectId) {
        mObjectId = objectId;
        return this;
    }

    public UserObject$Builder objectType(final ObjectType objectType) {
        mObjectType = objectType;
        return this;
    }

    public UserObject$Builder name(final String name) {
        mName = name;
        return this;
    }

    public UserObject$Builder sharingScope(final SharingScope sharingScope) {
        mSharingScope = sharingScope;
        return this;
    }

    public UserObject$Builder ownerId(final Integer ownerId) {
        // Guava's Optional.of throws NullPointerException on null. Use noOwner() to mark no owner.
        mOwnerId = Optional.of(ownerId);
        return this;
    }

    public UserObject$Builder ownerId(final Optional<Integer> ownerId) {
        mOwnerId = ownerId;
        return this;
    }

    public UserObject$Builder noOwner() {
        mOwnerId = Optional.absent();
        return this;
    }

    public UserObject$Builder content(final String content) {
        // A null content becomes Optional.absent().
        mContent = Optional.fromNullable(content);
        return this;
    }

    public UserObject$Builder content(final Optional<String> content) {
        mContent = content;
        return this;
    }

    public UserObject$Builder revisionId(final String revisionId) {
        mRevisionId = revisionId;
        return this;
    }

    public UserObject$Builder updateTime(final Date date) {
        // A null date leaves any value set earlier in place.
        if (date != null) {
            mUpdateTime = new Date(date.getTime());
        }
        return this;
    }

    public UserObject$Builder insertTime(final Date date) {
        if (date != null) {
            mInsertTime = new Date(date.getTime());
        }
        return this;
    }


    public UserObject build() {
        validate();
        return new UserObject(this);
    }

    private void validate() {
        // One of the two set without the other is rejected, e.g. objectId 5 with no revisionId.
        if (Objects.nonNull(mObjectId) != Objects.nonNull(mRevisionId)) {
            throw new IllegalArgumentException("'ObjectId' and 'RevisionId' must both be set or both unset");
        }
        if (Objects.isNull(mObjectType)) {
            throw new IllegalArgumentException("'ItemType' must be set");
        }
        // Rejects both null and "".
        if (StringUtils.isEmpty(mName)) {
            throw new IllegalArgumentException("'Name' cannot be null/empty");
        }
        if (Objects.isNull(mSharingScope)) {
            throw new IllegalArgumentException("'SharingScope' must be set");
        }
        // The owner must be set explicitly, even when absent, through noOwner() or
        // ownerId(Optional.absent()).
        if (Objects.isNull(mOwnerId)) {
            throw new IllegalArgumentException("'OwnerId' must be set");
        }
    }
}
