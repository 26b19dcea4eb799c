/*
 * Wraps an EnhancedWorklistServices. The base delegate receives a provider that always returns the
 * same delegate, and the two extra calls go to the stored reference.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.base.Preconditions;

/**
 * Forwards every call, including the version check and the data service, to the wrapped
 * services.
 */
public class EnhancedWorklistServicesDelegate extends WorklistServicesDelegate implements EnhancedWorklistServices {

    private final EnhancedWorklistServices mDelegate;

    public EnhancedWorklistServicesDelegate(EnhancedWorklistServices delegate) {
        // createInstanceProvider checks for null first, so a null delegate fails there, before the
        // check on the next line.
        super(WorklistServicesProviderFactory.createInstanceProvider(delegate));
        mDelegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    public boolean isVersionSupported(int majorVersion) {
        // The version check is answered by the wrapped services.
        return mDelegate.isVersionSupported(majorVersion);
    }

    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        // The data service is handed on, so registration happens in the wrapped services.
        mDelegate.setWorklistDataService(worklistDataService);
    }
}
