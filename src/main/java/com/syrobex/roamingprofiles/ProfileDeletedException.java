/*
 * Listed among RoamingProfileProtocol2's exceptions; carries only a message.
 */
package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The profile was deleted on the server.
 */
public class ProfileDeletedException extends ServiceException {

    public ProfileDeletedException(String message) {
        super(message);
    }
}
