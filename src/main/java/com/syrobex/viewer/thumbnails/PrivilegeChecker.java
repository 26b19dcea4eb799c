/*
 * Answers whether a user holds a privilege by testing membership in the collection given at
 * construction, which is kept by reference, not copied.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.datamodels.user.Privilege;

import java.util.Collection;

public class PrivilegeChecker {
    private Collection<Privilege> privileges;

    public PrivilegeChecker(Collection<Privilege> aUserPrivileges) {
        privileges = aUserPrivileges;
    }
    
    public boolean hasPrivilege(Privilege aPrivilege) {
        return privileges.contains(aPrivilege);
    }
}
