package com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Parent of MelvaVoThirdPartyAuthenticationNotConfiguredException, so catching this type also
 * catches the not-configured case.
 */
public class MelvaVoThirdPartyAuthenticationException extends ServiceException {

    public MelvaVoThirdPartyAuthenticationException(String message) {
        super(message);
    }

}
