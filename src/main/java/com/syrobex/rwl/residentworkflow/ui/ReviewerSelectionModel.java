/*
 * Holds the state behind a reviewer picker: two ReviewerListModel instances carry the fellow and
 * attending lists and their selections, a flag says whether a fellow is used at all, and the
 * stored ResidentWorkflowParameters back the requirement checks. Selection changes go to any
 * number of ReviewerSelectionListener objects. List, parameter and preset-reviewer changes go to a
 * single ReviewerSelectionModelUpdatedListener, which may be set only once.
 * updateWorkflowParameters drives a full refresh: it replaces both lists, replays the reviewers
 * carried by the parameters with selection listeners detached, and then reports the new
 * parameters.
 */
package com.syrobex.rwl.residentworkflow.ui;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.util.Collection;
import java.util.List;

/**
 * The model of a component for RWL reviewer selection
 */
public class ReviewerSelectionModel {

    /**
     * The fellow flag is reset to this value whenever selections are cleared, including at
     * construction.
     */
    @VisibleForTesting
    static final boolean DEFAULT_USES_FELLOW_SELECTED_VALUE = true;

    /**
     * Receivers of per-field selection events; duplicates are allowed, and each registration is
     * notified separately.
     */
    private final List<ReviewerSelectionListener> mSelectionListeners = Lists.newArrayList();

    /**
     * At most one receiver of list, parameter and preset-reviewer events; it stays absent until
     * setDataLoadListener runs, and events fired before then are dropped.
     */
    private Optional<ReviewerSelectionModelUpdatedListener> mReviewerSelectionModelChangedListener =
            Optional.absent();

    // current state
    private ResidentWorkflowParameters mWorkflowParameters = ResidentWorkflowParameters.EMPTY_PARAMETERS;
    /**
     * Starts false by field default, so clearSelections in the constructor does change it to the
     * default true; no listener is registered yet to hear that change.
     */
    private boolean mUsesFellowSelected;

    /**
     * Each list model gets its own forwarder in the constructor, so a selection change reported by
     * either list surfaces as fellowChanged or attendingChanged on this model.
     */
    private final ReviewerListModel mFellowsListModel;
    private final ReviewerListModel mAttendingsListModel;

    /**
     * Creates a new, empty reviewer selection model.
     */
    public ReviewerSelectionModel() {
        mFellowsListModel = new ReviewerListModel(createFellowListChangeListener());
        mAttendingsListModel = new ReviewerListModel(createAttendingListChangeListener());
        // Must run after both list models exist, since it clears their selections.
        clearSelections();
    }

    private ReviewerListModel.ReviewerListChangeListener createFellowListChangeListener() {
        return new ReviewerListModel.ReviewerListChangeListener() {
            @Override
            public void reviewerChanged(Optional<WorklistUser> pNewFellow) {
                fireFellowChanged(pNewFellow);
            }
        };
    }

    private ReviewerListModel.ReviewerListChangeListener createAttendingListChangeListener() {
        return new ReviewerListModel.ReviewerListChangeListener() {
            @Override
            public void reviewerChanged(Optional<WorklistUser> pNewAttending) {
                fireAttendingChanged(pNewAttending);
            }
        };
    }

    /**
     * Returns the attending reviewer represented by this model
     *
     * @return The attending
     */
    public Optional<WorklistUser> getSelectedAttending() {
        return mAttendingsListModel.getSelectedReviewer();
    }

    /**
     * Returns the fellow reviewer represented by this model
     *
     * @return The fellow
     */
    public Optional<WorklistUser> getSelectedFellow() {
        return mFellowsListModel.getSelectedReviewer();
    }

    /**
     * Adds a {@link ReviewerSelectionListener} to the model
     *
     * @param pSelectionListener The listener
     */
    public void addSelectionListener(ReviewerSelectionListener pSelectionListener) {
        mSelectionListeners.add(pSelectionListener);
    }

    /**
     * Sets the listener for when the model is updated.
     *
     * @param pDataLoadListener The listener
     */
    void setDataLoadListener(ReviewerSelectionModelUpdatedListener pDataLoadListener) {
        // Allows one registration per model: a second call throws IllegalStateException, and a
        // null argument throws NullPointerException before the field is set.
        Preconditions.checkState(!mReviewerSelectionModelChangedListener.isPresent());
        mReviewerSelectionModelChangedListener = Optional.of(Preconditions.checkNotNull(pDataLoadListener));
    }

