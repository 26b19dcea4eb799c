/*
 * Flattens a UserObject into plain fields for serialization and rebuilds it through
 * UserObject.Builder on read. The constructor copies every field, unwrapping the optional owner id
 * and content to nullable values and turning the revision id into its string form. readResolve
 * then passes the fields back to the builder one by one.
 */
package com.syrobex.genericuserobject.datamodels.transferobject;

import com.google.common.base.Optional;
import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.genericuserobject.datamodels.UserObject;

import java.util.Date;

public class UserObjectTransferObject1 {

    private Long mObjectId;
    private ObjectType mObjectType;
    private String mName;
    private SharingScope mSharingScope;
    private Integer mOwnerId;
    private String mContent;
    private String mRevisionId;
    private Date mUpdateTime;
    private Date mInsertTime;

    @SuppressWarnings("unused")
    public UserObjectTransferObject1() {
    }

    public UserObjectTransferObject1(final UserObject object) {
        mObjectId = object.getObjectId();
        mObjectType = object.getObjectType();
        mName = object.getName();
        mSharingScope = object.getSharingScope();
        // orNull unwraps the Guava Optional, so the field holds either the id or null.
        mOwnerId = object.getOwnerId().orNull();
        mContent = object.getContent().orNull();
        // The null check comes before toString so that a missing revision id stays null instead of
        // throwing; the builder later receives this string form back.
        mRevisionId = object.getRevisionId() == null ? null : object.getRevisionId().toString();
        mUpdateTime = object.getUpdateTime();
        mInsertTime = object.getInsertTime();
    }

    /**
     * Rebuilds through the builder with every field exactly as held; a null owner id is rebuilt as
     * an absent one.
     */
    public UserObject readResolve() {
        return new UserObject.Builder()
                .objectId(mObjectId)
                .objectType(mObjectType)
                .name(mName)
                .sharingScope(mSharingScope)
                .ownerId(Optional.fromNullable(mOwnerId))
                .content(mContent)
                .revisionId(mRevisionId)
                .updateTime(mUpdateTime)
                .insertTime(mInsertTime).build();
    }
}
