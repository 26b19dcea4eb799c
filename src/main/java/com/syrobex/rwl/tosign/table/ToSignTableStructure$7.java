package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

final class ToSignTableStructure$7 implements SigningItemComparableExtractor {

	@Override
	public Comparable<?> extractValue(SigningItem row) {
		// Without a dictating user the value is an empty string. Otherwise it is the person's name
		// in title case.
		if (!row.getDictatingUser().isPresent()) {
			return "";
		}
		return ExtractorUtilities.toTitleCase(row.getDictatingUser().get().getPersonName());
	}
}
