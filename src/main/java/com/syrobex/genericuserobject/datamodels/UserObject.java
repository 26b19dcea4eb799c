/*
 * Value object for a stored user object with final fields, built through its nested Builder, whose
 * build step validates the fields before the constructor copies them. The object id and the
 * revision id are set together or left unset together. withContent derives a changed copy through
 * the Builder. equals, hashCode and toString all cover the same nine fields.
 */
package com.syrobex.genericuserobject.datamodels;

import com.google.common.base.Optional;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class UserObject {

    /**
     * Package-private so the Builder copy constructor, equals and hasSameRevisionId can read
     * another instance's fields directly. After build, mOwnerId is never null, while mContent is
     * null if no content call was made.
     */
    final Long mObjectId;
    final ObjectType mObjectType;
    final String mName;
    final SharingScope mSharingScope;
    final Optional<Integer> mOwnerId;
    final Optional<String> mContent;

    final String mRevisionId;
    final Date mUpdateTime;
    final Date mInsertTime;

    /**
     * Copies the builder's values without checking them. The checks live in build, which runs
     * validate before calling here.
     */
    UserObject(Builder builder) {
        mObjectId = builder.mObjectId;
        mObjectType = builder.mObjectType;
        mName = builder.mName;
        mSharingScope = builder.mSharingScope;
        mOwnerId = builder.mOwnerId;
        mContent = builder.mContent;

        mRevisionId = builder.mRevisionId;
        mUpdateTime = builder.mUpdateTime;
        mInsertTime = builder.mInsertTime;
    }

    /**
     * @return The identifier of the object.
     */
    public Long getObjectId() {
        return mObjectId;
    }

    /**
     * @return The type of the object.
     */
    public ObjectType getObjectType() {
        return mObjectType;
    }

    /**
     * @return The name of the object.
     */
    public String getName() {
        return mName;
    }

    /**
     * @return The level of accessibility of the object (private, public, etc.).
     */
    public SharingScope getSharingScope() {
        return mSharingScope;
    }

    /**
     * @return The id attached to the owner of the object, if any.
     */
    public Optional<Integer> getOwnerId() {
        return mOwnerId;
    }

    /**
     * @return The content of the object as a string.
     */
    public Optional<String> getContent() {
        return mContent;
    }

    /**
     * @return A value representing a specific revision of the object.
     */
    public String getRevisionId() {
        return mRevisionId;
    }

    /**
     * @return A Timestamp taken the last time the object was changed.
     */
    public Date getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * @return A Timestamp taken the first time the object was saved.
     */
    public Date getInsertTime() {
        return mInsertTime;
    }

    /**
     * @param content The content of the requested object
     * @return A new UserObject with the requested content.
     */
    public UserObject withContent(final String content) {
        // Copies every field through the Builder, replaces only the content and validates again,
        // leaving this object unchanged. A null content becomes an absent Optional.
        return new Builder(this).content(content).build();
    }

    /**
     * <p>
     * Checks whether this object and the given one have the same revision ID.
     * </p>
     *
     * <p>
     * Returns false for a null parameter object; two missing revision IDs count as the same.
     * </p>
     */
    public boolean hasSameRevisionId(final UserObject other) {
        // A null argument gives false, even when this object's revision id is null.
        if (Objects.isNull(other)) {
            return false;
        }
        // Two missing revision ids count as equal: null and null give true, while null and "r1"
        // give false.
        if (Objects.isNull(mRevisionId)) {
            return Objects.isNull(other.mRevisionId);
        }

        // Here mRevisionId is non-null, so "r1" against "r1" gives true and "r1" against null
        // gives false.
        return mRevisionId.equals(other.mRevisionId);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // The exact-class test means an instance of a subclass never equals a plain UserObject.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final UserObject viewer = (UserObject) other;
        // Dates compare by their millisecond values through Date.equals, and the Optionals compare
        // by their contents.
        return Objects.equals(mObjectId, viewer.mObjectId) &&
                Objects.equals(mObjectType, viewer.mObjectType) &&
                Objects.equals(mName, viewer.mName) &&
                Objects.equals(mSharingScope, viewer.mSharingScope) &&
                Objects.equals(mOwnerId, viewer.mOwnerId) &&
                Objects.equals(mContent, viewer.mContent) &&
                Objects.equals(mRevisionId, viewer.mRevisionId) &&
                Objects.equals(mUpdateTime, viewer.mUpdateTime) &&
                Objects.equals(mInsertTime, viewer.mInsertTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mObjectId, mObjectType, mName, mSharingScope, mOwnerId,
                mContent, mRevisionId, mUpdateTime, mInsertTime);
    }

    @Override
    public String toString() {
        return "UserObject{" +
                "mObjectId=" + mObjectId +
                ", mObjectType=" + mObjectType +
                ", mName='" + mName + '\'' +
                ", mSharingScope=" + mSharingScope +
                ", mOwnerId=" + mOwnerId +
                ", mContent=" + mContent +
                ", mRevisionId='" + mRevisionId + '\'' +
                ", mUpdateTime=" + mUpdateTime +
                ", mInsertTime=" + mInsertTime +
                '}';
    }

    /**
     * Collects field values through chained setters. build runs validate and then hands this
     * builder to the UserObject constructor.
     */
    public static class Builder {

        Long mObjectId;
        ObjectType mObjectType;
        String mName;
        SharingScope mSharingScope;
        /**
         * Stays null until ownerId or noOwner is called, which validate rejects. An absent
         * Optional is accepted.
         */
        Optional<Integer> mOwnerId;
        Optional<String> mContent;

        String mRevisionId;
        Date mUpdateTime;
        Date mInsertTime;

        public Builder() {
        }

        /**
         * <p>
         * Initializes this builder with the values of the given object.
         * </p>
         */
        public Builder(final UserObject userObject) {
            // The source fields are Optionals, so the Optional overloads of ownerId and content
            // are chosen, and an absent owner or content carries over as absent.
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


        public Builder objectId(final Long objectId) {
            mObjectId = objectId;
            return this;
        }

        public Builder objectType(final ObjectType objectType) {
            mObjectType = objectType;
            return this;
        }

        public Builder name(final String name) {
            mName = name;
            return this;
        }

        public Builder sharingScope(final SharingScope sharingScope) {
            mSharingScope = sharingScope;
            return this;
        }

        /**
         * Guava's Optional.of throws NullPointerException for a null owner id. noOwner is the way
         * to record a missing owner.
         */
        public Builder ownerId(final Integer ownerId) {
            mOwnerId = Optional.of(ownerId);
            return this;
        }

        public Builder ownerId(final Optional<Integer> ownerId) {
            mOwnerId = ownerId;
            return this;
        }

        public Builder noOwner() {
            mOwnerId = Optional.absent();
            return this;
        }

        /**
         * A null content becomes Optional.absent() rather than an error.
         */
        public Builder content(final String content) {
            mContent = Optional.fromNullable(content);
            return this;
        }

        public Builder content(final Optional<String> content) {
            mContent = content;
            return this;
        }

        public Builder revisionId(final String revisionId) {
            mRevisionId = revisionId;
            return this;
        }

        /**
         * A null date is ignored and any earlier value kept. A non-null date is copied, so later
         * changes to the caller's Date do not reach this builder; insertTime works the same way.
         */
        public Builder updateTime(final Date date) {
            if (date != null) {
                mUpdateTime = new Date(date.getTime());
            }
            return this;
        }

        public Builder insertTime(final Date date) {
            if (date != null) {
                mInsertTime = new Date(date.getTime());
            }
            return this;
        }


        public UserObject build() {
            validate();
            return new UserObject(this);
        }

        /**
         * Throws IllegalArgumentException at the first rule broken, checked in this order: id
         * pairing, object type, name, sharing scope, owner id.
         */
        private void validate() {
            // Example: object id 5 with no revision id gives true != false and throws, while both
            // unset, as for an object not yet stored, passes.
            if (Objects.nonNull(mObjectId) != Objects.nonNull(mRevisionId)) {
                throw new IllegalArgumentException("'ObjectId' and 'RevisionId' must both be set or both unset");
            }
            if (Objects.isNull(mObjectType)) {
                throw new IllegalArgumentException("'ItemType' must be set");
            }
            // StringUtils.isEmpty rejects null and "" but lets a blank name such as " " through.
            if (StringUtils.isEmpty(mName)) {
                throw new IllegalArgumentException("'Name' cannot be null/empty");
            }
            if (Objects.isNull(mSharingScope)) {
                throw new IllegalArgumentException("'SharingScope' must be set");
            }
            // Checks only that the Optional itself is set, so an absent owner from noOwner passes.
            if (Objects.isNull(mOwnerId)) {
                throw new IllegalArgumentException("'OwnerId' must be set");
            }
        }
    }
}
