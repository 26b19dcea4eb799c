package com.syrobex.worklistservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Status of the user's signing worklist.
 */
public interface SigningServices1
{
    /**
     * @return the number of reports waiting for the user's signature.
     */
    int getSigningCount() throws ServiceException;

    /**
     * @return true when signing and the To Sign worklist are available to the user.
     */
    boolean isSigningAvailable() throws ServiceException;
}
