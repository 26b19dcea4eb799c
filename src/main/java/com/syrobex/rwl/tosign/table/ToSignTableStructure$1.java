package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.rwl.tosign.residentworkflow.SigningLockOwnerInfo;

/**
 * Wraps the lock owner so sorting follows SigningLockOwnerInfo's comparison.
 */
final class ToSignTableStructure$1 implements SigningItemComparableExtractor {

	@Override
	public Comparable<?> extractValue(SigningItem row) {
		return new SigningLockOwnerInfo(row.getLockOwner());
	}
}
