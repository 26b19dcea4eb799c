/*
 * Gathers what the external peer review feature needs: the session provider, site configuration,
 * reviewer RIS id, local order state tracker and date formatter. It also owns the service wrapper
 * and worklist built from them. The constructor starts an asynchronous login whose callbacks are
 * handed Invoker.EVENT_THREAD_INVOKER. A successful login stores the peer review session info, and
 * that stored value alone makes isFeatureAvailable true. A failed login leaves it null and
 * disables the worklist. close closes the worklist and logs out asynchronously, but only when a
 * login has succeeded.
 */
package com.syrobex.rwl.externalpeerreview;

import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.externalpeerreviewservice.lib.ExternalPeerReviewService1;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.concurrent.Callable;

/**
 * Wrapper class to hold the external peer review worklist, service, and related
 * state
 */
public class ExternalPeerReviewFeatureState {

    private final SessionInfoProvider mSessionInfoProvider;

    private final ExternalPeerReviewService1 mPeerReviewService1;


    private final String mReviewerRisId;
    private final LocalOrderStateTracker mLocalOrderStateTracker;

    /**
     * Built with a reference to this state object, and the login failure handler calls disable on
     * it.
     */
    final ExternalPeerReviewWorklist mExternalPeerReviewWorklist;
    private final DateTimeFormatter mDateTimeFormatter;

    /**
     * Stays null until login succeeds and is set back to null if login fails. It is written from
     * the login callbacks.
     */
    PeerReviewSessionInfo mPeerReviewSessionInfo = null;

	private final SiteConfiguration mSiteConfiguration;

    public ExternalPeerReviewFeatureState(SessionInfoProvider sessionInfoProvider,
                                          SiteConfiguration siteConfiguration,
                                          String reviewerRisId,
                                          LocalOrderStateTracker localOrderStateTracker,
                                          DateTimeFormatter dateTimeFormatter) {
        super();

        mSessionInfoProvider = sessionInfoProvider;

        mSiteConfiguration = siteConfiguration;

        mReviewerRisId = reviewerRisId;
        mLocalOrderStateTracker = localOrderStateTracker;

        // The service wrapper takes the provider's base URL, username and session id tracker. Here
        // sessionInfoProvider and mSessionInfoProvider refer to the same object.
        mPeerReviewService1 = new ExternalPeerReviewServiceWrapper(
                mSessionInfoProvider.getBaseUrl(),
                sessionInfoProvider.getUsername(),
                mSessionInfoProvider.getSessionIdTracker()
        );

        // The worklist must exist before loginToPeerReviewAsync is called, because the login
        // failure handler calls disable on it.
        this.mExternalPeerReviewWorklist = new ExternalPeerReviewWorklist(this);
        this.mDateTimeFormatter = dateTimeFormatter;

        // Returns without waiting for the login, so isFeatureAvailable stays false until the
        // success handler stores the session info.
        loginToPeerReviewAsync();
    }

    public void close() {
        // If no login has succeeded, close returns without closing the worklist or logging out.
        if (!this.isFeatureAvailable()) {
            return;
        }

        getExternalPeerReviewWorklist().close();
        CallableUtilities.execute(
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        DebugUtilities.printTrace("Log out External Peer Review system ");
                        long startTime = System.currentTimeMillis();

                        // Logs out with whatever session info the field holds when the callable
                        // runs.
                        getPeerReviewService1().logout(mPeerReviewSessionInfo);

                        DebugManager.getDefault().printTrace(">> Logging out External Peer Review system  took: " +
                                (System.currentTimeMillis() - startTime) + " ms.");
                        return true;
                    }
                },
                new CallAdapter() {
                    @Override
                    public void handleException(Exception theException) {
                        DebugUtilities.printException("Error while logging out Peer Review System", theException);
                    }
                },
                Invoker.EVENT_THREAD_INVOKER
        );
    }

    public SessionInfoProvider getSessionInfoProvider() {
        return mSessionInfoProvider;
    }

    /**
     * False both while the login is still in progress and after it has failed.
     */
    public boolean isFeatureAvailable() {
        return mPeerReviewSessionInfo != null;
    }

    public PeerReviewSessionInfo getPeerReviewSessionInfo() {
        return mPeerReviewSessionInfo;
    }

    public LocalOrderStateTracker getLocalOrderStateTracker() {
        return mLocalOrderStateTracker;
    }

    public ExternalPeerReviewService1 getPeerReviewService1() {
        return mPeerReviewService1;
    }

    public String getExternalPeerReviewSystemUrl() {
        return mSiteConfiguration.getExternalPeerReviewSystemUrl();
    }

    public Hl7OrderStatusConfig getOrderStatusConfig() {
        return mSiteConfiguration.getOrderStatusConfig();
    }

    public String getReviewerRisId() {
        return mReviewerRisId;
    }

    public DateTimeFormatter getDateTimeFormatter() {
        return mDateTimeFormatter;
    }

    public ExternalPeerReviewWorklist getExternalPeerReviewWorklist() {
        return mExternalPeerReviewWorklist;
    }


    /**
     * The callable logs in and traces how long it took. On success the returned session info is
     * stored. On failure the exception is logged, the session info is cleared and the worklist is
     * disabled.
     */
    private void loginToPeerReviewAsync() {
        CallableUtilities.execute(
                new Callable<PeerReviewSessionInfo>() {
                    @Override
                    public PeerReviewSessionInfo call() throws Exception {
                        DebugUtilities.printTrace("Loggin to External Peer Review system ");
                        long startTime = System.currentTimeMillis();

                        PeerReviewSessionInfo peerReviewSessionInfo = getPeerReviewService1().login();

                        DebugManager.getDefault().printTrace(">> Logging to External Peer Review system  took: " +
                                (System.currentTimeMillis()  - startTime) + " ms.");

                        return peerReviewSessionInfo;
                    }
                },
                new CallAdapter<PeerReviewSessionInfo>() {
                    @Override
                    public void handleSuccess(final PeerReviewSessionInfo result) {
                        mPeerReviewSessionInfo = result;
                    }

                    @Override
                    public void handleException(Exception theException) {
                        DebugUtilities.printException("Could not login Peer Review System", theException);
                        // The explicit null keeps isFeatureAvailable false after a failure.
                        mPeerReviewSessionInfo = null;
                        mExternalPeerReviewWorklist.disable();
                    }
                },
                Invoker.EVENT_THREAD_INVOKER
        );
    }
}