    /**
     * An absent value clears the attending list's selection instead of passing an empty value
     * down.
     */
    void setSelectedAttending(Optional<WorklistUser> selectedAttending) {
        if (selectedAttending.isPresent()) {
            mAttendingsListModel.setSelectedReviewer(selectedAttending.get());
        } else {
            mAttendingsListModel.clearSelection();
        }
    }

    void setSelectedFellow(Optional<WorklistUser> pSelectedFellow) {
        if (pSelectedFellow.isPresent()) {
            mFellowsListModel.setSelectedReviewer(pSelectedFellow.get());
        } else {
            mFellowsListModel.clearSelection();
        }
    }

    /**
     * An unchanged value returns early, so repeating the current flag fires nothing. Turning the
     * flag off clears the fellow before usesFellowChanged(false) is fired. Turning it on leaves
     * the fellow selection as it was.
     */
    void setUsesFellowSelected(boolean pUsesFellowSelected) {
        if (mUsesFellowSelected == pUsesFellowSelected) {
            return;
        }

        mUsesFellowSelected = pUsesFellowSelected;
        if (!mUsesFellowSelected) {
            setSelectedFellow(Optional.<WorklistUser>absent());
        }

        fireUsesFellowChanged(mUsesFellowSelected);
    }

    public void updateWorkflowParameters(ResidentWorkflowParameters pResResidentWorkflowParameters) {
        // Null parameters throw before anything is stored. The parameters are stored first, so
        // requirement checks made by listeners during the refresh already see them. Events arrive
        // as fellowsListUpdated, attendingsListUpdated and selectedReviewersUpdated from
        // updateUsers, then parametersUpdated.
        mWorkflowParameters = Preconditions.checkNotNull(pResResidentWorkflowParameters);
        updateUsers(pResResidentWorkflowParameters.getFellows(),
                pResResidentWorkflowParameters.getAttendings(), pResResidentWorkflowParameters.getReviewers());
        fireParametersUpdated();
    }

    public ResidentWorkflowParameters getWorkflowParameters() {
        return mWorkflowParameters;
    }

    /** Updates the model with the selected reviewers. If none reviewers are present then clears the selection. */
    public void updateSelectedReviewers(Optional<ResidentWorkflowReviewers> pExistingReviewers) {
        // Absent reviewers reset both selections and the fellow flag to the default, and the
        // updated listener is still told, with the absent value.
        if (!pExistingReviewers.isPresent()) {
            clearSelections();
            fireSelectedReviewersUpdated(pExistingReviewers);
            return;
        }

        // For example, reviewers with isFellowSkipped true set the flag to false, which clears the
        // fellow; the fellow stored in them is then ignored by the check below. The attending is
        // applied in every case.
        ResidentWorkflowReviewers existingReviewers = pExistingReviewers.get();

        // NB! use fellow skipped from existing reviewers.
        setUsesFellowSelected(!existingReviewers.isFellowSkipped());

        if (mUsesFellowSelected) {
            setSelectedFellow(existingReviewers.getReviewer(SigningLevel.FELLOW));
        }
        setSelectedAttending(existingReviewers.getReviewer(SigningLevel.ATTENDING));
        fireSelectedReviewersUpdated(pExistingReviewers);
    }

    /**
     * Restores the constructor state: no fellow, no attending, and the fellow flag at
     * DEFAULT_USES_FELLOW_SELECTED_VALUE, which fires usesFellowChanged only when the flag was
     * off.
     */
    private void clearSelections() {
        DebugUtilities.printTrace("Clearing reviewer selections...");

        mFellowsListModel.clearSelection();
        mAttendingsListModel.clearSelection();

        setUsesFellowSelected(DEFAULT_USES_FELLOW_SELECTED_VALUE);
    }

    /**
     * Both requirement answers come from the stored parameters only, so they reflect the last
     * updateWorkflowParameters call, or EMPTY_PARAMETERS before one.
     */
    public boolean requiresReviewerSelection() {
        return ReviewerSelectionUtils.requiresReviewerSelection(mWorkflowParameters);
    }

    public boolean requiresFellowSelection() {
        return ReviewerSelectionUtils.requiresFellowDropDown(mWorkflowParameters);
    }

