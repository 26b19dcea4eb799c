/*
 * Drives the new-order-note area by moving a NewOrderNoteViewModel between its button, form and
 * in-transit states. It builds a WorkflowOrderNote from the form's text, audience and alert flag,
 * and hands it to NoteService1 through a TrackingTaskExecutor. The result listener writes back
 * into the same view model, whose own listener redraws the view. getClosingMetadata tells the
 * enclosing workflow whether an open form holds up closing, and supplies the commands that save or
 * discard it. NewOrderNoteView shares the view model and calls the public methods from its
 * buttons.
 */
package com.syrobex.rwl.note;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.note.NewOrderNoteViewModel.EditNoteState;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowActorUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;

import java.util.Date;
import java.util.concurrent.Callable;

public class NewOrderNotePresenter {

    /**
     * Used as the message in both closing-metadata cases, whether the note can be saved or only
     * discarded.
     */
    private static final String UNSENT_ORDER_NOTE =
        NoteLocalization.getString("NewOrderNotePresenter.UnsentOrderNote.Message");

    /**
     * Runs each add-note callable and reports its result or exception to the listener passed with
     * it.
     */
    private final TrackingTaskExecutor mTaskExecutor = new TrackingTaskExecutor();

    final NoteService1 mNoteService;
    final NewOrderNoteViewModel mNoteViewModel;
    final String mAccessionNumber;
    private final String mPatientId;
    final NewOrderNotePresenterListener mPresenterListener;

    public NewOrderNotePresenter(final NoteService noteService, final NewOrderNoteViewModel viewModel,
                                 final String accessionNumber, final String patientId,
                                 final NewOrderNotePresenterListener presenterListener) {
        // Only the NoteService1 obtained here is kept; the NoteService passed in is not stored.
        this.mNoteService = noteService.getNoteService1();
        this.mNoteViewModel = viewModel;
        this.mAccessionNumber = accessionNumber;
        this.mPatientId = patientId;
        this.mPresenterListener = presenterListener;
    }

    public void showNewNoteForm() {
        setEditNoteState(EditNoteState.SHOW_NEW_FORM);
    }

    /**
     * Copies the form's audience, text and alert flag into a note at the moment of the call, then
     * shows the in-transit state. The add listener later moves the area to the New button on
     * success, or back to the form on failure.
     */
    public void addNewNote() {
        final WorkflowOrderNote orderNoteBeingAdded = createNote(mNoteViewModel.getSelectedAudienceList(),
                                                                 mNoteViewModel.getNoteText(),
                                                                 mNoteViewModel.isNoteFlaggedAsAlert());

        final Callable<WorkflowOrderNote> addOrderNoteTask = createAddNoteTask(orderNoteBeingAdded);
        final CallListener<WorkflowOrderNote> listener = createAddNoteListener();
        mTaskExecutor.execute(addOrderNoteTask, listener);

        setEditNoteState(EditNoteState.SHOW_IN_TRANSIT);
    }

    private WorkflowOrderNote createNote(final ImmutableList<JobFunctionType> audienceList, final String noteText,
                                         final boolean isFlaggedAsAlert) {
        return new WorkflowOrderNote("", mAccessionNumber, mPatientId, noteText, new Date(), "",
                                     new PersonName("", "", ""), isFlaggedAsAlert, audienceList);
    }

    /**
     * resetNoteData sends no notification, so it is the state change that redraws the view. The
     * audience returns to every default entry, not to none.
     */
    public void cancelNewNote() {
        mNoteViewModel.resetNoteData();
        setEditNoteState(EditNoteState.SHOW_NEW_BUTTON);
    }

    private void setEditNoteState(final EditNoteState newState) {
        mNoteViewModel.setEditNoteState(newState);
    }

    /**
     * The callable only logs and forwards the prepared note to addOrderNote; its return value or
     * exception goes to the listener from createAddNoteListener.
     */
    private Callable<WorkflowOrderNote> createAddNoteTask(final WorkflowOrderNote orderNoteBeingAdded) {
        return new Callable<WorkflowOrderNote>() {

            @Override
            public WorkflowOrderNote call() throws Exception {
                DebugUtilities.printTrace("Adding order note for accession number: " + mAccessionNumber);
                return mNoteService.addOrderNote(orderNoteBeingAdded);
            }

        };
    }

