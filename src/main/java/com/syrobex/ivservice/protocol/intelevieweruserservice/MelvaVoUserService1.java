package com.syrobex.ivservice.protocol.intelevieweruserservice;

import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.lib.serialization.exception.ServiceException;

public interface MelvaVoUserService1 {
    /**
     * The location is sent as UserLocationTransferObject1, as registered in
     * MelvaVoUserServiceProtocol1.
     */
    void setUserLocation(String sessionId, UserLocation userLocation) throws ServiceException;
}
