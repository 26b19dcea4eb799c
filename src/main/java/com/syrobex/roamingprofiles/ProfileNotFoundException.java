/*
 * Listed among RoamingProfileProtocol2's exceptions; carries only a message.
 */
package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The server holds no such profile.
 */
public class ProfileNotFoundException extends ServiceException {

    public ProfileNotFoundException(String message) {
        super(message);
    }
}
