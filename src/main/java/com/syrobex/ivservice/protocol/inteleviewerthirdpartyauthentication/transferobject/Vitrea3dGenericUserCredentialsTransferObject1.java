/*
 * Mutable holder that carries the generic credentials across the wire as two plain strings.
 */
package com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.transferobject;

import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.models.Vitrea3dGenericUserCredentials;

public class Vitrea3dGenericUserCredentialsTransferObject1 {

    private String mGenericUser;
    private String mGenericPassword;

    public Vitrea3dGenericUserCredentialsTransferObject1() {
        super();
    }

    public Vitrea3dGenericUserCredentialsTransferObject1(Vitrea3dGenericUserCredentials vitrea3dGenericUserCredentials) {
        mGenericUser = vitrea3dGenericUserCredentials.getGenericUser();
        mGenericPassword = vitrea3dGenericUserCredentials.getGenericPassword();
    }

    /**
     * Goes through the model constructor, so blank transferred values throw
     * IllegalArgumentException here rather than when the fields were filled.
     */
    public Vitrea3dGenericUserCredentials readResolve() {
        return new Vitrea3dGenericUserCredentials(mGenericUser, mGenericPassword);
    }
}
