package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus;

final class ToSignTableStructure$2 implements SigningItemComparableExtractor {

	@Override
	public Comparable<?> extractValue(SigningItem row) {
		// Owner is the next user to work on the item, in title case. With no such user the value
		// is an empty string, which compares below any name.
		SigningItemWorkflowStatus status = SigningItemWorkflowStatus.create(row);
		if (status.getNextToWorkOn().isPresent()) {
			SigningUser nextToWorkOn = status.getNextToWorkOn().get();
			return ExtractorUtilities.toTitleCase(nextToWorkOn.getPersonName());
		} else {
			return "";
		}
	}
}
