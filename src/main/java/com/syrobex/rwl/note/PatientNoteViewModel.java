/*
 * Holds the state of the patient note panel: a loading state and two items, for the note and the
 * alert. Each item has an optional note and its own display format. Each setter changes the state
 * first and then calls the single listener, so the listener reads the new values. Setting LOADING
 * or ERROR also resets both items to empty. The model starts in LOADING with both items empty, and
 * the null listener is in place until setListener is called.
 */
package com.syrobex.rwl.note;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.workflownote.WorkflowPatientNote;

public class PatientNoteViewModel
{
    /**
     * After a reset, the note and the alert both point at this one instance. A display format set
     * on either while it is empty therefore applies to both and stays for later resets.
     */
    private static final PatientNoteItem EMPTY_ITEM = new PatientNoteItem(Optional.<WorkflowPatientNote>absent());

    private NoteLoadingState mLoadingState = NoteLoadingState.LOADING;
    private PatientNoteItem mPatientNoteItem;
    private PatientNoteItem mPatientAlertItem;
    /**
     * Holds one listener only; setListener replaces it.
     */
    private PatientNoteViewModelListener mViewModelListener = PatientNoteViewModelListener.NULL_INSTANCE;

    public PatientNoteViewModel()
    {
        resetNoteItems();
    }

    private void resetNoteItems()
    {
        mPatientNoteItem = EMPTY_ITEM;
        mPatientAlertItem = EMPTY_ITEM;
    }

    public void setListener(final PatientNoteViewModelListener viewModelListener)
    {
        // A null listener is rejected with a NullPointerException.
        mViewModelListener = Preconditions.checkNotNull(viewModelListener);
    }

    public NoteLoadingState getLoadingState()
    {
        return mLoadingState;
    }

    public PatientNoteItem getPatientNoteItem()
    {
        return mPatientNoteItem;
    }

    public PatientNoteItem getPatientAlertItem()
    {
        return mPatientAlertItem;
    }

    /**
     * New items start in SUMMARY, so a DETAILS format from the previous data does not carry over.
     */
    public void setPatientNoteAndAlert(final Optional<WorkflowPatientNote> patientNote,
            final Optional<WorkflowPatientNote> patientAlert)
    {
        mPatientNoteItem = new PatientNoteItem(patientNote);
        mPatientAlertItem = new PatientNoteItem(patientAlert);
        updateLoadingState(NoteLoadingState.LOADED);
    }

    /**
     * The items are cleared before the listener runs, so a rebuild sees no stale notes.
     */
    public void setLoadingState()
    {
        resetNoteItems();
        updateLoadingState(NoteLoadingState.LOADING);
    }

    public void setErrorState()
    {
        resetNoteItems();
        updateLoadingState(NoteLoadingState.ERROR);
    }

    private void updateLoadingState(final NoteLoadingState newLoadingState)
    {
        mLoadingState = newLoadingState;
        mViewModelListener.loadingStateChanged();
    }

    /**
     * Changes the current item in place and then notifies. The loading state is left as it is.
     */
    public void setNoteDisplayFormat(final NoteDisplayFormat noteDisplay)
    {
        mPatientNoteItem.setDisplayFormat(noteDisplay);
        mViewModelListener.noteDisplayFormatChanged();
    }

    public void setAlertDisplayFormat(final NoteDisplayFormat alertDisplay)
    {
        mPatientAlertItem.setDisplayFormat(alertDisplay);
        mViewModelListener.alertDisplayFormatChanged();
    }

    /**
     * The note is fixed when the item is made; only the display format changes, and it starts as
     * SUMMARY.
     */
    public static class PatientNoteItem
    {
        private final Optional<WorkflowPatientNote> mPatientNote;
        private NoteDisplayFormat mDisplayFormat = NoteDisplayFormat.SUMMARY;

        public PatientNoteItem(final Optional<WorkflowPatientNote> patientNote)
        {
            mPatientNote = patientNote;
        }

        public Optional<WorkflowPatientNote> getPatientNote()
        {
            return mPatientNote;
        }

        public NoteDisplayFormat getDisplayFormat()
        {
            return mDisplayFormat;
        }

        public void setDisplayFormat(final NoteDisplayFormat displayFormat)
        {
            mDisplayFormat = displayFormat;
        }
    }

    /**
     * The view handles all three states; ERROR and LOADING always come with empty items.
     */
    public enum NoteLoadingState
    {
        LOADING, ERROR, LOADED;
    }

    /**
     * SUMMARY shows the note in its button; DETAILS also opens the whole note.
     */
    public enum NoteDisplayFormat
    {
        SUMMARY, DETAILS;
    }

    /**
     * Notified after each change of the view model.
     */
    public interface PatientNoteViewModelListener
    {
        void loadingStateChanged();

        void noteDisplayFormatChanged();

        void alertDisplayFormatChanged();

        /**
         * Ignores every change, so a view model needs no null check before a listener is set.
         */
        PatientNoteViewModelListener NULL_INSTANCE = new PatientNoteViewModelListener() {
            @Override
            public void loadingStateChanged()
            {
            }

            @Override
            public void noteDisplayFormatChanged()
            {
            }

            @Override
            public void alertDisplayFormatChanged()
            {
            }
        };
    }
}