    private CallListener<WorkflowOrderNote> createAddNoteListener() {
        return new CallAdapter<WorkflowOrderNote>() {

            @Override
            public void handleSuccess(final WorkflowOrderNote note) {
                DebugUtilities.printTrace("Successfully added order note for accession number: " + mAccessionNumber);
                // Data is reset before the state change, so the next form starts from defaults;
                // the outside listener is told last, after the view model is settled.
                mNoteViewModel.resetNoteData();
                mNoteViewModel.setEditNoteState(EditNoteState.SHOW_NEW_BUTTON);
                mPresenterListener.orderNoteAdded(mAccessionNumber);
            }

            @Override
            public void handleException(final Exception exception) {
                DebugUtilities.printWarning("Failed to add order note for accession number: " + mAccessionNumber);
                // The error flag must be set before the state change, because the view checks for
                // a failure inside its state-change callback. The typed text is not reset, so the
                // reopened form still shows the unsent note.
                mNoteViewModel.setErrorAddingNote(true);
                mNoteViewModel.setEditNoteState(EditNoteState.SHOW_NEW_FORM);
            }

        };
    }

    /**
     * There are three outcomes, decided by isValidNote and hasUnsavedData. A valid note (form
     * open, text not blank, at least one audience) yields metadata whose CloseCommand can save it.
     * Text with no audience selected yields non-ready metadata that offers only discard or cancel.
     * Anything else, such as a closed form or text of only spaces, yields absent, so nothing holds
     * up closing.
     */
    public Optional<ClosingMetadata> getClosingMetadata() {
        final Optional<ClosingMetadata> metadata;
        if (!mNoteViewModel.isValidNote()) {
            if (mNoteViewModel.hasUnsavedData()) {
                final ReadyToCloseCommand command = createReadyToCloseCommand();
                metadata = Optional.of(ClosingMetadata.createNonReadyToCloseMedatadata(ClosingContext.ORDER_NOTE,
                                                                             UNSENT_ORDER_NOTE, command));
            } else {
                metadata = Optional.absent();
            }
        } else {
            metadata = Optional.of(new ClosingMetadata(ClosingContext.ORDER_NOTE, UNSENT_ORDER_NOTE,
                                                       createCloseCommand()));
        }

        return metadata;
    }

    private ReadyToCloseCommand createReadyToCloseCommand() {
        // Offered when the note cannot be saved; close, cancel and cancelWithAction only log, so
        // choosing discard leaves the view model as it is.
        return new ReadyToCloseCommand() {

            @Override
            public void close() {
                DebugUtilities.printTrace("Discarding changes to the order note for accession number "
                                          + mAccessionNumber);
            }

            @Override
            public void cancelWithAction() {
                cancel();
            }

            @Override
            public void cancel() {
                DebugUtilities.printTrace("Cancelling close of patient record tab. There are pending modifications to "
                                          + "the order note for accession number " + mAccessionNumber);
            }

            @Override
            public String[] getDialogOptionLabels() {
                // Labels listed in order: discard first, then cancel.
                return new String[] {NoteLocalization.getString("NewOrderNotePresenter.Discard.Button.Name"),
                                     NoteLocalization.getString("NewOrderNotePresenter.Cancel.Button.Name")};
            }

        };
    }

    /**
     * Offered when the note is valid; save sends it through the same addNewNote path as the Add
     * button.
     */
    private CloseCommand createCloseCommand() {
        return new CloseCommand() {

            @Override
            public void save() {
                // Throws IllegalStateException if the note is no longer valid when save runs.
                Preconditions.checkState(mNoteViewModel.isValidNote());

                DebugUtilities.printTrace("Saving order note through CloseCommand. AccessionNumber=["
                                          + mAccessionNumber + "]");
                // addNewNote changes the view model that the view redraws from, so it is handed to
                // invokeNowOrLaterOnEdt for the event dispatch thread.
                WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> addNewNote());
            }

            // Cancelling the close needs no action; the form stays as it is.
            @Override
            public void cancel() {
            }

            // Discarding only logs; the text stays in the view model.
            @Override
            public void discard() {
                DebugUtilities.printTrace("Discarding order note through CloseCommand. AccessionNumber=["
                                          + mAccessionNumber + "]");
            }

        };
    }


    /**
     * Told when a note was added to an order.
     */
    public interface NewOrderNotePresenterListener {
        void orderNoteAdded(String accessionNumber);
    }
}
