/*
 * Type-safe enum of the three signing levels, each created with a lowercase name. fromName
 * resolves a stored name back through the base class lookup.
 */
package com.syrobex.datamodels.worklistcommon.residentworkflow;

import com.syrobex.tools.lib.TypeSafeEnum;

public class SigningLevel extends TypeSafeEnum<SigningLevel>
{
    public static final SigningLevel ATTENDING = new SigningLevel("attending");
    public static final SigningLevel FELLOW = new SigningLevel("fellow");
    public static final SigningLevel RESIDENT = new SigningLevel("resident");

    private SigningLevel(String name)
    {
        super(name);
    }

    /**
     * Resolves a name such as "fellow" through TypeSafeEnum.fromString.
     * SigningLevelTransferObject1 relies on this method to restore a level.
     */
    public static SigningLevel fromName(String name)
    {
        return fromString(SigningLevel.class, name);
    }
}
