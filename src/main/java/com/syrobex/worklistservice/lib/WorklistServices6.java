/*
 * Adds no members to WorklistServices5 and repeats its IntegrationTestingAvailable worklist marker
 * directly on this interface.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceWorklist)
public interface WorklistServices6 extends WorklistServices5
{
}
