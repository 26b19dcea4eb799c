/*
 * Adds no methods to TranscriptionistWorklistServices1 and is the interface type that
 * TranscriptionistWorklistProtocol2 binds to.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;

@IntegrationTestingAvailable({IntegrationTestingApi.WorklistServiceTranscriptionWorklist})
public interface TranscriptionistWorklistServices2 extends TranscriptionistWorklistServices1 {
}
