/*
 * Shows an order's notes in the preview panel under a localized title. For linked orders only the
 * leading order's accession is used, and panels come from a cache, so previewing the same order
 * again reuses its panel and query result until reset cancels pending queries and empties the
 * cache.
 */
package com.syrobex.rwl.note;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;

public class NotePreviewPanelExtender extends AbstractPreviewPanelExtender {

    public static final String TITLE = NoteLocalization.getString("NotePreviewPanelExtender.Notes.Title");

    private final OrderNoteListPanelCache mNoteListPanelCache;

    public NotePreviewPanelExtender(NoteService noteService, DateTimeFormatter dateTimeFormatter) {
        mNoteListPanelCache = new OrderNoteListPanelCache(noteService, dateTimeFormatter);
    }

    @Override
    public void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> orders, boolean isCurrentOrder,
            OrderDisplayContainer container) {
        // Other orders in the linked group get no panel of their own here.
        WorklistOrder leadingOrder = orders.getLeadingOrder();
        container.addComponent(
                mNoteListPanelCache.getNotePanel(leadingOrder.getAccessionNumber()).getComponent(),
                TITLE);
    }

    @Override
    public void reset() {
        mNoteListPanelCache.clear();
    }
}
