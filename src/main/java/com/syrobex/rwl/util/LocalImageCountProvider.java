package com.syrobex.rwl.util;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.Map;
import java.util.Set;

/**
 * Image counts are never negative, so -1 cannot be mistaken for a real count. Callers must test
 * for IMAGE_COUNT_ERROR before summing or comparing counts.
 */
public interface LocalImageCountProvider {
   /**
    * Returns the map of number of images, given the set of orders. If there is an error the value of the
    * entry for a {@link WorklistOrder} will be {@link LocalImageCountProvider#IMAGE_COUNT_ERROR}.
    *
    * @param orders set of orders. Can be an empty set.
    * @return A map of image counts for the orders.
    */
   Map<WorklistOrder, Integer> getImageCounts(Set<WorklistOrder> orders);

   /**
    * @param order the order for which the image count should be retrieved
    * @return the number of images for this order, or {@link LocalImageCountProvider#IMAGE_COUNT_ERROR} on error.
    */
   Integer getImageCount(WorklistOrder order);

   /**
    * Value given for the error case by {@link LocalImageCountProvider#getImageCounts(Set)} and
    * {@link LocalImageCountProvider#getImageCount(WorklistOrder)}.
    */
   int IMAGE_COUNT_ERROR = -1;
}
