/*
 * Loads a patient's most recent note and alert on a TrackingTaskExecutor and writes the outcome
 * into a PatientNoteViewModel, whose listener updates the view. A query first cancels earlier
 * tasks, then submits the call, then puts the view model into its loading state. On success both
 * items are replaced and the state becomes LOADED; on failure the items are cleared and the state
 * becomes ERROR. The four show methods only change an item's display format in the view model.
 */
package com.syrobex.rwl.note;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.noteservice.lib.WorkflowPatientNoteAndAlert;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.note.PatientNoteViewModel.NoteDisplayFormat;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;

import java.util.concurrent.Callable;

public class PatientNotePresenter
{
    /**
     * Unwrapped from the NoteService once, in the constructor.
     */
    final NoteService1 mNoteService;
    final PatientNoteViewModel mNoteViewModel;

    /**
     * Each presenter has its own executor, so cancelAllTasks affects only this presenter's
     * queries.
     */
    private final TrackingTaskExecutor mTaskExecutor = new TrackingTaskExecutor();

    public PatientNotePresenter(final NoteService noteService1, final PatientNoteViewModel noteViewModel)
    {
        mNoteService = noteService1.getNoteService1();
        mNoteViewModel = noteViewModel;
    }

    public void queryMostRecentPatientNoteAndAlert(final String patientId)
    {
        // Earlier tasks are cancelled first, so a slower query for a previous patient is not left
        // to finish alongside the new one.
        cancelAllTasks();

        final Callable<WorkflowPatientNoteAndAlert> callable = createCallable(patientId);
        final CallListener<WorkflowPatientNoteAndAlert> listener = createCallListener(patientId);
        mTaskExecutor.execute(callable, listener);

        // Clears both items and notifies the view, which then shows the loading marker in both
        // rows.
        mNoteViewModel.setLoadingState();
    }

    private Callable<WorkflowPatientNoteAndAlert> createCallable(final String patientId)
    {
        return new Callable<WorkflowPatientNoteAndAlert>() {
            @Override
            public WorkflowPatientNoteAndAlert call() throws Exception
            {
                // Runs on the executor, with the patient id captured from the query.
                DebugUtilities.printTrace("Retrieving most recent patient note and alert for patient id: " + patientId);
                return mNoteService.getMostRecentPatientNoteAndAlert(patientId);
            }
        };
    }

    private CallListener<WorkflowPatientNoteAndAlert> createCallListener(final String patientId)
    {
        return new CallAdapter<WorkflowPatientNoteAndAlert>() {
            @Override
            public void handleSuccess(final WorkflowPatientNoteAndAlert patientNoteAndAlert)
            {
                DebugUtilities.printTrace("Successfully retrieved most recent patient note and alert for patient id: "
                        + patientId);
                // Creates fresh items, so both start in SUMMARY format, and then sets the state to
                // LOADED, which rebuilds the view.
                mNoteViewModel.setPatientNoteAndAlert(patientNoteAndAlert.getPatientNote(),
                        patientNoteAndAlert.getPatientAlert());
            }

            @Override
            public void handleException(final Exception exception)
            {
                DebugUtilities.printException(
                        "Failed to retrieve most recent patient note and alert for patient id: " + patientId,
                        exception);
                // The view model also clears both items, so the view shows only the error label.
                mNoteViewModel.setErrorState();
            }
        };
    }

    public void showNoteSummary()
    {
        mNoteViewModel.setNoteDisplayFormat(NoteDisplayFormat.SUMMARY);
    }

    public void showNoteDetails()
    {
        mNoteViewModel.setNoteDisplayFormat(NoteDisplayFormat.DETAILS);
    }

    public void showAlertSummary()
    {
        mNoteViewModel.setAlertDisplayFormat(NoteDisplayFormat.SUMMARY);
    }

    public void showAlertDetails()
    {
        mNoteViewModel.setAlertDisplayFormat(NoteDisplayFormat.DETAILS);
    }

    /**
     * Public, so callers besides the query can stop pending loads.
     */
    public void cancelAllTasks()
    {
        mTaskExecutor.cancelTasks();
    }
}
