/*
 * Describes the user service protocol: its service interface, a fixed minor version of "0", and
 * one model class sent in transfer form. A single shared instance is reached through getInstance.
 */
package com.syrobex.ivservice.protocol.intelevieweruserservice;

import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.ivservice.protocol.intelevieweruserservice.transferobject.UserLocationTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class MelvaVoUserServiceProtocol1 extends AbstractApplicationProtocol<MelvaVoUserService1> {

    private static final MelvaVoUserServiceProtocol1 INSTANCE = new MelvaVoUserServiceProtocol1();

    private static final String MINOR_VERSION = "0";

    public MelvaVoUserServiceProtocol1() {
        // Registers no exception types, unlike the third-party authentication protocol.
        addTransferClass(UserLocation.class, UserLocationTransferObject1.class);
    }

    @Override
    public Class<MelvaVoUserService1> getServiceApi() {
        return MelvaVoUserService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static MelvaVoUserServiceProtocol1 getInstance() {
        return INSTANCE;
    }
}
