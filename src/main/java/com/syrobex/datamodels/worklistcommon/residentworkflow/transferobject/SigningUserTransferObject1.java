/*
 * Serial form of SigningUser. The copying constructor stores the optional signing level as a
 * nullable field, and readResolve rebuilds the immutable user.
 */
package com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;

public class SigningUserTransferObject1
{
    private String mPacsUsername;
    private WorklistPersonName mPersonName;
    private SigningLevel mSigningLevel;

    public SigningUserTransferObject1()
    {
    }

    public SigningUserTransferObject1(SigningUser signingUser)
    {
        mPacsUsername = signingUser.getPacsUsername();
        mPersonName = signingUser.getPersonName();
        // orNull turns an absent level into null. readResolve reverses this with fromNullable, so
        // an absent level returns as absent and a present one returns as present.
        mSigningLevel = signingUser.getSigningLevel().orNull();
    }

    public SigningUser readResolve()
    {
        // SigningUser rejects a null username or person name, so an object never filled after the
        // no-arg constructor throws NullPointerException here.
        return new SigningUser(mPacsUsername, mPersonName, Optional.fromNullable(mSigningLevel));
    }
}
