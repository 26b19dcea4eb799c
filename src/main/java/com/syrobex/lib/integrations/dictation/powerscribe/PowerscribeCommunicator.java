/*
 * Exposes a dictation bridge as blocking calls, each wrapped in a Callable and run by
 * callServiceExceptionMethod. That method drops every request, returning null, until initialize
 * has loaded the native library. Most wrappers then turn a null result into a fixed default such
 * as -1, 0, false, an empty set or an empty string. Commands that change a report's state use
 * EventGeneratingCommand, which first registers with the shared notification filter the
 * notification the command is expected to trigger. initialize must succeed before any other call
 * reaches the bridge.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.CallableExecutor;
import com.syrobex.rwl.integration.SynchronousCallableExecutor;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribeDictation;
import GuiUtilities.Event.EventQueueUtilities;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;

public class PowerscribeCommunicator {

    /**
     * Current-report id that isReportOpened treats as no open report, alongside the -1 that
     * getCurrentReport returns when no answer comes back.
     */
    public static final int NO_REPORT_OPENED = 0;
    final PowerscribeBridgeInterface mPowerScribe;
    final BiDirectionalPowerScribeNotificationFiltering mNotificationFiltering;
    private final CallableExecutor mMethodExecutor;
    /**
     * Written by initialize and read by every wrapped call; volatile so that a load finished on
     * one thread is seen by calls made from others.
     */
    private volatile boolean mIsLoaded = false;

    public PowerscribeCommunicator(PowerscribeBridgeInterface powerScribe,
                                   BiDirectionalPowerScribeNotificationFiltering notificationFiltering) {
        mNotificationFiltering = notificationFiltering;
        // Every wrapped call in callServiceExceptionMethod goes through this single executor.
        mMethodExecutor = new SynchronousCallableExecutor();
        mPowerScribe = powerScribe;
    }

    public void login(final String url, final String username, final String password) throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Object>() {
            public Object call() throws Exception {
                mPowerScribe.login(url, username, password);
                return null;
            }
        });
    }

    public void logoff() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Object>() {
            public Object call() throws Exception {
                mPowerScribe.logoff();
                return null;
            }
        });
    }

    public PowerscribeDictation createNewReport(final boolean isInvisible, final String... accessionList) throws
            PowerscribeException {
        // The report does not exist yet, so the CREATED notification is registered under the fixed
        // id -1 rather than a looked-up id; the explicit-id constructor also avoids querying
        // getCurrentReport.
        return callServiceExceptionMethod(new PowerscribeCommunicator.EventGeneratingCommand<PowerscribeDictation>(
                ReportNotification2.CREATED, -1) {
            @Override
            protected PowerscribeDictation executeCommand(int mroId) throws PowerscribeException {
                return mPowerScribe.createNewReport(isInvisible, accessionList);
            }
        });
    }

    public void completeCurrentReport() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Object>() {
            public Object call() throws Exception {
                mPowerScribe.completeCurrentReport();
                return null;
            }
        });
    }

    public void signCurrentReport() throws PowerscribeException {
        // The one-argument constructor queries getCurrentReport while the command is built, before
        // it runs; the bridge call made is completeCurrentReport, and SIGNED is the notification
        // registered under that id.
        callServiceExceptionMethod(new PowerscribeCommunicator.EventGeneratingCommand<Void>(
                ReportNotification2.SIGNED) {
            @Override
            protected Void executeCommand(int mroId) throws PowerscribeException {
                printTrace("Signing current report mroId:" + mroId);
                mPowerScribe.completeCurrentReport();
                return null;
            }
        });
    }

    public void saveCurrentReport(final String reason) throws PowerscribeException {
        // reason is used only in the trace message; the id comes from getCurrentReport at
        // construction.
        callServiceExceptionMethod(new EventGeneratingCommand<Void>(ReportNotification2.SAVED) {
            @Override
            protected Void executeCommand(int mroId) throws PowerscribeException {
                printTrace("Saving current report (mroId:" + mroId + ") in the process of " + reason);
                mPowerScribe.saveCurrentReport();
                return null;
            }
        });
    }

    public boolean closeAndSaveCurrentReport() throws PowerscribeException {
        // Boolean.TRUE.equals maps a null result, for example when the library is not loaded, to
        // false.
        return Boolean.TRUE.equals(callServiceExceptionMethod(new PowerscribeCommunicator.EventGeneratingCommand<Boolean>(
                ReportNotification2.CLOSED) {
            @Override
            protected Boolean executeCommand(int mroId) throws PowerscribeException {
                printTrace("Automatically saving report mroId:" + mroId + " before closing");
                // The report is saved before it is closed, so a failure while saving means
                // closeCurrentReport is never reached.
                mPowerScribe.saveCurrentReport();
                printTrace("Closing current report mroId:" + mroId);
                return mPowerScribe.closeCurrentReport();
            }
        }));
    }

    public boolean closeCurrentReport() throws PowerscribeException {
        return Boolean.TRUE.equals(callServiceExceptionMethod(new PowerscribeCommunicator.EventGeneratingCommand<Boolean>(
                ReportNotification2.CLOSED) {
            @Override
            protected Boolean executeCommand(int mroId) throws PowerscribeException {
                printTrace("Closing current report mroId:" + mroId);
                return mPowerScribe.closeCurrentReport();
            }
        }));
    }

    public void deleteReport(final int mroId) throws PowerscribeException {
        // The id is passed explicitly, so deleting a report other than the current one registers
        // DELETED under the right id; the inner parameter receives this same value.
        callServiceExceptionMethod(new EventGeneratingCommand<Void>(ReportNotification2.DELETED, mroId) {
            @Override
            protected Void executeCommand(int mroId) throws PowerscribeException {
                mPowerScribe.deleteReport(mroId);
                return null;
            }
        });
    }

    public void show() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Object>() {
            public Object call() throws Exception {
                mPowerScribe.show();
                return null;
            }
        });
    }

    public void hide() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Object>() {
            public Object call() throws Exception {
                mPowerScribe.hide();
                return null;
            }
        });
    }

    public void editReport(final int mroId) throws PowerscribeException {
        callServiceExceptionMethod(new EventGeneratingCommand<Void>(ReportNotification2.OPENED, mroId) {
            @Override
            protected Void executeCommand(int mroId) throws PowerscribeException {
                mPowerScribe.editReport(mroId);
                return null;
            }
        });
    }

    public ImmutableSet<String> uniqueIDToAccession(final int mroId) throws PowerscribeException {
        return callServiceExceptionMethod(new Callable<ImmutableSet<String>>() {
            public ImmutableSet<String> call() throws Exception {
                return mPowerScribe.uniqueIDToAccession(mroId);
            }
        });
    }

    public ImmutableSet<Integer> accessionToUniqueID(final String accession) throws PowerscribeException {
        ImmutableSet<Integer> uniqueIds = callServiceExceptionMethod(new Callable<ImmutableSet<Integer>>() {
            public ImmutableSet<Integer> call() throws Exception {
                return mPowerScribe.accessionToUniqueID(accession);
            }
        });
        // A null comes back when the library is not loaded or initialization failed, and is turned
        // into an empty set so callers can iterate without a null check.
        if (uniqueIds == null) {
            return ImmutableSet.of();
        } else {
            return uniqueIds;
        }
    }

    public int getIsVisible() throws PowerscribeException {
        Integer isVisible = callServiceExceptionMethod(new Callable<Integer>() {
            public Integer call() throws Exception {
                return mPowerScribe.getIsVisible();
            }
        });
        // -1 signals that no answer was obtained, not a visibility state from the bridge.
        if (isVisible == null) {
            return -1;
        } else {
            return isVisible;
        }
    }

    public int getCurrentReport() throws PowerscribeException {
        Integer currentReport = callServiceExceptionMethod(new Callable<Integer>() {
            public Integer call() throws Exception {
                return mPowerScribe.getCurrentReport();
            }
        });
        // -1 means no answer; isReportOpened relies on this value.
        if (currentReport == null) {
            return -1;
        } else {
            return currentReport;
        }
    }

    public boolean isReportOpened() throws PowerscribeException {
        int currentReport = getCurrentReport();
        // Example: 0 or -1 gives false, while 42 gives true; with the library not loaded
        // getCurrentReport yields -1, so this reports no open report.
        return !(currentReport == NO_REPORT_OPENED || currentReport == -1);
    }

    public Collection<Integer> getReportsByAccession(final String accessionNumber) throws PowerscribeException {
        Set<Integer> reportList = callServiceExceptionMethod(new Callable<Set<Integer>>() {
            public Set<Integer> call() throws Exception {
                return mPowerScribe.getReportsByAccessionNumber(accessionNumber);
            }
        });
        // Same null-to-empty-set rule as accessionToUniqueID.
        return reportList == null ? ImmutableSet.<Integer>of() : reportList;
    }

    public void disableUiElements() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Object>() {
            public Object call() throws Exception {
                mPowerScribe.disableUiElements();
                return null;
            }
        });
    }

    public void setUserProfile(final UserProfileType type, final boolean enabled) throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Object>() {
            public Object call() throws Exception {
                mPowerScribe.setUserProfile(type, enabled);
                return null;
            }
        });
    }

    public boolean getUserProfile(final UserProfileType type) throws PowerscribeException {
        Boolean profile = callServiceExceptionMethod(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return mPowerScribe.getUserProfile(type);
            }
        });
        // With no answer the profile reads as disabled.
        if (profile == null) {
            return false;
        } else {
            return profile;
        }
    }

    public int getCurrentAudioLength() throws PowerscribeException {
        Integer audioLength = callServiceExceptionMethod(new Callable<Integer>() {
            public Integer call() throws Exception {
                return mPowerScribe.getCurrentAudioLength();
            }
        });
        // No answer is reported as an audio length of 0.
        if (audioLength == null) {
            return 0;
        } else {
            return audioLength;
        }
    }

    public ReportText getReportText(final int mroId) throws PowerscribeException {
        ReportText reportText = callServiceExceptionMethod(new Callable<ReportText>() {
            public ReportText call() throws Exception {
                return mPowerScribe.getReportText(mroId);
            }
        });
        if (reportText == null) {
            // No answer becomes empty text of type NONE instead of null.
            return new ReportText("", ReportTextType.NONE);
        } else {
            return reportText;
        }
    }

    public String getLeadingAccessionNumber(final int mroId) throws PowerscribeException {
        // No default is applied here, so this returns null when the library is not loaded.
        return callServiceExceptionMethod(new Callable<String>() {
            public String call() throws Exception {
                return mPowerScribe.getLeadingAccessionNumber(mroId);
            }
        });
    }

    public String getReportState(final int mroId) throws PowerscribeException {
        // Like getLeadingAccessionNumber, may return null when no answer is obtained.
        return callServiceExceptionMethod(new Callable<String>() {
            public String call() throws Exception {
                return mPowerScribe.getReportState(mroId);
            }
        });
    }

    public boolean isAddendum(final int mroId) throws PowerscribeException {
        Boolean isAddendum = callServiceExceptionMethod(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return mPowerScribe.isAddendum(mroId);
            }
        });
        // No answer is treated as not an addendum.
        return isAddendum != null && isAddendum;
    }

    public String getPatientId(final int mroId) throws PowerscribeException {
        // May return null when no answer is obtained.
        return callServiceExceptionMethod(new Callable<String>() {
            public String call() throws Exception {
                return mPowerScribe.getPatientId(mroId);
            }
        });
    }

    public int getCurrentUserId() throws PowerscribeException {
        Integer currentUserId = callServiceExceptionMethod(new Callable<Integer>() {
            public Integer call() throws Exception {
                return mPowerScribe.getCurrentUserId();
            }
        });
        // -1 means no answer was obtained.
        if (currentUserId == null) {
            return -1;
        } else {
            return currentUserId;
        }
    }

    public String getSignatorId(final int mroId) throws PowerscribeException {
        String signatoryId = callServiceExceptionMethod(new Callable<String>() {
            public String call() throws Exception {
                return mPowerScribe.getSignatorId(mroId);
            }
        });
        // No answer becomes an empty string.
        if (signatoryId == null) {
            return "";
        } else {
            return signatoryId;
        }
    }

    /**
     * Loads the bridge and sets the flag that callServiceExceptionMethod checks. On
     * UnsatisfiedLinkError the flag is set to false and the error rethrown to the caller; any
     * other failure propagates and leaves the flag unchanged.
     */
    public void initialize() {
        try {
            mPowerScribe.load();
            mIsLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            mIsLoaded = false;
            throw e;
        }
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * Gate and exception adapter for every wrapped call. Not loaded: logs a warning and returns
     * null. InitializationException: logged and null returned. PowerscribeException: rethrown
     * unchanged. Any other Throwable, errors included, is wrapped in a RuntimeException.
     */
    private <T> T callServiceExceptionMethod(Callable<T> method) throws PowerscribeException {
        try {
            if (!isLoaded()) {
                DebugManager.getDefault()
                        .printWarning("PowerScribeCommunicator: Ignoring request to PowerScribe since the " +
                                "native library was not loaded yet.");
                return null;
            }
            return mMethodExecutor.execute(method);
        } catch (InitializationException e) {
            DebugManager.getDefault().printException("There was an exception initializing PowerScribe.", e);
        } catch (PowerscribeException e) {
            throw e;
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        // Reached only after an InitializationException has been logged.
        return null;
    }

    /**
     * Inner class, so it uses the outer instance's notification filter and getCurrentReport. The
     * report id and notification are fixed when the command is constructed.
     */
    private abstract class EventGeneratingCommand<R> implements Callable<R> {

        private final ReportNotification2 mNotification;
        private final int mMroId;

        private EventGeneratingCommand(ReportNotification2 notification, int mroId) {
            mNotification = notification;
            mMroId = mroId;
        }

        /**
         * Declares PowerscribeException because getCurrentReport runs here on the calling thread,
         * before the executor runs the command; if the library is not loaded the id becomes -1.
         */
        EventGeneratingCommand(ReportNotification2 notification) throws PowerscribeException {
            this(notification, getCurrentReport());
        }

        @Override
        public R call() throws PowerscribeException {
            // Checked before anything is registered, so a call on the event dispatcher thread is
            // stopped before it changes the filter.
            EventQueueUtilities.ensureNotEventDispatcherThread();

            // Registered before the bridge call so a notification raised while the command runs is
            // already known to the filter.
            mNotificationFiltering.addNotificationToIgnore(mMroId, mNotification);

            try {
                // When the notification belongs to MARK_AS_DICTATED_NOTIFICATIONS, the whole set
                // is also registered for the same id.
                if (BiDirectionalPowerScribeNotificationFiltering.MARK_AS_DICTATED_NOTIFICATIONS
                        .contains(mNotification)) {
                    mNotificationFiltering.addNotificationToIgnore(mMroId, BiDirectionalPowerScribeNotificationFiltering.MARK_AS_DICTATED_NOTIFICATIONS);
                }
                return executeCommand(mMroId);
            } catch (PowerscribeException e) {
                // Only a PowerscribeException reaches this; the same id and notification are
                // passed to filterNotification and the exception is rethrown. Runtime exceptions
                // skip this step.
                mNotificationFiltering.filterNotification(mMroId, mNotification);
                throw e;
            }

        }

        /**
         * Receives the id fixed at construction; implementations may ignore it, as createNewReport
         * does.
         */
        protected abstract R executeCommand(int mroId) throws PowerscribeException;
    }
}
