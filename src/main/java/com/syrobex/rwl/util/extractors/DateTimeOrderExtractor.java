/*
 * Picks one date from a set of date-bearing items attached to an order. A provider function
 * supplies the items, a second function reads each item's date, and an ItemSelector chooses among
 * the dates through WorklistOrderUtils.extractDate.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.ItemSelector;

import com.google.common.base.Function;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;
import java.util.Date;

public class DateTimeOrderExtractor<T> implements WorklistOrderComparableExtractor {

    /**
     * Reads the date from one container item.
     */
    private final Function<T, Date> mDateExtractor;
    /**
     * Supplies the items of type T attached to the order.
     */
    private final Function<WorklistOrder, Collection<T>> mDateContainersProvider;
    /**
     * Decides which of the extracted dates is returned.
     */
    private final ItemSelector<Date> mDateItemSelector;

    public DateTimeOrderExtractor(Function<T, Date> dateExtractor,
            Function<WorklistOrder, Collection<T>> dateContainersProvider, ItemSelector<Date> dateItemSelector) {

        mDateExtractor = dateExtractor;
        mDateContainersProvider = dateContainersProvider;
        mDateItemSelector = dateItemSelector;
    }

    @Override
    public Date extractValue(WorklistOrder order) {
        Collection<T> dateContainers = mDateContainersProvider.apply(order);
        return WorklistOrderUtils.extractDate(mDateExtractor, dateContainers, mDateItemSelector);
    }

}
