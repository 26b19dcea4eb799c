package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus;

/**
 * The status object itself is the sort key, so sorting follows its compareTo.
 */
final class ToSignTableStructure$3 implements SigningItemComparableExtractor {

	@Override
	public Comparable<?> extractValue(SigningItem row) {
		return SigningItemWorkflowStatus.create(row);
	}
}
