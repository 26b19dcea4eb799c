package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;

final class ToSignTableStructure$6 implements SigningItemComparableExtractor {

	@Override
	public Comparable<?> extractValue(SigningItem row) {
		// An absent addendum flag reads as FALSE, so this column always has a Boolean value.
		return row.isAddendum().or(Boolean.FALSE);
	}
}
