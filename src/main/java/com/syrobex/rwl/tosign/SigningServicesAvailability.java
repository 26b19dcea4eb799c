package com.syrobex.rwl.tosign;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Availability checks can fail with ServiceException, so callers must handle that as well as a
 * false result.
 */
public interface SigningServicesAvailability {

    /**
     * @return true when signing and to sign is available
     */
    boolean isSigningAvailable() throws ServiceException;

}
