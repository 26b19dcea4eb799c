/*
 * Immutable bundle of sharing scope, object type, content and name, one per object passed to
 * newUserObjects.
 */
package com.syrobex.ivservice.protocol.userobjectstore;

import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;

/**
 * What the viewer gives the store to create a user object: the store assigns its id, owner,
 * revision and times.
 */
public class UserObjectParametersIv {

    /**
     * Decides whether the created object stays private to its owner or is shared.
     */
    private final SharingScope mSharingScope;
    private final ObjectType mObjectType;
    private final String mContent;
    private final String mName;

    /**
     * Arguments are stored as given; nothing here checks for null.
     */
    public UserObjectParametersIv(SharingScope sharingScope, ObjectType objectType, String content, String name) {
        mSharingScope = sharingScope;
        mObjectType = objectType;
        mContent = content;
        mName = name;
    }

    public SharingScope getSharingScope() {
        return mSharingScope;
    }

    public ObjectType getObjectType() {
        return mObjectType;
    }

    public String getContent() {
        return mContent;
    }

    public String getName() {
        return mName;
    }
}
