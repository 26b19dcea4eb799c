/*
 * Maps organization codes on an item's orders to names using a configured HL7 organization map.
 * extractValue resolves only the first order, giving a single comparable name. The static
 * extractOrgNames resolves every order and keeps only the names that resolved.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.lib.desktoputilities.configuration.Hl7OrganizationMapConfiguration;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.List;
import java.util.Objects;

public class OrganizationNameExtractor implements TranscriptionistWorklistItemComparableExtractor {

	private final Hl7OrganizationMapConfiguration mConfig;

	public OrganizationNameExtractor(final Hl7OrganizationMapConfiguration aConfig) {
		mConfig = aConfig;
	}

	@Override
	public Comparable<?> extractValue(final TranscriptionistWorklistItem anItem) {
		// Only the first order's organization code decides the value, even when the item carries
		// several orders.
		TranscriptionistOrderMetadata order = TranscriptionistWorklistItemUtils.getFirstOrderMetadata(anItem);
		return ExtractorUtilities.extractOrganizationName(order, TranscriptionistOrderMetadata.OrganizationCode, mConfig);
	}

	/**
	 * Returns an immutable list with one entry per order whose code resolved, in the orders'
	 * sequence. For example, three orders where the middle one yields null give a two-element
	 * list.
	 */
	public static List<String> extractOrgNames(final Hl7OrganizationMapConfiguration aConfig, final TranscriptionistWorklistItem anItem) {
		return anItem.getOrderMetadatas().stream()
			.map(order -> ExtractorUtilities.extractOrganizationName(order, TranscriptionistOrderMetadata.OrganizationCode, aConfig))
			.filter(Objects::nonNull)
			.collect(CollectorsUtils.toImmutableList());
	}
}
