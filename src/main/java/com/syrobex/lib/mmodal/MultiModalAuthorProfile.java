/*
 * Immutable holder for the author details and credentials used to call the CDS service on one
 * author's behalf; the password is not stored but requested from the PasswordProvider on each
 * getAuthenticationPassword call.
 */
package com.syrobex.lib.mmodal;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.mmodal.cds.ObjectId;

public class MultiModalAuthorProfile
{
    private final String mAuthenticationUsername;
    private final PasswordProvider mPasswordProvider;
    private final ObjectId mAuthorId;
    private final String mAccount;
    /**
     * Absent when the author profile had no dictatingLanguage property or its value was null.
     */
    private final Optional<String> mDictatingLanguage;
    private final String mPacsUsername;

    /**
     * @param authenticationUsername
     *            is the username used to call the M*Modal service.
     * @param passwordProvider
     *            is used to get the password to call the M*Modal service.
     * @param authorId
     *            is from the M*Modal service about an author.
     */
    public MultiModalAuthorProfile(String pacsUsername, String authenticationUsername, PasswordProvider passwordProvider, ObjectId authorId, String account, Optional<String> dictatingLanguage)
    {
        // Fields are assigned as given, with no null checks; the author-profile callable fills the
        // PACS user name slot with the CDS author's external ID.
        mPacsUsername = pacsUsername;
        mAuthenticationUsername = authenticationUsername;
        mPasswordProvider = passwordProvider;
        mAuthorId = authorId;
        mAccount = account;
        mDictatingLanguage = dictatingLanguage;
    }

    public String getPacsUsername()
    {
        return mPacsUsername;
    }

    public String getAccount()
    {
        return mAccount;
    }

    public ObjectId getAuthorId()
    {
        return mAuthorId;
    }

    /**
     * Delegates to the provider each time, so a changed password is picked up by the next call
     * without rebuilding the profile.
     */
    public String getAuthenticationPassword()
    {
        return mPasswordProvider.getMModalPassword();
    }

    public String getAuthenticationUsername()
    {
        return mAuthenticationUsername;
    }

    public Optional<String> getDictatingLanguage()
    {
        return mDictatingLanguage;
    }

    @Override
    public String toString()
    {
        // The string form lists every field except the password provider, so no password appears
        // in it.
        return Objects.toStringHelper(this)
                .add("pacs username", mPacsUsername)
                .add("authentication username", mAuthenticationUsername)
                .add("authorid", mAuthorId.toString())
                .add("dictating language", mDictatingLanguage)
                .add("account", mAccount).toString();
    }

}
