/*
 * Finds which study classifier API versions a PACS supports and hands out service proxies. build
 * takes one session id, tries to create a version 1 proxy, and records VERSION_1 if that succeeds;
 * the recorded set then stays fixed for the factory's lifetime. getService1 asks the supplier for
 * a fresh session id on each call, so each new proxy uses the session id current at that call.
 * Callers check supportsVersion before getService1, as the configuration utilities do.
 */
package com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSet.Builder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.net.URL;
import java.util.function.Supplier;

public class TranscriptionistStudyClassifierServiceFactory {
    private final URL mBaseUrl;
    private final String mUsername;
    private final Supplier<String> mSessionIdSupplier;
    /**
     * Versions found while probing in build, or the set passed in directly through the
     * constructor.
     */
    private final ImmutableSet<SupportedVersion> mSupportedVersion;

    public enum SupportedVersion {
        VERSION_1;
    }


    public TranscriptionistStudyClassifierServiceFactory(URL aBaseUrl, String aUsername, Supplier<String> aSessionIdSupplier,
            ImmutableSet<SupportedVersion> aSupportedVersion) {
        mBaseUrl = Preconditions.checkNotNull(aBaseUrl);
        mUsername = Preconditions.checkNotNull(aUsername);
        mSessionIdSupplier = Preconditions.checkNotNull(aSessionIdSupplier);
        mSupportedVersion = Preconditions.checkNotNull(aSupportedVersion);
    }

    public static TranscriptionistStudyClassifierServiceFactory build(URL aBaseUrl, String aUsername,
            Supplier<String> aSessionIdSupplier) {
        Builder<SupportedVersion> supportBuilder = ImmutableSet.builder();

        // Read once and used only for the probe; the supplier itself is kept for later getService1
        // calls.
        String sessionId = aSessionIdSupplier.get();

        if (supportsVersion1(aBaseUrl, aUsername, sessionId)) {
            supportBuilder.add(SupportedVersion.VERSION_1);
        }
        return new TranscriptionistStudyClassifierServiceFactory(aBaseUrl, aUsername,
                        aSessionIdSupplier, supportBuilder.build());

    }

    public boolean supportsVersion(SupportedVersion aVersion) {
        return mSupportedVersion.contains(aVersion);
    }

    public TranscriptionistStudyClassifierServices1 getService1()
            throws ServiceException {
        return getService(mBaseUrl, mUsername, mSessionIdSupplier.get());
    }

    private static TranscriptionistStudyClassifierServices1 getService(URL aBaseUrl, String aUsername,
            String aSessionId)
            throws ServiceException {
        return TranscriptionistStudyClassifierClient.createStudyClassifierClient(aBaseUrl,
                aUsername, aSessionId);
    }

    /**
     * UnsupportedProtocolException yields false quietly, and any other ServiceException yields
     * false after being logged, so build never throws a ServiceException from probing.
     */
    private static boolean supportsVersion1(URL aBaseUrl, String aUsername, String aSessionId) {
        try {
            return getService(aBaseUrl, aUsername, aSessionId) instanceof TranscriptionistStudyClassifierServices1;
        } catch (UnsupportedProtocolException e) {
            return false;
        } catch (ServiceException e) {
            printVersionException(TranscriptionistStudyClassifierServices1.class, e);
            return false;
        }
    }

    private static void printVersionException(Class<?> aServiceType, ServiceException aException) {
        DebugUtilities.printException("Unable to determine if the PACS supports " + aServiceType.getName() +
                ". Assuming that " + aServiceType.getName() + " is not supported." , aException);
    }
}
