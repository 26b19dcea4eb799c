/*
 * Immutable description of a user who can sign, made of a PACS username, a person name and an
 * optional signing level. The constructor rejects null for all three, so a missing level is
 * represented only by Optional.absent. equals and hashCode cover all three fields. toString prints
 * an absent level as "none". SigningUserTransferObject1 flattens the Optional to a nullable field
 * for its serial form and restores it on the way back.
 */
package com.syrobex.datamodels.worklistcommon.residentworkflow;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class SigningUser
{
    private final String mPacsUsername;
    private final WorklistPersonName mPersonName;
    /**
     * Absent when the user has no signing level. It is never null after construction.
     */
    private final Optional<SigningLevel> mSigningLevel;

    public SigningUser(String pacsUsername, WorklistPersonName personName, Optional<SigningLevel> signingLevel)
    {
        mPacsUsername = checkNotNull(pacsUsername);
        mPersonName = checkNotNull(personName);
        // The Optional itself must be non-null: callers pass Optional.absent() for "no level", and
        // passing null throws NullPointerException.
        mSigningLevel = checkNotNull(signingLevel);
    }

    public String getPacsUsername()
    {
        return mPacsUsername;
    }

    public WorklistPersonName getPersonName()
    {
        return mPersonName;
    }

    public Optional<SigningLevel> getSigningLevel()
    {
        return mSigningLevel;
    }

    @Override
    public String toString()
    {
        // For example, a user with no level prints "Signing level [none]", while a present level
        // uses that level's toString.
        String signingLevel = mSigningLevel.isPresent() ? mSigningLevel.get().toString() : "none";
        // Prints the person name through getFullName rather than the name object's toString.
        return "User name [" + mPacsUsername + "], Person name [" + mPersonName.getFullName() + "]" +
                ", Signing level [" + signingLevel + "]";
    }

    @Override
    public int hashCode()
    {
        // The Optional's own hash enters the result, so the same user with and without a signing
        // level will usually hash differently.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mPacsUsername == null) ? 0 : mPacsUsername.hashCode());
        result = prime * result + ((mPersonName == null) ? 0 : mPersonName.hashCode());
        result = prime * result + ((mSigningLevel == null) ? 0 : mSigningLevel.hashCode());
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
        SigningUser other = (SigningUser) obj;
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
        if (mPersonName == null)
        {
            if (other.mPersonName != null)
            {
                return false;
            }
        }
        else if (!mPersonName.equals(other.mPersonName))
        {
            return false;
        }
        // Optional equality treats two absents as equal and compares present values by the
        // contained level.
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
        return true;
    }
}
