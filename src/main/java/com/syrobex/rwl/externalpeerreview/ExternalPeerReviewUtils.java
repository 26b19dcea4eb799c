/*
 * Static helpers for the external peer review flow. The two URL builders resolve the system's
 * address against the PACS base and append query parameters. They always add the session id, plus
 * the workstation and accession number for a single order's form. getWorkstationName supplies the
 * local host name for launches. getReadyToCloseCommand builds the three-choice prompt shown when a
 * patient record closes with a prior still waiting for review.
 */
package com.syrobex.rwl.externalpeerreview;

import HttpUtilities.UriBuilder;

import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Addresses of the external peer review system's pages, the browser window they are shown in, and
 * the command offered when a patient record closes with a review still pending.
 */
public final class ExternalPeerReviewUtils {

    private ExternalPeerReviewUtils() {
    }

    public static WebLauncher createWebLauncher() {
        return new WebLauncherInternetExplorer();
    }

    /**
     * The review form of one order. The system's address may be absolute or relative to the PACS.
     */
    public static URL buildPeerReviewUrl(URL baseUrl, String externalPeerReviewUrl,
            PeerReviewSessionInfo sessionInfo, String pacsWorkstationName, String accessionNumber)
            throws MalformedURLException {
        // new URL(base, spec) keeps an absolute spec as it is and resolves a relative one against
        // the base's directory. Only then are sessionId, workstation and accession appended as
        // parameters.
        return new UriBuilder(new URL(baseUrl, externalPeerReviewUrl))
                .addParameter("sessionId", sessionInfo.getSessionId())
                .addParameter("workstation", pacsWorkstationName)
                .addParameter("accession", accessionNumber)
                .getUrl();
    }

    /**
     * The reviewer's worklist in the external system.
     */
    public static URL buildPeerReviewWorklistUrl(URL baseUrl, String externalPeerReviewUrl,
            PeerReviewSessionInfo sessionInfo) throws MalformedURLException {
        return new UriBuilder(new URL(baseUrl, externalPeerReviewUrl))
                .addParameter("sessionId", sessionInfo.getSessionId())
                .getUrl();
    }

    /**
     * The name the external system is told the review comes from: this workstation's host name.
     */
    static String getWorkstationName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            DebugUtilities.printException("Unable to find the workstation name", e);
            // When the host cannot be resolved, an empty name is returned, so a launch still goes
            // ahead.
            return "";
        }
    }

    /**
     * Closing goes ahead without the review; "Review Now" shows the prior and opens its review
     * form; cancelling shows the prior.
     */
    static ReadyToCloseCommand getReadyToCloseCommand(final ExternalPeerReview peerReview,
            final ExternalPeerReviewLaunchManager launchManager, final PatientOrderTableInterface tableInterface) {
        // Read once, so that every option acts on the same accession number.
        final String accessionNumber = peerReview.getAccessionNumber();
        return new ReadyToCloseCommand() {
            @Override
            public String[] getDialogOptionLabels() {
                return new String[] {"Skip Peer Review", "Review Now", "Cancel"};
            }

            @Override
            public void close() {
                // Closing only logs; the review is left undone.
                DebugUtilities.printTrace("Closing without the peer review of prior Acc# " + accessionNumber);
            }

            @Override
            public void cancelWithAction() {
                // cancel runs first, so the prior is selected in the table before its review form
                // is opened.
                cancel();
                launchManager.assignPeerReviewIdForOrder(accessionNumber, peerReview);
                launchManager.doPeerReview(accessionNumber, getWorkstationName());
            }

            @Override
            public void cancel() {
                tableInterface.selectWorklistOrder(accessionNumber);
            }
        };
    }
}
