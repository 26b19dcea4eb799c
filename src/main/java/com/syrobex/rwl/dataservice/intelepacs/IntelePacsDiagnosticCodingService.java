/*
 * Loads diagnostic coding data once at start-up and serves it through a version-1 interface. The
 * factory first builds a client as a probe, and if that fails it returns
 * DiagnosticCodingService.NULL_INSTANCE. Otherwise it records version 1, builds a second client to
 * fetch the data, and wraps the result in a DiagnosticCodingServiceImpl. After construction no
 * further server calls are made, so callers always receive the data as it was first loaded.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.diagnosticcodingservice.lib.DiagnosticCodingClient;
import com.syrobex.diagnosticcodingservice.lib.DiagnosticCodingService1;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.rwl.dataservice.DiagnosticCodingService;

import java.util.HashSet;
import java.util.Set;

public class IntelePacsDiagnosticCodingService implements DiagnosticCodingService {

    private final DiagnosticCodingServiceImpl mLiveService;
    /**
     * Holds the versions on offer; the factory always passes {1}.
     */
    private ImmutableSet<Integer> mSupportedVersions;

    public IntelePacsDiagnosticCodingService(DiagnosticCodingData diagnosticCodes, ImmutableSet<Integer> supportedVersions) {
        mSupportedVersions = supportedVersions;
        mLiveService = new DiagnosticCodingServiceImpl(diagnosticCodes);
    }

    @Override
    public DiagnosticCodingService1 getDiagnosticCodingService1() {
        // Returns null rather than an empty Optional when version 1 is absent, so callers must
        // check for null.
        if (!mSupportedVersions.contains(1)) {
            return null;
        }
        return mLiveService;
    }

    //Factory
    static DiagnosticCodingService createDiagnosticCodingService(SessionInfoProvider sessionInfoProvider) {
        DebugUtilities.printTrace("Creating the Diagnostic Coding service");
        // The probe client is thrown away; its only job is to tell an unsupported or unreachable
        // server apart from a working one before any data is requested.
        try {
            //test if service is available
            createDiagnosticCodingClient(sessionInfoProvider);
        } catch (ServiceException e) {
            // An UnsupportedProtocolException is only traced as a missing service, while other
            // failures are reported through printException.
            if (e instanceof UnsupportedProtocolException) {
                DebugUtilities.printTrace("DiagnosticCodingService1 is not supported on this server.");
            } else {
                DebugUtilities.printException("Unable to get the diagnostic codes from the service. Diagnostic Coding feature will not be available.\n"
                        + "Additionally, these features will not be available until IV is restarted regardless of whether WorklistServices eventually "
                        + "become available or not.", e);
            }
            return DiagnosticCodingService.NULL_INSTANCE;
        }

        Set<Integer> supportedVersions = new HashSet<>();
        // Version 1 is the only version recorded, and it is recorded even if the later data fetch
        // fails.
        supportedVersions.add(1);

        // A second client is created inside getDiagnosticCodes, and a failure there no longer
        // returns NULL_INSTANCE but yields empty coding data.
        DiagnosticCodingData diagnosticCodes = getDiagnosticCodes(sessionInfoProvider);

        return new IntelePacsDiagnosticCodingService(diagnosticCodes, ImmutableSet.copyOf(supportedVersions));
    }

    private static DiagnosticCodingData getDiagnosticCodes(SessionInfoProvider sessionInfoProvider) {
        DiagnosticCodingData diagnosticCodingData;

        try {
            DiagnosticCodingService1 diagnosticCodingService1 = createDiagnosticCodingClient(sessionInfoProvider);
            diagnosticCodingData = diagnosticCodingService1.getDiagnosticCodingData();
        } catch (ServiceException e) {
            DebugUtilities.printException("Unable to get the diagnostic codes from the service. Diagnostic Coding feature will not be available.\n"
                    + "Additionally, these features will not be available until IV is restarted regardless of whether WorklistServices eventually "
                    + "become available or not.", e);
            // Falls back to coding data built from an empty list, so the service stays available
            // but offers no codes.
            diagnosticCodingData = new DiagnosticCodingData(Lists.newArrayList());
        }
        return diagnosticCodingData;
    }

    private static DiagnosticCodingService1 createDiagnosticCodingClient(SessionInfoProvider sessionInfoProvider)
            throws ServiceException {
        // Builds a new client from the provider's current base URL, username and session id on
        // each call; the factory calls it twice, once for the probe and once for the data.
        return DiagnosticCodingClient.createDiagnosticCodingClient(sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                sessionInfoProvider.getSessionId());
    }
}
