/*
 * Picks the order-fetching strategy from the versions a legacy service reports. Support for
 * version 3 selects the without-reports strategy and anything else the with-reports one, and both
 * receive the same object twice.
 */
package com.syrobex.rwl.dataservice.legacy;

/**
 * Chooses how worklist orders are fetched from the legacy services.
 */
final class WorklistQueryStrategyFactory {

    private WorklistQueryStrategyFactory() {
    }

    /**
     * Version 3 can leave the reports out of the orders; older versions always send them.
     */
    static WorklistQueryStrategy createWithOrWithoutReportQuery(LegacyVersionedWorklistServices services) {
        if (services.isVersionSupported(3)) {
            return new WithoutReportsWorklistQueryStrategy(services, services);
        }
        return new WithReportsWorklistQueryStrategy(services, services);
    }
}
