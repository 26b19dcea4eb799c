/*
 * Holds the loading state and notes of one order's note list and notifies a single listener on
 * each state change. It starts in LOADING with an empty list and a listener that does nothing.
 * setLoadingState and setErrorState clear the notes, setOrderNotes stores them and moves to
 * LOADED, and each of the three then calls the listener once.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;

public class OrderNoteListViewModel {

    /**
     * Notified whenever the loading state of the view model is updated.
     */
    public interface OrderNoteListViewModelListener {
        /** Called each time the loading state is updated. */
        void loadingStateChanged();

        /**
         * Default listener, so state changes before setListener is called need no null check.
         */
        static final OrderNoteListViewModelListener NULL_INSTANCE = new OrderNoteListViewModelListener() {

            @Override
            public void loadingStateChanged() {}
        };
    }

    public enum NoteLoadingState {
        LOADING, ERROR, LOADED;
    }

    /**
     * Only one listener is held; setListener replaces it.
     */
    private OrderNoteListViewModelListener mViewModelListener = OrderNoteListViewModelListener.NULL_INSTANCE;
    private NoteLoadingState mLoadingState = NoteLoadingState.LOADING;
    private ImmutableList<WorkflowOrderNote> mOrderNotes;

    public OrderNoteListViewModel() {
        resetNoteItems();
    }

    /**
     * An empty list instead of null, so getOrderNotes returns a list until setOrderNotes stores
     * another value.
     */
    private void resetNoteItems() {
        mOrderNotes = ImmutableList.of();
    }

    public NoteLoadingState getLoadingState() {
        return mLoadingState;
    }

    public void setLoadingState() {
        resetNoteItems();
        updateLoadingState(NoteLoadingState.LOADING);
    }

    public void setErrorState() {
        resetNoteItems();
        updateLoadingState(NoteLoadingState.ERROR);
    }

    private void updateLoadingState(NoteLoadingState loadingState) {
        // The state is stored before the listener runs, so the listener reads the new state.
        mLoadingState = loadingState;
        mViewModelListener.loadingStateChanged();
    }

    public void setOrderNotes(ImmutableList<WorkflowOrderNote> orderNotes) {
        mOrderNotes = orderNotes;
        updateLoadingState(NoteLoadingState.LOADED);
    }

    public ImmutableList<WorkflowOrderNote> getOrderNotes() {
        return mOrderNotes;
    }

    public void setListener(OrderNoteListViewModelListener listener) {
        mViewModelListener = listener;
    }
}
