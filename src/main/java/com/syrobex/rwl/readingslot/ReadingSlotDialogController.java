/*
 * Drives the reading slot dialog on the Swing event thread: it opens at most one dialog, loads
 * groups through the data manager with a timeout, and redraws the dialog from the current group
 * model. That model is the shared state. Load success, load failure and timeout each replace it
 * and then call refreshGroups, which sets the messages, whether closing is allowed, whether logout
 * is shown and which controls are enabled. Occupying the selected rows runs as a background task.
 * On success the rows are published on the selected-rows stream as self-occupied, the dialog is
 * disposed and the verification daemon starts on those allocations. The dialog field is emptied
 * only by the window-closed listener, and most handlers check that it is present.
 */
package com.syrobex.rwl.readingslot;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.syrobex.rwl.readingslot.ReadingSlotGroupModel.ReadingSlotGroupState.ERROR_STATE_EMPTY;
import static com.syrobex.rwl.readingslot.ReadingSlotGroupModel.ReadingSlotGroupState.ERROR_STATE_LOAD;
import static com.syrobex.rwl.readingslot.ReadingSlotGroupModel.ReadingSlotGroupState.ERROR_STATE_TIMEOUT;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.extractAllocationIds;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.extractAllocations;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.extractSelectedRowsFromGroups;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isAllAllocationsOccupied;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isAllSelfOccupiedRowsOnlyOccupiedBySelf;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isAnyRowPresent;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isExclusiveSelfSelectionWithinGroups;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isOccupiedBySelf;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isSelfSelectionWithinGroup;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isSelfSelectionWithinGroups;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isValidAllocationSelection;
import static com.syrobex.rwl.readingslot.ReadingSlotTabTitleFormatter.createTitleExtractor;
import static java.util.Objects.requireNonNull;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.readingslotservice.lib.exception.ReadingSlotAllocationAlreadyOccupiedServiceException;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ReadingSlotDialogController {

    /**
     * Milliseconds, passed as timeoutMS when loading groups.
     */
    static final long QUERY_TIMEOUT = 10000;

    private final Window mParentWindow;
    private final PreferenceNodeInterface mPreferences;
    private final String mPreferencesNodePath;
    private final ReadingSlotDataManager mDataManager;
    final String mUsername;
    private final Runnable mLogout;
    /**
     * Replays the latest list to new subscribers; fed by load success with the rows already held
     * by this user, fed by occupy success with the newly taken rows, and completed in dispose.
     */
    final BehaviorSubject<List<ReadingSlotRow>> mSelectedReadingSlotRowsStream = BehaviorSubject.create();
    final ReadingSlotOccupationVerificationDaemon mAllocationVerificationDaemon;
    private final DateTimeFormatter mDateTimeFormatter;

    /**
     * Filled by showDialog and emptied only by the window-closed listener.
     */
    Optional<ReadingSlotDialog> mDialog = Optional.empty();
    /**
     * Starts EMPTY; replaced by each load outcome, by the timeout callback and by showDialog with
     * a pre-queried model.
     */
    ReadingSlotGroupModel mReadingSlotGroupModel = ReadingSlotGroupModel.EMPTY;

    public ReadingSlotDialogController(Window parentWindow, PreferenceNodeInterface preferences, String preferencesNodePath, ReadingSlotDataManager dataManager, String username, Runnable logout, ReadingSlotAllocationMatcherFactory.ReadingSlotAllocationMatcher matcher, DateTimeFormatter dateTimeFormatter) {
        mParentWindow = requireNonNull(parentWindow);
        mPreferences = requireNonNull(preferences);
        mPreferencesNodePath = requireNonNull(preferencesNodePath);
        mDataManager = requireNonNull(dataManager);
        mUsername = requireNonNull(username);
        mLogout = requireNonNull(logout);
        mDateTimeFormatter = requireNonNull(dateTimeFormatter);

        // The daemon gets this controller and the same rows stream, so it works against the same
        // dialog and state.
        mAllocationVerificationDaemon = new ReadingSlotOccupationVerificationDaemon(this, username, dataManager, mSelectedReadingSlotRowsStream, matcher, dateTimeFormatter);
    }

    /**
     * Shows the reading slot dialog using a pre-queried data model, or refreshes the open dialog with it.
     * @param querySeats the pre-queried data
     */
    public void showDialog(ReadingSlotGroupModel querySeats) {
        ensureEventDispatcherThread();

        // The dialog argument is unused; the given model replaces the current one and the view is
        // redrawn without any service query.
        Consumer<ReadingSlotDialog> refreshGroup = dialog -> {
            mReadingSlotGroupModel = querySeats;
            refreshGroups();
        };

        if (mDialog.isPresent()) {
            refreshGroup.accept(mDialog.get());
        } else {
            showDialog(refreshGroup);
        }
    }

    /**
     * Shows the reading slot dialog
     */
    public void showDialog() {
        // Opens with clearGroups set, so the dialog shows an empty model under the loading status
        // until the query answers.
        showDialog(dialog -> loadGroups(true));
    }

    private void showDialog(Consumer<ReadingSlotDialog> whenLoading) {
        ensureEventDispatcherThread();

        // With a dialog already open this is a no-op, and whenLoading is not run either.
        if (mDialog.isPresent()) {
            return;
        }

        final var dialog = new ReadingSlotDialog(mParentWindow, mPreferences, mPreferencesNodePath);
        // Stored before whenLoading runs because loadGroups and refreshGroups both check that a
        // dialog is present.
        mDialog = Optional.of(dialog);
        dialog.setSelectionActionListener(event -> occupyReadingSlotAllocations());
        whenLoading.accept(dialog);
        // Resets mDialog on close so the next showDialog builds a new dialog.
        dialog.addWindowListener(createDialogCloseListener());
        dialog.setVisible(true);
    }

    public void dispose() {
        // The daemon stops and the rows stream completes before the dialog closes; after this the
        // stream emits nothing more.
        mAllocationVerificationDaemon.dispose();
        mSelectedReadingSlotRowsStream.onCompleted();

        closeDialog();
    }

    public void closeDialog() {
        ensureEventDispatcherThread();
        // Disposing fires the window-closed event, and the close listener then empties mDialog.
        mDialog.ifPresent(Window::dispose);
    }

    public Observable<List<ReadingSlotRow>> getSelectedReadingSlotRowsObservable() {
        return mSelectedReadingSlotRowsStream.asObservable();
    }

    final void loadGroups(final boolean clearGroups) {
        // Needs an open dialog. Closing is ignored while loading, and refreshGroups or a failure
        // handler makes it closable again.
        Preconditions.checkState(mDialog.isPresent());

        final var dialog = mDialog.get();
        dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // True on first open blanks the table; false, used for refresh and after an
        // already-occupied conflict, keeps the old rows visible under the progress status.
        if (clearGroups) {
            mReadingSlotGroupModel = ReadingSlotGroupModel.EMPTY;
            dialog.setGroups(mReadingSlotGroupModel, false);
        }
        setWaitingState("ReadingSlotDialog.loading");
        // The mapper flags an entry as self-occupied when isOccupiedBySelf matches the username
        // against its occupants. The timeout callback swaps in a TIMEOUT error model and redraws.
        mDataManager.getReadingSlotAllocations(
                createReadingSlotAllocationsListener(),
                entry -> new ReadingSlotRow(entry, isOccupiedBySelf(mUsername, entry.getOccupants())),
                createTitleExtractor(mDateTimeFormatter),
                () -> {
                    mReadingSlotGroupModel = ReadingSlotGroupModel.createEmptyModel(ERROR_STATE_TIMEOUT);
                    refreshGroups();
                },
                QUERY_TIMEOUT
        );
    }

    private void setWaitingState(String message) {
        // Hides logout and disables refresh and the filter check while work is pending;
        // refreshGroups and the occupy failure path turn parts of this back on.
        final var dialog = mDialog.get();
        dialog.setLogoutButtonVisible(false);
        dialog.setRefreshButtonEnabled(false);
        dialog.setProgressStatusVisible(true, ReadingSlotLocalization.getString(message));
        dialog.setFilterUnoccupiedSlotsCheckEnabled(false);
    }

    private void occupyReadingSlotAllocations() {
        // Checked again here because enter and double-click call this directly, not just the
        // occupy button.
        if (!isValidAllocationSelection(mUsername, mDialog.get().getSelectedRows())) {
            return;
        }

        List<ReadingSlotRow> selectedRows = mDialog.get().getSelectedRows();
        Set<ReadingSlotAllocationId> allocationIds = extractAllocationIds(selectedRows);
        // A selection that passed validation must yield at least one allocation id; otherwise
        // IllegalStateException is thrown.
        Preconditions.checkState(!allocationIds.isEmpty());

        setWaitingState("ReadingSlotDialog.processing");
        // The outcome is handled on the event thread through the invoker set on the returned
        // controller.
        mDataManager
                .occupyReadingSlotAllocations(allocationIds)
                .addCallListener(createOccupyReadingSlotListener(selectedRows))
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    private void setupSelfOccupied(List<ReadingSlotGroup> groups) {
        final var dialog = mDialog.get();
        // Statuses are indexed by position in the unfiltered groups, whichever groups the view
        // shows.
        IntStream.range(0, groups.size())
                .forEach(groupIndex ->
                        dialog.setOccupationStatus(groupIndex, isSelfSelectionWithinGroup(mUsername, groups.get(groupIndex)))
                );
    }

    final void refreshGroups() {
        Preconditions.checkState(mDialog.isPresent());

        final var dialog = mDialog.get();
        // The filter decides only which groups are displayed; occupation checks below always use
        // the unfiltered groups.
        boolean showOnlyAvailableSeats = getShowOnlyAvailableSeatsPreference();
        final var groupsInView = showOnlyAvailableSeats ? mReadingSlotGroupModel.getFilteredGroups() : mReadingSlotGroupModel.getUnfilteredGroups();
        final var groupsInModel = mReadingSlotGroupModel.getUnfilteredGroups();
        boolean allSelfOccupied = isAllSelfOccupiedRowsOnlyOccupiedBySelf(mUsername, groupsInModel);
        // When canCancel is true, closing disposes the dialog and logout is hidden. Otherwise
        // closing is ignored and logout is offered, so the user must occupy a slot or log out.
        boolean canCancel = allSelfOccupied || isErrorState();

        setupInitialMessage(allSelfOccupied);
        dialog.setDefaultCloseOperation(canCancel ? JFrame.DISPOSE_ON_CLOSE : JFrame.DO_NOTHING_ON_CLOSE);
        dialog.setProgressStatusVisible(false);
        dialog.setLogoutButtonVisible(!canCancel);
        dialog.setGroups(mReadingSlotGroupModel, showOnlyAvailableSeats);
        setupSelfOccupied(groupsInModel);
        dialog.setRefreshButtonEnabled(true);
        dialog.setShowAvailableSeatsOnly(showOnlyAvailableSeats);
        dialog.setFilterUnoccupiedSlotsCheckEnabled(!isErrorState());
        // Listeners are set again on every redraw.
        setupDialogListeners();
        ReadingSlotSelectionState.setInitialSelectionState(dialog, mUsername, groupsInView);

        // Only runs when canCancel did not already come from every self-occupied row being held by
        // this user alone.
        if (!allSelfOccupied) {
            verifyCompleteOccupation();
        }
    }

    private void setupInitialMessage(boolean allSelfOccupied) {
        final var dialog = mDialog.get();
        final var groupsInModel = mReadingSlotGroupModel.getUnfilteredGroups();
        ReadingSlotGroupModel.ReadingSlotGroupState state = mReadingSlotGroupModel.getState();

        // Error states are checked first so their text wins; then a slot shared with others; then
        // the selection prompt; otherwise the message is cleared.
        if (state == ERROR_STATE_EMPTY) {
            dialog.showWarningMessage(ReadingSlotLocalization.getString("ReadingSlot.error.noseats"));
        } else if (state == ERROR_STATE_LOAD) {
            dialog.showWarningMessage(ReadingSlotLocalization.getString("ReadingSlot.error.load.seats.unknown"));
        } else if (state == ERROR_STATE_TIMEOUT) {
            dialog.showErrorMessage(ReadingSlotLocalization.getString("ReadingSlot.error.timeout"));
        } else if (isSelfSelectionWithinGroups(mUsername, groupsInModel) && !isAllSelfOccupiedRowsOnlyOccupiedBySelf(mUsername, groupsInModel)) {
            dialog.showErrorMessage(ReadingSlotLocalization.getString("ReadingSlot.error.seatshared"));
        } else if (!allSelfOccupied) {
            dialog.showMessage(ReadingSlotLocalization.getString("ReadingSlot.select.seat"));
        } else {
            dialog.clearMessage();
        }
    }

    private boolean isErrorState() {
        return mReadingSlotGroupModel.isErrorState();
    }

    private void verifyCompleteOccupation() {
        final var groupsInModel = mReadingSlotGroupModel.getUnfilteredGroups();
        final var dialog = mDialog.get();
        // Either condition makes the dialog closable and hides logout. The warning appears only
        // when every seat is taken but this user does not hold them exclusively.
        boolean selfOccupiedAllAllocations = isExclusiveSelfSelectionWithinGroups(mUsername, groupsInModel);
        boolean selfSelectedAllAvailableSeats = isAllAllocationsOccupied(groupsInModel);

        if (selfSelectedAllAvailableSeats || selfOccupiedAllAllocations) {
            if (!selfOccupiedAllAllocations) {
                dialog.showWarningMessage(ReadingSlotLocalization.getString("ReadingSlot.error.occupy.alloccupied"));
            }

            dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            dialog.setLogoutButtonVisible(false);
        }
    }

    private void setupDialogListeners() {
        final var dialog = mDialog.get();
        // The occupy button's enabled state is recomputed from the current selection with the same
        // check occupyReadingSlotAllocations applies.
        Consumer<ButtonModel> selectionBehaviourConsumer = occupyButtonModel -> occupyButtonModel.setEnabled(isValidAllocationSelection(mUsername, dialog.getSelectedRows()));
        dialog.setAllocationSelectionBehaviour(selectionBehaviourConsumer);
        dialog.setEnterAction(this::occupyReadingSlotAllocations);
        dialog.setDoubleClickAction(this::occupyReadingSlotAllocations);
        dialog.setSelectionBehaviour(selectionBehaviourConsumer);
        dialog.setShowOnlyUnoccupiedSlotsActionListener(this::createShowOnlyUnoccupiedSlotsListener);
        dialog.setLogoutActionListener(e -> mLogout.run());
        dialog.setRefreshActionListener(e -> loadGroups(false));
    }

    private void createShowOnlyUnoccupiedSlotsListener(ActionEvent actionEvent) {
        // Stores the checkbox state under the key read by getShowOnlyAvailableSeatsPreference, so
        // the following redraw applies it.
        mPreferences.putBoolean("Show only available seats", mDialog.get().isShowAvailableSeatsOnly(), getShowOnlyAvailableSeatsPreference());
        refreshGroups();
    }

    private boolean getShowOnlyAvailableSeatsPreference() {
        // Defaults to showing all seats when nothing is stored.
        return mPreferences.getBoolean("Show only available seats", false);
    }

    private WindowAdapter createDialogCloseListener() {
        return new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent windowEvent) {
                // The only place the dialog reference is dropped.
                mDialog = Optional.empty();
            }
        };
    }

    private CallListener<ReadingSlotGroupModel> createReadingSlotAllocationsListener() {
        return new CallAdapter<>() {
            @Override
            public void handleSuccess(ReadingSlotGroupModel slots) {
                ensureEventDispatcherThread();

                // The user's current rows are published before the model is replaced, so
                // subscribers get them even when the result holds no rows.
                mSelectedReadingSlotRowsStream.onNext(extractSelectedRowsFromGroups(mUsername, slots.getUnfilteredGroups()));
                // A result with no rows at all becomes the EMPTY error model, which shows the
                // no-seats warning.
                mReadingSlotGroupModel = isAnyRowPresent(slots.getUnfilteredGroups()) ? slots : ReadingSlotGroupModel.createEmptyModel(ERROR_STATE_EMPTY);
                refreshGroups();
            }

            @Override
            public void handleException(Exception e) {
                DebugUtilities.printException("Failed to load seats", e);
                // Every load failure becomes the LOAD error model; timeouts are handled separately
                // by the data manager's timeout callback.
                mReadingSlotGroupModel = ReadingSlotGroupModel.createEmptyModel(ERROR_STATE_LOAD);
                refreshGroups();
            }
        };
    }

    private CallListener<Void> createOccupyReadingSlotListener(List<ReadingSlotRow> selectedSlots) {
        return new CallAdapter<>() {

            @Override
            public void handleSuccess(Void v) {
                ensureEventDispatcherThread();
                Preconditions.checkState(mDialog.isPresent());

                // Published rows are copies of the selected rows flagged as occupied by self. The
                // daemon then starts on their allocations after the dialog is disposed.
                publishReadingSlotOccupiedEvent(selectedSlots);
                mDialog.get().dispose();
                mAllocationVerificationDaemon.start(extractAllocations(selectedSlots));
            }

            private void publishReadingSlotOccupiedEvent(List<ReadingSlotRow> selectedSlots) {
                mSelectedReadingSlotRowsStream.onNext(selectedSlots.stream().map(slot -> new ReadingSlotRow(slot, true)).collect(Collectors.toList()));
            }

            @Override
            public void handleException(Exception e) {
                Preconditions.checkState(mDialog.isPresent());
                final var dialog = mDialog.get();
                dialog.setProgressStatusVisible(false);

                // A conflict shows a blocking warning and reloads while keeping the old rows. Any
                // other failure shows an error, makes the dialog closable and re-enables refresh,
                // while logout stays hidden from the waiting state.
                if (e instanceof ReadingSlotAllocationAlreadyOccupiedServiceException) {
                    JOptionPane.showMessageDialog(dialog, ReadingSlotLocalization.getString("ReadingSlot.error.occupy.alreadyoccupied"), ReadingSlotLocalization.getString("ReadingSlot.error.warning"), JOptionPane.WARNING_MESSAGE);
                    loadGroups(false);
                } else {
                    DebugUtilities.printException("Failed to occupy seat allocation", e);
                    dialog.showErrorMessage(ReadingSlotLocalization.getString("ReadingSlot.error.occupy.unknown"));
                    dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    dialog.setRefreshButtonEnabled(true);
                }
            }
        };
    }

}
