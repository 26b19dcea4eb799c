/*
 * Combines the worklist calls inherited from WorklistServicesDelegate over a provider with fixed
 * service properties and a fixed set of supported major versions given at construction.
 */
package com.syrobex.rwl.dataservice;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;

import java.util.Map;
import java.util.Set;

public class EnhancedWorklistServicesImpl extends WorklistServicesDelegate implements EnhancedWorklistServices {

    private final Map<String, Object> mServiceProperties;
    private final Set<Integer> mSupportedMajorVersions;

    public EnhancedWorklistServicesImpl(
        WorklistServicesProvider delegate,
        Map<String, Object> serviceProperties,
        Set<Integer> supportedMajorVersions
    ) {
        super(delegate);
        // Not null-checked, unlike the properties; e.g. with {1, 2}, isVersionSupported(2) is true
        // and isVersionSupported(3) is false.
        mSupportedMajorVersions = supportedMajorVersions;

        mServiceProperties = CollectionUtilities.finalMap(Preconditions.checkNotNull(serviceProperties));
    }

    @Override
    public Map<String, Object> getServiceProperties() {
        return mServiceProperties;
    }

    @Override
    public boolean isVersionSupported(int majorVersion) {
        return mSupportedMajorVersions.contains(majorVersion);
    }

    /**
     * Does nothing: this class keeps no data service.
     */
    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
    }
}
