/*
 * Describes the current user to instant messaging: identifier, display name and privilege checks.
 */
package com.syrobex.viewer.im;

import com.syrobex.datamodels.user.Privilege;

public interface ImUserContext
{
    public String getUserId();

    public String getUserDisplayName();

    public boolean hasPrivilege(Privilege privilege);
}
