package com.syrobex.rwl.dataservice;

import com.google.common.base.Preconditions;
import com.syrobex.worklistservice.lib.WorklistServices5;
import com.syrobex.worklistservice.lib.WorklistServices6;

/**
 * Exposes one services object under both protocol versions, gated by its supported versions.
 */
class WorklistServiceImpl implements EnhancedWorklistService {

    private final EnhancedWorklistServices mWorklistServices;

    public WorklistServiceImpl(EnhancedWorklistServices worklistServices) {
        mWorklistServices = Preconditions.checkNotNull(worklistServices);
    }

    @Override
    public WorklistServices5 getWorklistServices5() {
        return mWorklistServices;
    }

    @Override
    public WorklistServices6 getWorklistServices6() {
        // Returns null rather than throwing when version 6 is unsupported, so callers must
        // null-check. Otherwise the same object is returned as for version 5.
        if (mWorklistServices.isVersionSupported(6)) {
            return mWorklistServices;
        } else {
            return null;
        }
    }

    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        mWorklistServices.setWorklistDataService(worklistDataService);
    }
}
