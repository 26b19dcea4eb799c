/*
 * Loads the notes for one accession number on a background executor and writes the outcome into a
 * view model. queryOrderNotes cancels queries still tracked by the executor, submits a task that
 * asks the note service for the accession's notes, and then sets the view model to loading. The
 * listener stores the notes on success or switches the view model to its error state on failure.
 * The accession and service are fixed at construction, so each presenter serves a single order.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;

import java.util.List;
import java.util.concurrent.Callable;

public class OrderNoteListPresenter {

    final NoteService1 mNoteService;
    final OrderNoteListViewModel mNoteViewModel;

    final String mAccessionNumber;
    private final TrackingTaskExecutor mTaskExecutor = new TrackingTaskExecutor();

    public OrderNoteListPresenter(NoteService noteService, OrderNoteListViewModel noteViewModel, String accession) {
        // Only the NoteService1 obtained from the wrapper is kept and used for queries.
        mNoteService = noteService.getNoteService1();
        mNoteViewModel = noteViewModel;
        mAccessionNumber = accession;
    }

    public void queryOrderNotes() {
        // Any earlier query of this presenter is cancelled before the new one is submitted.
        cancelQueryTasks();
        Callable<List<WorkflowOrderNote>> task = createQueryNoteTask();
        CallListener<List<WorkflowOrderNote>> callback = createQueryNoteListener();

        mTaskExecutor.execute(task, callback);
        // Moving to loading clears any notes shown before and notifies the view model's listener.
        mNoteViewModel.setLoadingState();
    }

    private Callable<List<WorkflowOrderNote>> createQueryNoteTask() {
        return new Callable<List<WorkflowOrderNote>>() {

            @Override
            public List<WorkflowOrderNote> call() throws Exception {
                DebugUtilities.printTrace("Retrieving order notes for accession number: " + mAccessionNumber);
                return mNoteService.getOrderNotes(mAccessionNumber);
            }
        };
    }

    private CallListener<List<WorkflowOrderNote>> createQueryNoteListener() {
        return new CallAdapter<List<WorkflowOrderNote>>() {

            @Override
            public void handleSuccess(List<WorkflowOrderNote> notes) {
                DebugUtilities.printTrace("Successfully retrieved order notes for accession number: " + mAccessionNumber);
                // ImmutableList.copyOf throws NullPointerException for a null list or null
                // elements.
                mNoteViewModel.setOrderNotes(ImmutableList.copyOf(notes));
            }

            @Override
            public void handleException(Exception exception) {
                DebugUtilities.printException("Failed to retrieve order notes for accession number: "
                                + mAccessionNumber, exception);
                // The error state also clears previously held notes.
                mNoteViewModel.setErrorState();
            }
        };
    }

    public void cancelQueryTasks() {
        mTaskExecutor.cancelTasks();
    }
}
