/*
 * Wires the reading slot dialog into the worklist as a feature. The constructor builds a dialog
 * controller from the preferences, a data manager over the service, the session's username, the
 * logout runnable, a matcher chosen by the service's reading slot policy and the date formatter.
 * It then connects an event mux to the main window and the session tracker. The mux's one consumer
 * shows the dialog on activation and closes it on session invalidation, and the worklist tab
 * extender shares the same controller.
 */
package com.syrobex.rwl.readingslot;

import static com.syrobex.rwl.readingslot.ReadingSlotAllocationMatcherFactory.createReadingSlotAllocationMatcher;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.readingslotservice.lib.ReadingSlotPolicy;
import com.syrobex.rwl.dataservice.ReadingSlotService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.rwl.readingslot.ReadingSlotEventMux.ReadingSlotEventConsumer;

import java.awt.Window;

public class ReadingSlotFeature extends InteleWorklistFeature {

    static final String READING_SLOT_SHOW_AVAILABLE_SEATS_ONLY_KEY = "Show only available seats";
    private final static String READING_SLOT_TABLE_PREFERENCE_KEY = "Reading Slot Table";
    private final static String FEATURE_NAME = "ReadingSlot";
    /**
     * Policies accepted by isPolicySupported; any other policy, null included, gives false.
     */
    private static final ImmutableSet<ReadingSlotPolicy> SUPPORTED_POLICIES =
            ImmutableSet.of(ReadingSlotPolicy.ForcedSingleUnoccupiedAllocation,
                            ReadingSlotPolicy.ForcedSingleUnoccupiedAllocationVariedShifts);

    final ReadingSlotDialogController mController;
    private final ReadingSlotEventMux mEventMux;

    public ReadingSlotFeature(final Window mainWindow, final PreferenceNodeInterface userPreferences,
                              final SessionInfoProvider sessionInfoProvider, final ReadingSlotService readingSlotService,
                              final Runnable loggedOutRunner, final DateTimeFormatter dateTimeFormatter) {
        super(FEATURE_NAME);
        // The policy is read from the service once, here, so the matcher stays fixed for the
        // feature's lifetime.
        mController = new ReadingSlotDialogController(mainWindow, userPreferences, READING_SLOT_TABLE_PREFERENCE_KEY,
                                                      new ReadingSlotDataManager(readingSlotService),
                                                      sessionInfoProvider.getUsername(), loggedOutRunner,
                                                      createReadingSlotAllocationMatcher(readingSlotService.getReadingSlotService1()
                                                                                                           .getReadingSlotPolicy()),
                                                      dateTimeFormatter);
        // Adapts the window to ListenableComponent, so the mux can register its component listener
        // on the main window without depending on Window.
        mEventMux = new ReadingSlotEventMux((listener) -> {
            mainWindow.addComponentListener(listener);
        }, sessionInfoProvider.getSessionIdTracker());
        mEventMux.onEvent(buildEventConsumer());
    }

    public static boolean isPolicySupported(final ReadingSlotPolicy policy) {
        return SUPPORTED_POLICIES.contains(policy);
    }

    @Override
    public WorklistTabExtender createWorklistTabExtender() {
        return new ReadingSlotWorklistTabExtender(mController);
    }

    /**
     * Each call returns a new consumer bound to mController; the constructor registers exactly
     * one.
     */
    private ReadingSlotEventConsumer buildEventConsumer() {
        return new ReadingSlotEventConsumer() {

            @Override
            public void processReadingSlotActivationEvent() {
                mController.showDialog();
            }

            @Override
            public void processSessionIdInvalidationEvent() {
                mController.closeDialog();

            }
        };
    }
}
