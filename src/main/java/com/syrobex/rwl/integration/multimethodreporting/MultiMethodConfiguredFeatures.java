package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;

/**
 * Represents features of multi-method reporting that are configured externally
 * to the system.
 */
public interface MultiMethodConfiguredFeatures {
	/**
	 * Indicates if the current configuration supports send data to transcriptionist.
	 */
	boolean supportsSendToTranscriptionist();

	/**
	 * Indicates if the current configuration supports the use of IMS templates with
	 * multi-modal dictation
	 */
	boolean supportsMultiModalWithImsTemplates();

	/**
	 * Builds UI configuration for InteleDiction client.
	 */
	MmrUiConfiguration getInteleDictionUiConfiguration();

	/**
	 * Builds UI configuration for Multi-Modal client.
	 */
	MmrUiConfiguration getMultiModalUiConfiguration();
}
