/*
 * Answers billing information queries by building a fresh client from the session's current base
 * URL, username and session id on each call, so a changed session is used without rebuilding this
 * object. The set of supported major versions is fixed at construction and only answers version
 * checks; it does not affect how queries are made.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.collect.ImmutableSet;
import com.syrobex.billinginformationservice.lib.BillingInformationClient;
import com.syrobex.billinginformationservice.lib.BillingInformationService1;
import com.syrobex.billinginformationservice.lib.LatestBillingInformationService;
import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.Objects;

class BillingInformationServiceImpl implements LatestBillingInformationService {

    private final SessionInfoProvider mSessionInfoProvider;
    private final ImmutableSet<Integer> mSupportedVersions;

    public BillingInformationServiceImpl(SessionInfoProvider sessionsInfo, ImmutableSet<Integer> supportedVersions) {
        // Both arguments must be non-null. The version set is immutable, so later checks see
        // exactly the versions passed in.
        mSessionInfoProvider = Objects.requireNonNull(sessionsInfo);
        mSupportedVersions = Objects.requireNonNull(supportedVersions);
    }

    @Override
    public List<BillingInformation> getBillingInformation(String patientId) throws ServiceException {
        // A ServiceException from creating the client or from the query reaches the caller
        // unchanged.
        return createBillingInformationClient().getBillingInformation(patientId);
    }

    public boolean supportsMajorVersion(int majorVersion) {
        return mSupportedVersions.contains(majorVersion);
    }

    /**
     * Nothing is cached, so each query pays for creating a new client.
     */
    private BillingInformationService1 createBillingInformationClient() throws ServiceException {
        return BillingInformationClient.createBillingInformationServiceClient(
                mSessionInfoProvider.getBaseUrl(), mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
    }
}
