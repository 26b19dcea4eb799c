/*
 * Listed among RoamingProfileProtocol2's exceptions; carries only a message.
 */
package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The server refused to change the profile.
 */
public class ProfileModificationException extends ServiceException {

    public ProfileModificationException(String message) {
        super(message);
    }
}
