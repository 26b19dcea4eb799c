/*
 * Implements the external peer review API by handing each call to a new proxy. The proxy is built
 * from a shared Service description, the stored base address and user name, and the session id
 * read from the tracker at the time of the call. The Service names the worklist service path,
 * prefers Hessian, accepts Hessian or Burlap, and speaks only the protocol defined below. Nothing
 * is cached between calls, so a renewed session id takes effect on the next request.
 */
package com.syrobex.rwl.externalpeerreview;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.externalpeerreview.PeerReviewAssignment;
import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;
import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.externalpeerreviewservice.lib.ExternalPeerReviewService1;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Reaches the external peer review system through the PACS worklist service. Each call opens the
 * client with the session id current at that time.
 */
public class ExternalPeerReviewServiceWrapper implements ExternalPeerReviewService1 {

    /**
     * Shared by all instances; the user name and session are supplied only when each proxy is
     * made.
     */
    private static final Service SERVICE = new Service("WorklistService/WorklistService",
            HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[] {HessianSerializationProtocol1.getInstance(),
                BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new ExternalPeerReviewProtocol1[] {ExternalPeerReviewProtocol1.INSTANCE}));

    private final URL mBaseUrl;
    private final String mUsername;
    private final SessionIdTracker mSessionIdTracker;

    public ExternalPeerReviewServiceWrapper(URL baseUrl, String username, SessionIdTracker sessionIdTracker) {
        mBaseUrl = baseUrl;
        mUsername = username;
        mSessionIdTracker = sessionIdTracker;
    }

    @Override
    public PeerReviewSessionInfo login() throws ServiceException {
        return getService().login();
    }

    @Override
    public void logout(PeerReviewSessionInfo sessionInfo) throws ServiceException {
        getService().logout(sessionInfo);
    }

    @Override
    public PeerReviewQuota getPeerReviewQuota(PeerReviewSessionInfo sessionInfo) throws ServiceException {
        return getService().getPeerReviewQuota(sessionInfo);
    }

    @Override
    public PeerReviewAssignment getPeerReviewAssignment(PeerReviewSessionInfo sessionInfo, String patientId,
            String accessionNumber) throws ServiceException {
        return getService().getPeerReviewAssignment(sessionInfo, patientId, accessionNumber);
    }

    private ExternalPeerReviewService1 getService() throws ServiceException {
        // A new proxy is made for each call, and any ServiceException from building it reaches the
        // caller of the API method. The cast relies on the protocol list naming
        // ExternalPeerReviewService1 as its API.
        return (ExternalPeerReviewService1) SERVICE.createProxy(mBaseUrl, mUsername, mSessionIdTracker.getSessionId());
    }

    /**
     * Version 1 of the external peer review protocol.
     */
    public static final class ExternalPeerReviewProtocol1 extends AbstractApplicationProtocol<ExternalPeerReviewService1> {
        /**
         * The only instance, since the constructor is private.
         */
        public static final ExternalPeerReviewProtocol1 INSTANCE = new ExternalPeerReviewProtocol1();

        private ExternalPeerReviewProtocol1() {
        }

        @Override
        public Class<ExternalPeerReviewService1> getServiceApi() {
            // The interface that the proxies built from SERVICE implement.
            return ExternalPeerReviewService1.class;
        }

        @Override
        public String getMinorVersion() {
            return "0";
        }
    }
}
