/*
 * Adds no methods to ExternalNoteService1 and only carries the integration-testing annotation
 * naming WorklistServiceExternalNote.
 */
package com.syrobex.externalnoteservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceExternalNote)
public interface LatestExternalNoteService extends ExternalNoteService1 {
}
