/*
 * Resolves an order's organization code to a display name through ExtractorUtilities, using the
 * HL7 organization map configuration given at construction.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.configuration.Hl7OrganizationMapConfiguration;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class OrganizationNameExtractor implements WorklistOrderComparableExtractor {
	
	/**
	 * The same configuration object is used for every order this extractor reads.
	 */
	private final Hl7OrganizationMapConfiguration mConfig;
	
	public OrganizationNameExtractor(final Hl7OrganizationMapConfiguration config) {
		mConfig = config;
	}

	@Override
	public String extractValue(WorklistOrder order) {
		return ExtractorUtilities.extractOrganizationName(order, WorklistOrder.OrganizationCode, mConfig);
	}
}
