package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;

/**
 * API version "latest"
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceTranscriptionWorkflow)
public interface LatestTranscriptionistWorkflowServices extends TranscriptionistWorkflowServices4 {
}
