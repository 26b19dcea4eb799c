/*
 * Alias that pins the newest service interface, WorklistServices8, and marks it as available to
 * integration testing.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;

@IntegrationTestingAvailable(value = IntegrationTestingApi.WorklistServiceWorklist)
public interface LatestWorklistServices extends WorklistServices8 {}
