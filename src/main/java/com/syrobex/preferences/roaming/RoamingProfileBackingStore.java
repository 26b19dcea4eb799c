/*
 * Abstraction over the source of roaming profile service clients. Callers can ask whether the
 * service is enabled before creating a client.
 */
package com.syrobex.preferences.roaming;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

/**
 * Where the roaming profiles are kept: gives a client of the server's roaming profile service.
 */
public interface RoamingProfileBackingStore {

    /**
     * Creating a client can itself fail with ServiceException.
     */
    RoamingProfileServices2 createRoamingProfileService() throws ServiceException;

    boolean isServiceEnabled();
}
