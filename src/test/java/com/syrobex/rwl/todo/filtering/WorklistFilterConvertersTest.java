/*
 * Tests two worklist column filter converters. The image count converter turns its hide value into
 * a wire Match, and WorklistSearchUtilities.filterOrders applies that Match to a list of orders.
 * Both converters must survive a round trip through their preference form, getting back the same
 * filter values.
 */
package com.syrobex.rwl.todo.filtering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import DataModels.SearchFramework.Match;

import TimeUtilities.TimeProvider;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class WorklistFilterConvertersTest {

    /**
     * Column ids are created against this test class and serve only as keys that name the columns.
     */
    private static final GenericTableColumn IMAGE_COUNT = GenericTableColumn.create(WorklistFilterConvertersTest.class, "IMAGE_COUNT");
    private static final GenericTableColumn LAST_DICTATED = GenericTableColumn.create(WorklistFilterConvertersTest.class, "LAST_DICTATED");

    @Test
    void hidingOrdersWithoutImagesKeepsOnlyOrdersWithImagesOnThePacs() {
        ImageCountColumnFilterMatchConverter converter = new ImageCountColumnFilterMatchConverter(IMAGE_COUNT);
        WorklistOrder withImages = createOrder("A1", 12);
        WorklistOrder withoutImages = createOrder("A2", 0);

        // Boolean.TRUE is the hide value. Of the orders with 12 and 0 remote images, only A1 is
        // kept.
        Match match = converter.convertToWireMatch(ImmutableList.of(Boolean.TRUE), null);
        List<WorklistOrder> kept = WorklistSearchUtilities.filterOrders(ImmutableList.of(withImages, withoutImages), match);

        assertEquals(ImmutableList.of(withImages), kept);
        // Without the hide value the filter adds nothing to the query.
        assertNull(converter.convertToWireMatch(Collections.emptyList(), null));
    }

    @Test
    void savedFiltersReadBackTheChosenValue() {
        ImageCountColumnFilterMatchConverter imageCount = new ImageCountColumnFilterMatchConverter(IMAGE_COUNT);
        // The values are written with convertToPreferenceMatch and read back with
        // convertFromPreferences, and the filter values must come out unchanged.
        ColumnFilterDefinition restoredImageCount = imageCount.convertFromPreferences(
                imageCount.convertToPreferenceMatch(ImmutableList.of(Boolean.TRUE)), null);
        assertEquals(ImmutableList.of(Boolean.TRUE), restoredImageCount.getFilterValues());

        LastDictatedDateColumnFilterConverter lastDictated =
                new LastDictatedDateColumnFilterConverter(TimeProvider.DEFAULT, LAST_DICTATED, 72);
        ColumnFilterDefinition restoredLastDictated = lastDictated.convertFromPreferences(
                lastDictated.convertToPreferenceMatch(ImmutableList.of(SearchDateItem.TODAY)), null);
        assertEquals(ImmutableList.of(SearchDateItem.TODAY), restoredLastDictated.getFilterValues());
    }

    /**
     * Orders are matched through their scheduled steps, so each order gets one procedure with one
     * step.
     */
    private static WorklistOrder createOrder(String accessionNumber, int remoteImageCount) {
        WorklistRequestedProcedure procedure = new WorklistRequestedProcedure();
        procedure.addScheduledProcedureStep(new WorklistScheduledProcedureStep());
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, accessionNumber);
        // The remote image count is the only value that separates the two orders in the first
        // test.
        order.setProperty(WorklistOrder.OrderRemoteImageCount, remoteImageCount);
        order.addRequestedProcedure(procedure);
        return order;
    }
}
