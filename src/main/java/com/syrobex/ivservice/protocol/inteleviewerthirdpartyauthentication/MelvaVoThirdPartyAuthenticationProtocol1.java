/*
 * Describes the third-party authentication protocol: its service interface, its minor version, the
 * model class that crosses the wire in transfer form, and the exceptions it may carry back to the
 * caller. Clients reach the instance through getInstance, and
 * MelvaVoThirdPartyAuthenticationClient registers it when building its Service.
 */
package com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication;

import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.exception.MelvaVoThirdPartyAuthenticationException;
import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.exception.MelvaVoThirdPartyAuthenticationNotConfiguredException;
import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.models.Vitrea3dGenericUserCredentials;
import com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication.transferobject.Vitrea3dGenericUserCredentialsTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class MelvaVoThirdPartyAuthenticationProtocol1
        extends AbstractApplicationProtocol<MelvaVoThirdPartyAuthenticationService1> {

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final MelvaVoThirdPartyAuthenticationProtocol1 INSTANCE = new MelvaVoThirdPartyAuthenticationProtocol1();

    private static final String MINOR_VERSION = "0";

    public MelvaVoThirdPartyAuthenticationProtocol1() {
        // Each Vitrea3dGenericUserCredentials is sent as a
        // Vitrea3dGenericUserCredentialsTransferObject1.
        addTransferClass(Vitrea3dGenericUserCredentials.class, Vitrea3dGenericUserCredentialsTransferObject1.class);

        // Both exception types are registered, the parent and its not-configured subclass.
        addException(MelvaVoThirdPartyAuthenticationException.class);
        addException(MelvaVoThirdPartyAuthenticationNotConfiguredException.class);
    }

    @Override
    public Class<MelvaVoThirdPartyAuthenticationService1> getServiceApi() {
        return MelvaVoThirdPartyAuthenticationService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static MelvaVoThirdPartyAuthenticationProtocol1 getInstance() {
        return INSTANCE;
    }
}
