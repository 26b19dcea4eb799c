/*
 * Scoped identifier type for review items, restating hashCode and equals as part of its contract.
 */
package com.syrobex.datamodels.worklist.review;

import com.syrobex.datamodels.identifiers.ScopedIdentifier;

public interface ReportReviewItemId extends ScopedIdentifier {
    @Override
    public int hashCode();

    @Override
    public boolean equals(Object obj);
}
