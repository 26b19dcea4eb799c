/*
 * Serial form of SigningLevel that keeps only the level's name and maps it back through
 * SigningLevel.fromName in readResolve.
 */
package com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject;

import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

public class SigningLevelTransferObject1
{
    private String mSigningLevelName;

    public SigningLevelTransferObject1()
    {
    }

    public SigningLevelTransferObject1(SigningLevel signingLevel)
    {
        mSigningLevelName = signingLevel.getName();
    }

    public SigningLevel readResolve()
    {
        return SigningLevel.fromName(mSigningLevelName);
    }
}
