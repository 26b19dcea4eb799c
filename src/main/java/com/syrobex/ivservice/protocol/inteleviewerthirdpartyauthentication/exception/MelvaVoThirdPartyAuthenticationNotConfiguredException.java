/*
 * Narrower authentication failure that adds no state beyond its message.
 */
package com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.exception;

public class MelvaVoThirdPartyAuthenticationNotConfiguredException extends MelvaVoThirdPartyAuthenticationException{

    public MelvaVoThirdPartyAuthenticationNotConfiguredException(String message) {
        super(message);
    }

}
