/*
 * Provides WorklistServices5 clients made from the current session values. No client is cached, so
 * each call sees session changes.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistServicesProvider;
import com.syrobex.worklistservice.lib.WorklistClient;
import com.syrobex.worklistservice.lib.WorklistServices5;

/**
 * Builds a new worklist client from the current session values on every call.
 */
class IntelePacsWorklistServicesProvider implements WorklistServicesProvider {

    /**
     * Read on every call, not at construction.
     */
    private final SessionInfoProvider mSessionInfoProvider;

    IntelePacsWorklistServicesProvider(SessionInfoProvider sessionInfoProvider) {
        mSessionInfoProvider = sessionInfoProvider;
    }

    @Override
    public WorklistServices5 getWorklistServices() throws ServiceException {
        // Each call builds a new client, so a changed session ID or base URL is picked up on the
        // next call.
        return WorklistClient.createWorklistClient(mSessionInfoProvider.getBaseUrl(),
                mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
    }
}
