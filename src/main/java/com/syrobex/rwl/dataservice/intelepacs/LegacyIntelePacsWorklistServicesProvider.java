/*
 * Legacy counterpart of the worklist provider, making a WorklistServices1 client from the current
 * session values on every call.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.legacy.LegacyWorklistServicesProvider;
import com.syrobex.worklistservice.lib.LegacyWorklistClient;
import com.syrobex.worklistservice.lib.WorklistServices1;

/**
 * Builds a new legacy worklist client from the current session values on every call.
 */
class LegacyIntelePacsWorklistServicesProvider implements LegacyWorklistServicesProvider {

    /**
     * Read on every call, not at construction.
     */
    private final SessionInfoProvider mSessionInfoProvider;

    LegacyIntelePacsWorklistServicesProvider(SessionInfoProvider sessionInfoProvider) {
        mSessionInfoProvider = sessionInfoProvider;
    }

    @Override
    public WorklistServices1 getWorklistServices() throws ServiceException {
        // Nothing is cached, so each call yields a new legacy client built from the session values
        // of that moment.
        return LegacyWorklistClient.createWorklistClient(mSessionInfoProvider.getBaseUrl(),
                mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
    }
}
