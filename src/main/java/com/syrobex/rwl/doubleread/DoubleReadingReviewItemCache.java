/*
 * Declares a lookup of a report review item by session id, giving an Optional result.
 */
package com.syrobex.rwl.doubleread;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;

public interface DoubleReadingReviewItemCache {
    Optional<ReportReviewItem> get(String sessionId);
}
