package com.syrobex.ivservice.protocol.breakglassaccess;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Keeps every BreakGlassAccessService2 method and adds a check of the access already granted.
 */
public interface BreakGlassAccessService3 extends BreakGlassAccessService2 {

    /**
     * @return true when break-glass access to the patient has been granted to the user.
     */
    public boolean isDicomAccessGranted(String patientId) throws ServiceException;
}
