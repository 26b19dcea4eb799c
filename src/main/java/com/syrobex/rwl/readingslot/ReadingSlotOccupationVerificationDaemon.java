/*
 * Checks once, a minute after start, that the current user still holds the allocations chosen
 * earlier. The timer task asks the data manager for fresh allocations. On success the listener
 * publishes the user's occupied rows to the shared subject. It then reopens the dialog through the
 * controller unless at least one row that matches a previous allocation is occupied by the user,
 * and every such row has the user as sole occupant. start replaces any pending check; stop and
 * dispose cancel it.
 */
package com.syrobex.rwl.readingslot;

import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.extractSelectedRowsFromGroups;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isAllAllocationsOnlySelectedBySelf;
import static com.syrobex.rwl.readingslot.ReadingSlotOccupationUtils.isOccupiedBySelf;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocation;
import com.syrobex.rwl.readingslot.ReadingSlotAllocationMatcherFactory.ReadingSlotAllocationMatcher;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import rx.subjects.BehaviorSubject;

public class ReadingSlotOccupationVerificationDaemon {

    /**
     * In milliseconds, so 60000 is one minute; the task is scheduled once, with no repeat period.
     */
    private static final long DAEMON_INITIAL_REFRESH_DELAY = 60000;
    final ReadingSlotDialogController mController;
    private Optional<Timer> mDaemon;
    final String mUsername;
    final ReadingSlotDataManager mDataManager;
    final BehaviorSubject<List<ReadingSlotRow>> mReadingSlotRowsStream;
    final ReadingSlotAllocationMatcher mReadingSlotRowMatcher;
    final DateTimeFormatter mDateTimeFormatter;

    ReadingSlotOccupationVerificationDaemon(final ReadingSlotDialogController controller,
                                            final String username,
                                            final ReadingSlotDataManager dataManager,
                                            final BehaviorSubject<List<ReadingSlotRow>> readingSlotRowStream,
                                            final ReadingSlotAllocationMatcher readingSlotRowMatcher,
                                            final DateTimeFormatter dateTimeFormatter) {
        mController = controller;
        mDaemon = Optional.empty();
        mUsername = username;
        mDataManager = dataManager;
        mReadingSlotRowsStream = readingSlotRowStream;
        mReadingSlotRowMatcher = readingSlotRowMatcher;
        mDateTimeFormatter = dateTimeFormatter;
    }

    public void start(final List<ReadingSlotAllocation> selectedAllocations) {
        // Cancels any earlier timer first, so at most one check is pending per daemon.
        stop();
        DebugUtilities.printTrace("Starting ReadingSlotOccupationVerificationDaemon");
        // Timer(false) runs a non-daemon thread, which keeps the JVM alive until the timer is
        // cancelled.
        mDaemon = Optional.of(new Timer(false));
        mDaemon.get().schedule(new TimerTask() {
            @Override
            public void run() {
                DebugUtilities.printTrace("Running ReadingSlotOccupationVerificationDaemon timer task");
                // Each fetched entry becomes a row marked by whether mUsername is among its
                // occupants.
                mDataManager.getReadingSlotAllocations(createReadingSlotAllocationsListener(selectedAllocations),
                                                       (entry) -> new ReadingSlotRow(entry, isOccupiedBySelf(mUsername, entry.getOccupants())),
                                                       ReadingSlotTabTitleFormatter.createTitleExtractor(mDateTimeFormatter),
                                                       () -> {},
                                                       10000L);
            }
        }, DAEMON_INITIAL_REFRESH_DELAY);
    }

    public void stop() {

        // Cancelling leaves mDaemon set, so calling stop again cancels the same timer again;
        // Timer.cancel permits repeated calls.
        mDaemon.ifPresent((daemon) -> {
            DebugUtilities.printTrace("Stopping ReadingSlotOccupationVerificationDaemon");
            daemon.cancel();
        });

    }

    public void dispose() {
        DebugUtilities.printTrace("Disposing ReadingSlotOccupationVerificationDaemon");
        stop();
    }

    final CallListener<ReadingSlotGroupModel> createReadingSlotAllocationsListener(final List<ReadingSlotAllocation> selectedAllocations) {
        return new CallAdapter<ReadingSlotGroupModel>() {
            @Override
            public void handleSuccess(final ReadingSlotGroupModel model) {
                // Rows are published before the check, so subscribers see the fresh selection even
                // when the dialog is not reopened.
                mReadingSlotRowsStream.onNext(extractSelectedRowsFromGroups(mUsername, model.getUnfilteredGroups()));

                // Example: a previous allocation matches a row now occupied by the user and
                // another person, so the check fails and the dialog is shown; it also fails when
                // the user occupies no matching row.
                if (!isAllAllocationsOnlySelectedBySelf(mUsername, model.getUnfilteredGroups(), selectedAllocations, mReadingSlotRowMatcher)) {
                    mController.showDialog();
                }
            }

            @Override
            public void handleException(final Exception exception) {
                // Failures are only logged: the dialog stays closed and nothing is retried.
                DebugUtilities.printException("Daemon error while loading reading slot allocations", exception);
            }
        };
    }
}
