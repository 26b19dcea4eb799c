/*
 * Supplies a legacy worklist service instance on demand; getting one may fail with a
 * ServiceException that callers must handle.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices1;

/**
 * Hands out the legacy worklist services to use for the next call.
 */
public interface LegacyWorklistServicesProvider {
    WorklistServices1 getWorklistServices() throws ServiceException;
}
