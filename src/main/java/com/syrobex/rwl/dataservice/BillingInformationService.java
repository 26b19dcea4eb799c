/*
 * Exposes an optional billing information client, with a shared NULL_INSTANCE whose getter always
 * returns an empty Optional for callers that have no such service.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.billinginformationservice.lib.BillingInformationService1;

import java.util.Optional;

public interface BillingInformationService {
    BillingInformationService NULL_INSTANCE = new BillingInformationService() {
        @Override
        public Optional<BillingInformationService1> getBillingInformationService1() {
            return Optional.empty();
        }
    };

    Optional<BillingInformationService1> getBillingInformationService1();
}
