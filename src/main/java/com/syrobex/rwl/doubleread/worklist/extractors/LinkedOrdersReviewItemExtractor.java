package com.syrobex.rwl.doubleread.worklist.extractors;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.rwl.orderlinking.ComparableLinkedWorklistOrders;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Set;

/**
 * Extracts a value related to the linked order information for a {@link ReportReviewItem}. If the
 * {@link WorklistOrder} for which the result is being obtained is not part of a {@link ReportReviewItem}, the value
 * only holds that order.
 */
public class LinkedOrdersReviewItemExtractor implements WorklistOrderComparableExtractor {

    private final DoubleReadingReviewItemCache mReportReviewItemCache;

    public LinkedOrdersReviewItemExtractor(DoubleReadingReviewItemCache reportReviewItemCache) {
        mReportReviewItemCache = reportReviewItemCache;
    }

    @Override
    public ComparableLinkedWorklistOrders extractValue(WorklistOrder order) {
        // Orders are looked up by accession number; an empty result means the order is not part of
        // any review item.
        Optional<ReportReviewItem> optionalReviewItem = mReportReviewItemCache.get(order.getAccessionNumber());
        // The value is ordered by its leading order, so a table sorted on this column groups rows
        // by the order that leads each set.
        return new ComparableLinkedWorklistOrders(getLinkedOrders(order, optionalReviewItem),
                ComparableLinkedWorklistOrders.LeadingOrderComparator.INSTANCE);
    }

    private static LinkedOrders<WorklistOrder> getLinkedOrders(final WorklistOrder order,
            Optional<ReportReviewItem> optionalReviewItem) {
        if (!optionalReviewItem.isPresent()) {
            // With no review item, the order is the only entry and has no other linked orders.
            return new LinkedOrders<>(order);
        }
        Set<WorklistOrder> linkedOrders = Sets.newHashSet(optionalReviewItem.get().getAllOrders());
        // The current order is passed separately below, so it must not also appear among the other
        // orders. The hash set also collapses any duplicate orders from getAllOrders.
        linkedOrders.remove(order); // Remove [also] the current order.
        return new LinkedOrders<>(order, linkedOrders);
    }
}
