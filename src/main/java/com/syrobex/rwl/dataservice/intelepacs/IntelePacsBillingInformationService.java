/*
 * Exposes the session's billing information through the version 1 interface, backed by one live
 * service built at construction from the session provider and version set. When the set lacks
 * version 1, the getter throws IllegalStateException instead of returning an empty Optional, so
 * any Optional it returns holds a value.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.collect.ImmutableSet;
import com.syrobex.billinginformationservice.lib.BillingInformationService1;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.dataservice.BillingInformationService;

import java.util.Optional;

public class IntelePacsBillingInformationService implements BillingInformationService {

    private final BillingInformationServiceImpl mLiveService;

    public IntelePacsBillingInformationService(SessionInfoProvider sessionInfo, ImmutableSet<Integer> supportedMajorVersion) {
        this.mLiveService = new BillingInformationServiceImpl(sessionInfo, supportedMajorVersion);
    }

    @Override
    public Optional<BillingInformationService1> getBillingInformationService1() {
        if (!mLiveService.supportsMajorVersion(1)) {
            throw new IllegalStateException("We should at least support version 1 of the BillingInformationProtocol.");
        }
        return Optional.of(mLiveService);
    }
}
