/*
 * Wraps another bidirectional facade so that most commands pass straight through, while report
 * open and close results and the listener callbacks coming back go through one shared event
 * filter. A successful openReport or closeReport is recorded on the filter after the delegate
 * returns. setListener hands the delegate a wrapper around the caller's listener. Each callback is
 * traced and run on the supplied executor, and reportOpened and reportClosed first ask that same
 * filter whether to drop the event. Only calls made through this wrapper are recorded, so opens or
 * closes issued on the delegate directly are never registered with the filter.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereListener;
import com.syrobex.rwl.integration.radwhere.bidirectional.filtering.BroadcastIRadWhereEventFilterImpl;
import com.syrobex.rwl.integration.radwhere.bidirectional.filtering.RadWhereEventFilter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class FilterableBiDirectionalRadWhere implements BiDirectionalRadWhereFacade {

    /**
     * Package-private and built here rather than passed in; the single instance is shared by the
     * facade methods that register calls and by the inner listener that asks whether to drop
     * events.
     */
    final RadWhereEventFilter mFilter;
    private final BiDirectionalRadWhereFacade mDelegate;
    /**
     * Executor on which every callback of the wrapped listener is dispatched.
     */
    private final Executor mRadWhereExecutor;

    public FilterableBiDirectionalRadWhere(final BiDirectionalRadWhereFacade delegate,
                                           final Executor radWhereExecutor) {

        // Null arguments fail here at construction instead of on the first forwarded call.
        mDelegate = Objects.requireNonNull(delegate);
        mRadWhereExecutor = Objects.requireNonNull(radWhereExecutor);

        mFilter = new BroadcastIRadWhereEventFilterImpl();
    }

    //
    // BiDirectionalRadWhereFacade Forwarding Methods
    //
    @Override
    public void load() throws RadWhereException {
        // Lifecycle, login and window calls are forwarded unchanged and never touch the filter.
        mDelegate.load();
    }

    @Override
    public void login(final String username, final String password) throws RadWhereException {
        mDelegate.login(username, password);
    }

    @Override
    public void logout() throws RadWhereException {
        mDelegate.logout();
    }

    @Override
    public void unload() throws RadWhereException {
        mDelegate.unload();
    }

    @Override
    public boolean openReport(final UniversalWorkflowItemId dicomResources) throws RadWhereException {

        // The delegate runs first; registration happens only when it returns true, so a failed
        // open, or an exception thrown by the delegate, leaves the filter unchanged.
        final boolean success = mDelegate.openReport(dicomResources);

        if (success) {
            BiDirectionalRadWhereUtilities.printTrace("Report was opened successfully in Radwhere: " + dicomResources);
            mFilter.registerOpenReportCall(dicomResources);
        }

        return success;
    }

    @Override
    public boolean closeReport(final boolean bCheckCloseApproval) throws RadWhereException {
        // Same order as openReport: the close is registered only after the delegate reports
        // success.
        final boolean success = mDelegate.closeReport(bCheckCloseApproval);

        if (success) {
            BiDirectionalRadWhereUtilities.printTrace("Report closed successfully in RadWhere ");
            mFilter.registerCloseReportCall();
        }

        return success;
    }

    @Override
    public boolean isMinimized() throws RadWhereException {
        return mDelegate.isMinimized();
    }

    @Override
    public void minimize() throws RadWhereException {
        mDelegate.minimize();
    }

    @Override
    public void maximize() throws RadWhereException {
        mDelegate.maximize();
    }

    @Override
    public ThirdPartyDictation getCurrentRadWhereDictation() {
        return mDelegate.getCurrentRadWhereDictation();
    }

    @Override
    public void setListener(final BiDirectionalRadWhereListener listener) {

        // The delegate only ever sees the wrapper, never the caller's listener. A null listener
        // throws NullPointerException from the wrapper constructor before the delegate is called.
        // Each call builds a new wrapper.
        mDelegate.setListener(new FilteredBiDirectionalRadWhereListener(listener, mRadWhereExecutor));
    }

    @Override
    public boolean addAccessionNumbers(final Collection<WorkflowItemId> accessionNums) throws RadWhereException {
        // Accession number changes are not registered with the filter, and the matching
        // accessionNumbersChanged callback is likewise forwarded without any filter check.
        return mDelegate.addAccessionNumbers(accessionNums);
    }

    @Override
    public boolean removeAccessionNumbers(final Collection<WorkflowItemId> accessionNums) throws RadWhereException {
        return mDelegate.removeAccessionNumbers(accessionNums);
    }

    @Override
    public boolean isReportOpen() {
        return mDelegate.isReportOpen();
    }

    /**
     * Non-static so its callbacks can read the enclosing mFilter, the same instance the facade
     * methods register on.
     */
    private class FilteredBiDirectionalRadWhereListener implements BiDirectionalRadWhereListener {

        private final BiDirectionalRadWhereListener mDelegateListener;
        /**
         * Shadows the outer field; setListener passes the outer executor, so both hold the same
         * instance.
         */
        private final Executor mRadWhereExecutor;

        public FilteredBiDirectionalRadWhereListener(final BiDirectionalRadWhereListener delegateListener,
                                                     final Executor radWhereExecutor) {

            mDelegateListener = Objects.requireNonNull(delegateListener);
            mRadWhereExecutor = Objects.requireNonNull(radWhereExecutor);
        }

        @Override
        public void userLoggedIn(final String userCode) {
            // The task returns null only to satisfy Callable<Void>. The method name passed
            // alongside labels the async task and appears in the failure log.
            runOnExecutor(() -> {
                BiDirectionalRadWhereUtilities.printTrace("userLoggedIn() callback with username: " + userCode);
                mDelegateListener.userLoggedIn(userCode);
                return null;
            }, "userLoggedIn");
        }

        @Override
        public void userLoggedOut(final String userCode) {
            runOnExecutor(() -> {
                BiDirectionalRadWhereUtilities.printTrace("userLoggedOut() callback with username: " + userCode);
                mDelegateListener.userLoggedOut(userCode);
                return null;
            }, "userLoggedOut");
        }

        @Override
        public void reportOpened(final String siteId,
                                 final ThirdPartyDictation dictation,
                                 final int optKeyFlags,
                                 final Boolean isAddendumEdit,
                                 final String serialNum,
                                 final String originalAccnum) {
            // The trace is written before the filter check, so events that end up ignored still
            // show in the trace.
            runOnExecutor(() -> {
                BiDirectionalRadWhereUtilities.printTrace("reportOpened() callback for [" +
                                                         dictation +
                                                         "] for site [" +
                                                         siteId +
                                                         "] with status [" +
                                                         optKeyFlags +
                                                         "] isAddendum [" +
                                                         isAddendumEdit +
                                                         "]");

                // The filter receives the dictation, so the open decision can depend on which
                // report was opened.
                if (mFilter.shouldIgnoreOpenEvent(dictation)) {
                    BiDirectionalRadWhereUtilities.printTrace("Ignoring " +
                                                             "reportOpened() event due to Broadcast IRadwhere " +
                                                             "configuration");
                    return null;
                }

                mDelegateListener.reportOpened(siteId,
                                                                   dictation,
                                                                   optKeyFlags,
                                                                   isAddendumEdit,
                                                                   serialNum,
                                                                   originalAccnum);
                return null;
            }, "reportOpened");
        }

        @Override
        public void reportClosed(final String siteId,
                                 final ThirdPartyDictation dictation,
                                 final int status,
                                 final Boolean isAddendum,
                                 final String psStudyInstanceUID,
                                 final String originalAccnum,
                                 final Integer optKeyFlags) {
            runOnExecutor(() -> {
                BiDirectionalRadWhereUtilities.printTrace("reportClosed() callback for [" +
                                                         dictation +
                                                         "] for site [" +
                                                         siteId +
                                                         "] " +
                                                         "with status [" +
                                                         status +
                                                         "]" +
                                                         " and impendingStatus [" +
                                                         optKeyFlags +
                                                         "] isAddendum [" +
                                                         isAddendum +
                                                         "]");
                // Unlike the open check, this takes no argument, so the decision rests only on the
                // filter's own state, not on which dictation closed.
                if (mFilter.shouldIgnoreCloseEvent()) {
                    BiDirectionalRadWhereUtilities.printTrace("Ignoring " +
                                                             "reportClosed() event due to Broadcast IRadwhere " +
                                                             "configuration");
                    return null;
                }

                // optKeyFlags is an Integer passed last here, whereas reportOpened takes it as an
                // int third argument.
                mDelegateListener.reportClosed(siteId,
                                                                   dictation,
                                                                   status,
                                                                   isAddendum,
                                                                   psStudyInstanceUID,
                                                                   originalAccnum,
                                                                   optKeyFlags);
                return null;
            }, "reportClosed");
        }

        @Override
        public void terminated() {
            // Termination is forwarded without consulting the filter.
            runOnExecutor(() -> {
                BiDirectionalRadWhereUtilities.printTrace("terminated() callback");
                mDelegateListener.terminated();
                return null;
            }, "terminated");
        }

        @Override
        public void accessionNumbersChanged(final ThirdPartyDictation dictation) {
            // Forwarded unfiltered; the facade never registers accession number calls on the
            // filter.
            runOnExecutor(() -> {
                BiDirectionalRadWhereUtilities.printTrace("accessionNumbersChanged() callback for [" +
                                                         dictation +
                                                         "]");
                mDelegateListener.accessionNumbersChanged(dictation);
                return null;
            }, "accessionNumbersChanged");
        }

        /**
         * Returns as soon as the task is handed to the executor, so the delegate's callback thread
         * does not wait. A failure in the wrapped listener is only logged and never reaches the
         * caller.
         */
        private void runOnExecutor(final Callable<Void> callableToExecute, final String listenerMethodName) {

            // Captures the listener method name so the log shows which callback failed.
            final Consumer<Throwable> exceptionHandlingConsumer = exception -> {
                DebugUtilities.printException("Failed to fire [" +
                                              listenerMethodName +
                                              "] on delegate listener",
                                              exception);
            };

            // The failure handler is attached after the task is submitted, and the event-thread
            // invoker is set on the returned handle.
            CallableUtilities.executeAsync(callableToExecute,
                                           listenerMethodName,
                                           mRadWhereExecutor)
                    .onException(exceptionHandlingConsumer)
                    .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        }
    }
}
