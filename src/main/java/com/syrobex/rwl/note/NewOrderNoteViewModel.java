/*
 * Holds the state of the new-order-note area: the edit state, note text, selected audiences, alert
 * flag, whether Add is enabled and whether the last send failed. Changes to the text or the
 * audience recompute whether Add is enabled. State changes and Add changes call the single
 * registered listener, while the reset, alert and error setters notify no one.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.JobFunctionType;

import java.util.List;

public class NewOrderNoteViewModel {

    /**
     * Defaults to a no-op listener, so notifications sent before setListener are ignored.
     */
    private NewOrderNoteViewModelListener mViewModelListener = NewOrderNoteViewModelListener.NULL_INSTANCE;
    private EditNoteState mEditNoteState = EditNoteState.SHOW_NEW_BUTTON;
    /**
     * Copied from the registry's key set, so its order follows that set's iteration order.
     */
    public static final ImmutableList<JobFunctionType> DEFAULT_AUDIENCE_LIST =
        ImmutableList.copyOf(NoteWorklistFeature.AUDIENCE_REGISTRY.keySet());
    /**
     * Duplicates are not checked: selecting a type twice stores it twice, and one deselect removes
     * one copy.
     */
    private final List<JobFunctionType> mSelectedAudienceList = Lists.newArrayList();
    private String mNoteText;
    private boolean mIsFlaggedAsAlert = false;
    private boolean mAddNoteActionEnabled = false;
    private boolean mErrorAddingNote = false;

    public NewOrderNoteViewModel() {
        super();
        // Leaves the text empty rather than null, which hasUnsavedData relies on when it trims the
        // text, and selects every default audience.
        resetNoteData();
    }

    public void setListener(final NewOrderNoteViewModelListener viewModelListener) {
        this.mViewModelListener = viewModelListener;
    }

    public EditNoteState getEditNoteState() {
        return mEditNoteState;
    }

    public void setEditNoteState(final EditNoteState editNoteState) {
        this.mEditNoteState = editNoteState;
        mViewModelListener.editNoteStateChanged();
    }

    public ImmutableList<JobFunctionType> getAudienceList() {
        return DEFAULT_AUDIENCE_LIST;
    }

    public ImmutableList<JobFunctionType> getSelectedAudienceList() {
        // Returns a snapshot, so callers cannot change the selection through it.
        return ImmutableList.copyOf(mSelectedAudienceList);
    }

    public void setAudienceSelectionState(final JobFunctionType audienceType, final boolean isSelected) {
        if (isSelected) {
            mSelectedAudienceList.add(audienceType);
        } else {
            mSelectedAudienceList.remove(audienceType);
        }
        updateAddButtonState();
    }

    private static void resetAudienceList(final List<JobFunctionType> selectedAudience) {
        selectedAudience.clear();
        selectedAudience.addAll(DEFAULT_AUDIENCE_LIST);
    }

    public String getNoteText() {
        return mNoteText;
    }

    public void setNoteText(final String text) {
        this.mNoteText = text;
        updateAddButtonState();
    }

    private void updateAddButtonState() {
        setAddNoteActionEnabled(isValidNote());
    }

    /**
     * Example: in SHOW_NEW_FORM with one audience and text " hi ", this returns true; with text "
     * " or with no audience it returns false; in any other state it returns false.
     */
    public boolean isValidNote() {
        if (mSelectedAudienceList.isEmpty()) {
            return false;
        }
        return hasUnsavedData();
    }

    public boolean isAddNoteActionEnabled() {
        return mAddNoteActionEnabled;
    }

    private void setAddNoteActionEnabled(final boolean isAddNoteActionEnabled) {
        this.mAddNoteActionEnabled = isAddNoteActionEnabled;
        mViewModelListener.editNoteAddButtonStateChanged();
    }

    public boolean isNoteFlaggedAsAlert() {
        return mIsFlaggedAsAlert;
    }

    public void setNoteFlaggedAsAlert(final boolean isFlagged) {
        this.mIsFlaggedAsAlert = isFlagged;
    }

    /**
     * Sends no notification and leaves the edit state and error flag untouched; callers change the
     * state afterwards to trigger a redraw.
     */
    public void resetNoteData() {
        mNoteText = "";
        resetAudienceList(mSelectedAudienceList);
        mIsFlaggedAsAlert = false;
        mAddNoteActionEnabled = false;
    }

    public boolean isErrorAddingNote() {
        return mErrorAddingNote;
    }

    public void setErrorAddingNote(final boolean errorAddingNote) {
        this.mErrorAddingNote = errorAddingNote;
    }

    public boolean hasUnsavedData() {
        // Text counts as unsaved only while the form is shown, so a note in transit or a closed
        // form never holds up closing.
        if (mEditNoteState != EditNoteState.SHOW_NEW_FORM) {
            return false;
        }

        return mNoteText.trim().length() > 0;
    }


    /**
     * What the new-note area shows: the button that opens the form, the form, or the note being
     * sent.
     */
    public enum EditNoteState {
        SHOW_NEW_BUTTON, SHOW_NEW_FORM, SHOW_IN_TRANSIT;
    }

    /**
     * Notified after the edit state or the add button's state changes.
     */
    public interface NewOrderNoteViewModelListener {
        void editNoteStateChanged();

        void editNoteAddButtonStateChanged();

        NewOrderNoteViewModelListener NULL_INSTANCE = new NewOrderNoteViewModelListener() {
            @Override
            public void editNoteStateChanged() {
            }

            @Override
            public void editNoteAddButtonStateChanged() {
            }
        };
    }
}
