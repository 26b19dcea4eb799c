/*
 * Works out which study classifier service versions the server offers and creates clients for
 * them. build tries to create a version 1 client once, records the result as an ImmutableSet of
 * SupportedVersion, and keeps the URL, user name and session id supplier. Callers check
 * supportsVersion before calling getService1, which creates a fresh client each time.
 */
package com.syrobex.studyclassifierservice.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.net.URL;
import java.util.function.Supplier;

public class StudyClassifierServiceFactory {

    /**
     * VERSION_1 is currently the only constant, so the supported set is either empty or holds just
     * VERSION_1.
     */
    public static enum SupportedVersion {
        VERSION_1,
    }

    public static StudyClassifierServiceFactory build(final URL baseUrl,
                                                      final String username,
                                                      final Supplier<String> aSessionIdSupplier) {
        final ImmutableSet.Builder<SupportedVersion> versionBuilder = ImmutableSet.builder();

        // The supplier is called once here for the probe. The supplier itself is stored, so later
        // getService1 calls get a fresh session id.
        if (supportsVersion1(baseUrl, username, aSessionIdSupplier.get())) {
            versionBuilder.add(SupportedVersion.VERSION_1);
        }

        // The set is built before the factory is created and never changes afterwards, so
        // supportsVersion keeps giving the same answer for the factory's whole lifetime.
        return new StudyClassifierServiceFactory(baseUrl, username, aSessionIdSupplier, versionBuilder.build());

    }

    public StudyClassifierServiceFactory(final URL baseUrl,
                                         final String username,
                                         final Supplier<String> sessionIdSupplier,
                                         final ImmutableSet<SupportedVersion> supportedVersion) {
        mBaseUrl = Preconditions.checkNotNull(baseUrl);
        mUsername = Preconditions.checkNotNull(username);
        mSessionIdSupplier = Preconditions.checkNotNull(sessionIdSupplier);
        mSupportedVersion = Preconditions.checkNotNull(supportedVersion);
    }

    public boolean supportsVersion(final SupportedVersion version) {
        return mSupportedVersion.contains(version);
    }

    public StudyClassifierServices1 getService1() throws ServiceException {
        // Calls the supplier on every invocation, so each returned client uses the session id
        // current at that moment.
        return getService(mBaseUrl, mUsername, mSessionIdSupplier.get());
    }

    private static StudyClassifierServices1 getService(final URL baseUrl,
                                                       final String username,
                                                       final String sessionId) throws ServiceException {
        return StudyClassifierClient.createStudyClassifierClient(baseUrl, username, sessionId);
    }

    private static boolean supportsVersion1(final URL baseUrl,
                                            final String username,
                                            final String sessionId) {
        try {
            // instanceof is also false for a null proxy, so a null return counts as unsupported.
            return getService(baseUrl, username, sessionId) instanceof StudyClassifierServices1;
        } catch (final UnsupportedProtocolException e) {
            return false;
        } catch (final ServiceException e) {
            printVersionException(StudyClassifierServices1.class, e);
            return false;
        }
    }

    /**
     * For example: "Unable to determine if the PACS supports
     * com.syrobex.studyclassifierservice.lib.StudyClassifierServices1. Assuming that … is not
     * supported."
     */
    private static void printVersionException(final Class<?> clazz, final ServiceException serviceException) {
        // getName gives the fully qualified class name, which appears twice in the logged message.
        final String className = clazz.getName();
        final String message = "Unable to determine if the PACS supports "
                             + className
                             + ". Assuming that "
                             + className
                             + " is not supported.";

        DebugUtilities.printException(message, serviceException);
    }

    private final URL                       mBaseUrl;
    private final String                    mUsername;
    private final Supplier<String>          mSessionIdSupplier;
    private final ImmutableSet<SupportedVersion> mSupportedVersion;
}
