/*
 * Listed among the service exceptions of RoamingProfileProtocol2; carries only a message.
 */
package com.syrobex.roamingprofiles;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The profile or template changed on the server since it was read.
 */
public class ProfileConflictException extends ServiceException {

    public ProfileConflictException(String message) {
        super(message);
    }
}
