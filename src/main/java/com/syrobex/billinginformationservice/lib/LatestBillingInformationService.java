/*
 * Exposes BillingInformationService1 to integration testing under the annotated API through an
 * empty subinterface, so the annotation can name the current billing interface.
 */
package com.syrobex.billinginformationservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceBillingInformation)
public interface LatestBillingInformationService extends BillingInformationService1{
}
