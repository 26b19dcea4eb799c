/*
 * Provides version 1 and version 2 order linking clients. Either may be null, and TRIVIAL_INSTANCE
 * returns null for both.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;

public interface OrderLinkingService {
    /**
     * Fallback for when the server has no order linking service: every order stands alone, so
     * neither version is available.
     */
    OrderLinkingService TRIVIAL_INSTANCE = new OrderLinkingService() {
        @Override
        public OrderLinkingService1 getOrderLinkingService1() {
            return null;
        }

        @Override
        public OrderLinkingService2 getOrderLinkingService2() {
            return null;
        }
    };

    /**
     * May be null, so callers check before linking.
     */
    OrderLinkingService1 getOrderLinkingService1();

    /**
     * May be null even when version 1 is available, as in the server-backed implementation.
     */
    OrderLinkingService2 getOrderLinkingService2();
}