    private void updateUsers(Collection<WorklistUser> pFellows,
            Collection<WorklistUser> pAttendings, Optional<ResidentWorkflowReviewers> pExistingReviewers) {
        // Each list is replaced and announced before the next, so when the fellows notification
        // runs, the attending list still holds its old entries.
        mFellowsListModel.setReviewers(pFellows);
        fireFellowsListUpdated();
        mAttendingsListModel.setReviewers(pAttendings);
        fireAttendingsListUpdated();

        // Selection listeners are detached while the preset reviewers are replayed, so the
        // per-field events of that replay reach none of them. Only the updated listener's
        // selectedReviewersUpdated reports the replay.
        List<ReviewerSelectionListener> listenersCopy = Lists.newArrayList(mSelectionListeners);
        mSelectionListeners.clear();
        updateSelectedReviewers(pExistingReviewers);
        mSelectionListeners.addAll(listenersCopy);
    }

    public boolean isUsesFellowSelected() {
        return mUsesFellowSelected;
    }

    public boolean hasAttendings() {
        return mAttendingsListModel.hasReviewers();
    }

    public boolean hasFellows() {
        return mFellowsListModel.hasReviewers();
    }

    private void fireUsesFellowChanged(boolean pUsesFellowMedia) {
        // Iterating over a copy lets a listener add or remove listeners during notification
        // without a ConcurrentModificationException; such changes take effect from the next event.
        for (ReviewerSelectionListener listener : Lists.newArrayList(mSelectionListeners)) {
            listener.usesFellowChanged(pUsesFellowMedia);
        }
    }

    /**
     * Called by the fellow list model's forwarder; passes the value unchanged to every selection
     * listener registered at call time.
     */
    final void fireFellowChanged(Optional<WorklistUser> fellow) {
        for (ReviewerSelectionListener listener : Lists.newArrayList(mSelectionListeners)) {
            listener.fellowChanged(fellow);
        }
    }

    final void fireAttendingChanged(Optional<WorklistUser> attending) {
        for (ReviewerSelectionListener listener : Lists.newArrayList(mSelectionListeners)) {
            listener.attendingChanged(attending);
        }
    }

    /**
     * This and the other updated-listener fire methods do nothing until setDataLoadListener has
     * run.
     */
    private void fireParametersUpdated() {
        if (mReviewerSelectionModelChangedListener.isPresent()) {
            mReviewerSelectionModelChangedListener.get().parametersUpdated();
        }
    }

    private void fireSelectedReviewersUpdated(Optional<ResidentWorkflowReviewers> selectedReviewers) {
        if (mReviewerSelectionModelChangedListener.isPresent()) {
            mReviewerSelectionModelChangedListener.get().selectedReviewersUpdated(selectedReviewers);
        }
    }

    private void fireFellowsListUpdated() {
        if (mReviewerSelectionModelChangedListener.isPresent()) {
            // Sends the list as the list model reports it after setReviewers, not the collection
            // that was passed in.
            mReviewerSelectionModelChangedListener.get().fellowsListUpdated(mFellowsListModel.getReviewers());
        }
    }

    private void fireAttendingsListUpdated() {
        if (mReviewerSelectionModelChangedListener.isPresent()) {
            mReviewerSelectionModelChangedListener.get().attendingsListUpdated(mAttendingsListModel.getReviewers());
        }
    }

    public interface ReviewerSelectionListener {

        void usesFellowChanged(boolean pUsesFellow);

        void fellowChanged(Optional<WorklistUser> fellow);

        void attendingChanged(Optional<WorklistUser> attending);
    }

    /**
     * Listener that is fired when the
     * {@link com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel} is
     * updated.
     */
    interface ReviewerSelectionModelUpdatedListener {

        /**
         * Fired last in updateWorkflowParameters, after both lists and the preset selection have
         * been refreshed.
         */
        void parametersUpdated();

        /**
         * Carries the reviewers given to updateSelectedReviewers, or an absent value when the
         * selection was cleared.
         */
        void selectedReviewersUpdated(Optional<ResidentWorkflowReviewers> pSelectedReviewers);

        /** Notification that the fellow list of the model changed. */
        void fellowsListUpdated(List<WorklistUser> pFellows);

        /** Notification that the attendings list of the model changed. */
        void attendingsListUpdated(List<WorklistUser> pAttendings);
    }
}
