/*
 * Routes legacy worklist calls to whatever WorklistServices1 object the provider returns at the
 * moment of each call, and answers version questions from a fixed set supplied at construction.
 * Operations beyond version 1 test the runtime type of the fetched services: queryWithoutReports
 * needs WorklistServices3 and getServiceProperties needs WorklistServices2.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.legacy.LegacyVersionedWorklistServices;
import com.syrobex.rwl.dataservice.legacy.LegacyWorklistServicesProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices2;
import com.syrobex.worklistservice.lib.WorklistServices3;

import java.util.List;
import java.util.Map;

public final class LegacyVersionedWorklistServicesImpl implements LegacyVersionedWorklistServices {

    /**
     * isVersionSupported reads only this set; it does not inspect the services the provider
     * returns.
     */
    private final ImmutableSet<Integer> mSupportedVersions;
    private final LegacyWorklistServicesProvider mServicesProvider;

    public LegacyVersionedWorklistServicesImpl(ImmutableSet<Integer> supported,
            LegacyWorklistServicesProvider servicesProvider) {
        mSupportedVersions = Preconditions.checkNotNull(supported);
        mServicesProvider = Preconditions.checkNotNull(servicesProvider);
    }

    @Override
    public List<MatchResult<Integer>> getOrderCount(List<Match> matches) throws ServiceException {
        return getWorklistServices().getOrderCount(matches);
    }

    @Override
    public MatchResult<WorklistQueryResult> query(Match match) throws ServiceException {
        return getWorklistServices().query(match);
    }

    @Override
    public MatchResult<WorklistQueryResult> queryWithoutReports(Match match) throws ServiceException {
        // A missing WorklistServices3 surfaces as IllegalStateException, not ServiceException. The
        // check and the cast each fetch from the provider, so the cast relies on both fetches
        // returning the same kind of object.
        Preconditions.checkState(getWorklistServices() instanceof WorklistServices3);
        return ((WorklistServices3) getWorklistServices()).queryWithoutReports(match);
    }

    @Override
    public Map<String, Object> getServiceProperties() throws ServiceException {
        // Here a missing interface is reported as a checked ServiceException instead.
        if (!(getWorklistServices() instanceof WorklistServices2)) {
            throw new ServiceException("Service does not service properties");
        }
        return ((WorklistServices2) getWorklistServices()).getServiceProperties();
    }

    private WorklistServices1 getWorklistServices() throws ServiceException {
        return mServicesProvider.getWorklistServices();
    }

    @Override
    public boolean isVersionSupported(int protocolVersion) {
        return mSupportedVersions.contains(protocolVersion);
    }
}
