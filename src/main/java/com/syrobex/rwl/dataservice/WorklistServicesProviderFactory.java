/*
 * Wraps an existing worklist client as a provider.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.base.Preconditions;
import com.syrobex.worklistservice.lib.WorklistServices5;

public class WorklistServicesProviderFactory {

    /**
     * A provider that always hands out the given instance.
     */
    public static WorklistServicesProvider createInstanceProvider(final WorklistServices5 worklistServices) {
        // A null client fails here rather than later, when the provider is used.
        Preconditions.checkNotNull(worklistServices);
        // The lambda captures the instance, so every call returns that same object and never
        // throws.
        return () -> worklistServices;
    }
}
