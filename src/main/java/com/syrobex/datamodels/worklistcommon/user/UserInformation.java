/*
 * Immutable user profile holding a PACS username, person name, optional signing level, optional
 * email, workflow quality group and reporting credentials. It is assembled through the nested
 * UserInformationBuilder. The constructor checks nothing; the builder's setters do the validating.
 * build() wraps an unset level or email as absent and keeps an empty credential set unless another
 * was given. The builder does not require the username, person name or group, so those fields can
 * be null, and equals and hashCode accept null in every field.
 */
package com.syrobex.datamodels.worklistcommon.user;

import static StringUtilities.StringCheck.isStringBlank;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

public class UserInformation
{
    /**
     * Non-blank when set through the builder; null if setPacsUsername was never called.
     */
    private final String mPacsUsername;
    private final WorklistPersonName mUserPersonName;
    /**
     * Absent when the builder's setSigningLevel was never called.
     */
    private final Optional<SigningLevel> mSigningLevel;
    private final Optional<String> mEmailAddress;
    /**
     * Not validated, so it may be null or any string.
     */
    private final String mWorkflowQualityGroup;
    private final ImmutableSet<String> mCredentials;

    /**
     * Package-private with no checks, so code outside this package must go through builder() and
     * its validating setters.
     */
    UserInformation(
            String pacsUsername,
            WorklistPersonName userPersonName,
            Optional<SigningLevel> signingLevel,
            Optional<String> emailAddress,
            String workflowQualityGroup,
            ImmutableSet<String> credentials)
    {
        mPacsUsername = pacsUsername;
        mUserPersonName = userPersonName;
        mSigningLevel = signingLevel;
        mEmailAddress = emailAddress;
        mWorkflowQualityGroup = workflowQualityGroup;
        mCredentials = credentials;
    }

    public String getPacsUsername()
    {
        return mPacsUsername;
    }

    public WorklistPersonName getUserPersonName()
    {
        return mUserPersonName;
    }

    public Optional<SigningLevel> getSigningLevel()
    {
        return mSigningLevel;
    }

    public Optional<String> getEmailAddress()
    {
        return mEmailAddress;
    }

    public String getWorkflowQualityGroup()
    {
        return mWorkflowQualityGroup;
    }

    public ImmutableSet<String> getCredentials()
    {
        return mCredentials;
    }

    @Override
    public String toString()
    {
        // The person name and the email Optional are printed through their own toString, unlike
        // SigningUser, which uses getFullName.
        return "username: [" + mPacsUsername + "], " +
                "full name: [" + mUserPersonName + "], " +
                "email :[" + mEmailAddress + "]" +
                "signing level :[" + (mSigningLevel.isPresent() ? mSigningLevel.get().toString() : "none") + "], " +
                "workflow quality group :[" + mWorkflowQualityGroup + "], " +
                "credentials :" + mCredentials;
    }

