/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): an author's profile on the document server.
 */
package com.mmodal.cds.service.roles;

import com.mmodal.cds.EntityName;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.util.Property;

public class AuthorProfile {

    private ObjectId mObjectId;
    private ObjectId mAuthorId;
    private String mExternalId;
    private EntityName mName;
    private String mAuthenticationUsername;
    private String mAuthenticationPassword;
    private Property[] mContent = new Property[0];

    public AuthorProfile() {
    }

    public ObjectId getObjectId() {
        return mObjectId;
    }

    public void setObjectId(ObjectId objectId) {
        mObjectId = objectId;
    }

    public ObjectId getAuthorId() {
        return mAuthorId != null ? mAuthorId : mObjectId;
    }

    public void setAuthorId(ObjectId authorId) {
        mAuthorId = authorId;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    public EntityName getName() {
        return mName;
    }

    public void setName(EntityName name) {
        mName = name;
    }

    public String getAuthenticationUsername() {
        return mAuthenticationUsername;
    }

    public void setAuthenticationUsername(String username) {
        mAuthenticationUsername = username;
    }

    public String getAuthenticationPassword() {
        return mAuthenticationPassword;
    }

    public void setAuthenticationPassword(String password) {
        mAuthenticationPassword = password;
    }

    public Property[] getContent() {
        return mContent.clone();
    }

    public void setContent(Property[] content) {
        mContent = content == null ? new Property[0] : content.clone();
    }
}
