/*
 * Server-backed OrderLinkingService that builds one OrderLinkingServiceImpl and hands it out as
 * both versions. It offers version 2 only when the implementation supports it.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.rwl.dataservice.OrderLinkingService;

/**
 * This class provides access to versions 1 and 2 of the order linking web service of the
 * IntelePACS, where the server has them.
 */
public class IntelePacsOrderLinkingService implements OrderLinkingService {

    private final OrderLinkingServiceImpl mLiveService;

    public IntelePacsOrderLinkingService(OrderLinkingService1 orderLinkingService, SessionInfoProvider sessionInfoProvider) {
        // The given version 1 service and the session info go into the single implementation used
        // for both versions.
        mLiveService = new OrderLinkingServiceImpl(orderLinkingService, sessionInfoProvider);
    }

    @Override
    public OrderLinkingService1 getOrderLinkingService1() {
        // Always the same non-null implementation.
        return mLiveService;
    }

    /**
     * Null when the server does not offer version 2.
     */
    @Override
    public OrderLinkingService2 getOrderLinkingService2() {
        // The support check runs on every call, so the answer follows isVersionSupported(2) each
        // time it is asked.
        return mLiveService.isVersionSupported(2) ? mLiveService : null;
    }
}
