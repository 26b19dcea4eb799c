/*
 * Keeps one order note list panel per accession number so each accession's notes are queried once
 * and the panel is reused. On a miss getNotePanel builds a view model, presenter and view, stores
 * the panel and starts its query; clear cancels pending queries before emptying the map.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.dataservice.NoteService;

import java.util.Map;

public class OrderNoteListPanelCache {
    private final Map<String, OrderNoteListPanel> mNotePanelCache = Maps.newHashMap();
    private final NoteService mNoteService;
    private final DateTimeFormatter mDateTimeFormatter;

    public OrderNoteListPanelCache(NoteService noteService, DateTimeFormatter dateTimeFormatter) {
        mNoteService = noteService;
        mDateTimeFormatter = dateTimeFormatter;
    }

    public OrderNoteListPanel getNotePanel(String accessionNumber) {
        OrderNoteListPanel result = mNotePanelCache.get(accessionNumber);
        if (result != null) {
            return result;
        }

        result = createNotePanel(accessionNumber);
        mNotePanelCache.put(accessionNumber, result);
        // The query starts after the panel is stored, so a later lookup returns it while it is
        // still loading rather than starting another query.
        result.getPresenter().queryOrderNotes();

        return result;
    }

    /**
     * The view registers itself on the view model in its constructor, so it already listens when
     * getNotePanel starts the query.
     */
    private OrderNoteListPanel createNotePanel(String accession) {
        OrderNoteListViewModel noteViewModel = new OrderNoteListViewModel();
        OrderNoteListPresenter notePresenter = new OrderNoteListPresenter(mNoteService, noteViewModel, accession);
        OrderNoteListView noteView = new OrderNoteListView(noteViewModel, mDateTimeFormatter);
        return new OrderNoteListPanel(notePresenter, noteView.getComponent());
    }

    public void clear() {
        // Cancelling must come first, because after the map is cleared the presenters can no
        // longer be reached.
        cancelAllTasks();
        mNotePanelCache.clear();
    }

    private void cancelAllTasks() {
        for (OrderNoteListPanel panel : mNotePanelCache.values()) {
            panel.getPresenter().cancelQueryTasks();
        }
    }
}
