/*
 * Checks how privileges are held and looked up. A user gets privileges both directly and through
 * roles. The built-in set maps names to privilege constants and builds per-category bitmaps.
 * Session failures are mapped from their code number.
 */
package com.syrobex.datamodels.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PrivilegeTest
{
    @Test
    void userHoldsOwnAndRolePrivilegesWhateverObjectNamesThem()
    {
        User user = new User(7, "alee");
        user.initPrivileges();
        user.addPrivilege(PrivilegeSet.VIEW_REPORT);
        // The role's privileges count for the user too, so VIEW_IMAGE is held without being added
        // directly.
        user.addRole(new Role(1, "Radiologist", Arrays.asList(PrivilegeSet.VIEW_IMAGE)));

        assertTrue(user.hasPrivilege(PrivilegeSet.VIEW_REPORT));
        assertTrue(user.hasPrivilege(PrivilegeSet.VIEW_IMAGE));
        // A privilege read from a control file is another object with the same name.
        assertTrue(user.hasPrivilege(PrivilegeSet.getInstance().getDummyPrivilege("view_image")));
        // Neither added directly nor granted by the role.
        assertFalse(user.hasPrivilege(PrivilegeSet.MODIFY_REPORT));
    }

    @Test
    void builtInSetFindsPrivilegesByNameAndBuildsBitmaps()
    {
        PrivilegeSet set = PrivilegeSet.getBuiltinInstance();

        assertEquals(PrivilegeSet.CREATE_TF, set.getPrivilege("create_tf"));
        // An unknown name returns null instead of throwing.
        assertNull(set.getPrivilege("no_such_privilege"));
        // Only masked privileges of the image category count: VIEW_IMAGE 0x01 and MOVE_IMAGE 0x04.
        assertEquals(0x05, set.getImagePrivilegeBitmap(Arrays.asList(PrivilegeSet.VIEW_IMAGE,
            PrivilegeSet.MOVE_IMAGE, PrivilegeSet.SEND_TO_PACS, PrivilegeSet.VIEW_REPORT)));
    }

    @Test
    void sessionFailuresAreReadFromTheirNumber()
    {
        assertEquals(FailureType.SESSION_EXPIRED, SessionException.getFailureType("8"));
        // A number with no matching failure type falls back to OTHER.
        assertEquals(FailureType.OTHER, SessionException.getFailureType("999"));
        assertTrue(new SessionException(FailureType.BAD_PASSWORD).isLoginFailure());
        assertFalse(new SessionException(FailureType.BAD_SESSION_ID).isLoginFailure());
    }
}