    @Override
    public int hashCode()
    {
        // Each null field contributes 0 at its step. For example, a builder that never set the
        // username, name or group yields three steps that add nothing beyond the multiplication.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCredentials == null) ? 0 : mCredentials.hashCode());
        result = prime * result + ((mEmailAddress == null) ? 0 : mEmailAddress.hashCode());
        result = prime * result + ((mPacsUsername == null) ? 0 : mPacsUsername.hashCode());
        result = prime * result + ((mSigningLevel == null) ? 0 : mSigningLevel.hashCode());
        result = prime * result + ((mUserPersonName == null) ? 0 : mUserPersonName.hashCode());
        result = prime * result + ((mWorkflowQualityGroup == null) ? 0 : mWorkflowQualityGroup.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        UserInformation other = (UserInformation) obj;
        // Compares all six fields. Credentials compare as sets, so order does not matter, and the
        // Optional fields match when both are absent or both hold equal values.
        if (mCredentials == null)
        {
            if (other.mCredentials != null)
            {
                return false;
            }
        }
        else if (!mCredentials.equals(other.mCredentials))
        {
            return false;
        }
        if (mEmailAddress == null)
        {
            if (other.mEmailAddress != null)
            {
                return false;
            }
        }
        else if (!mEmailAddress.equals(other.mEmailAddress))
        {
            return false;
        }
        if (mPacsUsername == null)
        {
            if (other.mPacsUsername != null)
            {
                return false;
            }
        }
        else if (!mPacsUsername.equals(other.mPacsUsername))
        {
            return false;
        }
        if (mSigningLevel == null)
        {
            if (other.mSigningLevel != null)
            {
                return false;
            }
        }
        else if (!mSigningLevel.equals(other.mSigningLevel))
        {
            return false;
        }
        if (mUserPersonName == null)
        {
            if (other.mUserPersonName != null)
            {
                return false;
            }
        }
        else if (!mUserPersonName.equals(other.mUserPersonName))
        {
            return false;
        }
        if (mWorkflowQualityGroup == null)
        {
            if (other.mWorkflowQualityGroup != null)
            {
                return false;
            }
        }
        else if (!mWorkflowQualityGroup.equals(other.mWorkflowQualityGroup))
        {
            return false;
        }
        return true;
    }

    /**
     * Each call returns a fresh builder, so separate builds do not share state.
     */
    public static UserInformationBuilder builder()
    {
        return new UserInformationBuilder();
    }

    public static class UserInformationBuilder
    {
        private String mPacsUsername;
        private WorklistPersonName mUserPersonName;
        private SigningLevel mSigningLevel;
        private String mEmailAddress;
        private String mWorkflowQualityGroup;
        /**
         * Defaults to an empty set so build() never passes null credentials.
         */
        private ImmutableSet<String> mCredentials = ImmutableSet.of();

        /**
         * Throws IllegalArgumentException for a value isStringBlank reports as blank. Every setter
         * returns this for chaining, and a repeated call replaces the earlier value.
         */
        public UserInformationBuilder setPacsUsername(String pacsUsername)
        {
            checkArgument(!isStringBlank(pacsUsername), "Programmer error: You must have a non blank PACS username.");
            this.mPacsUsername = pacsUsername;
            return this;
        }

        public UserInformationBuilder setUserPersonName(WorklistPersonName userPersonName)
        {
            this.mUserPersonName = checkNotNull(userPersonName);
            return this;
        }

        /**
         * Rejects null, so once a level is set this builder cannot return it to absent. Leaving
         * the setter uncalled is the only way to get an absent level.
         */
        public UserInformationBuilder setSigningLevel(SigningLevel signingLevel)
        {
            this.mSigningLevel = checkNotNull(signingLevel);
            return this;
        }

        /**
         * A blank email is rejected; to get an absent email, skip this call.
         */
        public UserInformationBuilder setEmailAddress(String emailAddress)
        {
            checkArgument(!isStringBlank(emailAddress), "Programmer error, email address musn't be blank or null.");
            this.mEmailAddress = emailAddress;
            return this;
        }

        /**
         * Unlike the other setters, this accepts any value, including null.
         */
        public UserInformationBuilder setWorkflowQualityGroup(String workflowQualityGroup)
        {
            this.mWorkflowQualityGroup = workflowQualityGroup;
            return this;
        }

        /**
         * Rejects null; pass ImmutableSet.of() to clear the credentials.
         */
        public UserInformationBuilder setReportingCredentials(ImmutableSet<String> credentials)
        {
            this.mCredentials = checkNotNull(credentials);
            return this;
        }

        /**
         * Can be called repeatedly; each call builds a new object from the current state. An
         * untouched builder yields a null username, null name and null group, an absent level and
         * email, and empty credentials.
         */
        public UserInformation build()
        {
            return new UserInformation(
                    mPacsUsername,
                    mUserPersonName,
                    Optional.fromNullable(mSigningLevel),
                    Optional.fromNullable(mEmailAddress),
                    mWorkflowQualityGroup,
                    mCredentials);
        }
    }
}
