/*
 * Turns a provider of legacy worklist services into a versioned wrapper. It asks the provider for
 * one instance and tests which newer service interfaces that instance implements. It then hands
 * the resulting version set, together with the provider itself rather than the probed instance, to
 * LegacyVersionedWorklistServicesImpl.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.intelepacs.LegacyVersionedWorklistServicesImpl;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices2;
import com.syrobex.worklistservice.lib.WorklistServices3;
import com.syrobex.worklistservice.lib.WorklistServices4;

/**
 * Probes the legacy worklist service once for the protocol versions it offers.
 */
public class LegacyWorklistServicesFactory {

    public static LegacyVersionedWorklistServices createWorklistServices(LegacyWorklistServicesProvider provider)
            throws FatalInitializationException {
        final WorklistServices1 probe;
        try {
            probe = provider.getWorklistServices();
        } catch (ServiceException e) {
            // Failing to get even this first instance is treated as fatal to start-up, and the
            // service exception is kept as the cause.
            throw new FatalInitializationException("Could not create the legacy worklist service", e);
        }

        final ImmutableSet.Builder<Integer> supported = ImmutableSet.builder();
        // Version 1 is always listed because getWorklistServices returns a WorklistServices1. Each
        // check below is independent, so a probe that implements 2 and 4 but not 3 yields {1, 2,
        // 4}.
        supported.add(1);
        if (probe instanceof WorklistServices2) {
            supported.add(2);
        }
        if (probe instanceof WorklistServices3) {
            supported.add(3);
        }
        if (probe instanceof WorklistServices4) {
            supported.add(4);
        }
        final ImmutableSet<Integer> versions = supported.build();
        DebugUtilities.printTrace("Legacy WorklistServices versions supported by server: " + versions);
        return new LegacyVersionedWorklistServicesImpl(versions, provider);
    }
}
