/*
 * Hands out a worklist client per call; creating one may fail with ServiceException.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices5;

/**
 * Hands out the worklist services to use for the next call.
 */
public interface WorklistServicesProvider {
    WorklistServices5 getWorklistServices() throws ServiceException;
}
