/*
 * Builds the workstation's worklist service at startup by choosing a backend and stacking
 * decorators on it. It first asks the latest-services provider for an instance. If that throws
 * ServiceException, it falls back to a legacy service wrapped by an adapter fed from site
 * configuration; otherwise it records that instance's properties and supported major versions. The
 * result is wrapped by the sanitizing, order-stat adapting, registering and patient id caching
 * layers in that order, then handed to WorklistServiceImpl with the session provider. The site
 * configuration future is read here and may block, and a failure to read it becomes
 * FatalInitializationException.
 */
package com.syrobex.rwl.dataservice;

import Notification.Notifier;

import TimeUtilities.TimeProvider;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.legacy.LegacyVersionedWorklistServices;
import com.syrobex.rwl.dataservice.legacy.LegacyWorklistServicesFactory;
import com.syrobex.rwl.dataservice.legacy.LegacyWorklistServicesProvider;
import com.syrobex.rwl.dataservice.legacy.WorklistServicesAdapterFactory;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklistservice.lib.WorklistServices5;
import com.syrobex.worklistservice.lib.WorklistServices6;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Holds no state; every method is static.
 */
public class WorklistServicesFactory {

    /**
     * Creates the worklist service used by the workstation. This can be a legacy service wrapped by an adapter,
     * or a full WorklistServices5 implementation.
     *
     * @param latestWorklistServicesProvider Provider for full WorklistServices5 implementation.
     * @param legacyWorklistServicesProvider Provider for legacy implementation.
     * @param siteConfigurationFuture        The worklist site configuration.
     * @param serviceName                    The worklist service name.
     * @param notifier                       The application-wide notifier.
     * @param sessionInfoProvider            The session, whose server exports the impressions.
     *
     * @return The worklist service implementation used by RWL.
     *
     * @throws FatalInitializationException If the site configuration could not be obtained or the legacy
     *                                      worklist service could not be created.
     */
    public static EnhancedWorklistService createWorklistService(WorklistServicesProvider latestWorklistServicesProvider,
                                                                LegacyWorklistServicesProvider legacyWorklistServicesProvider,
                                                                Future<SiteConfiguration> siteConfigurationFuture,
                                                                String serviceName,
                                                                Notifier notifier,
                                                                SessionInfoProvider sessionInfoProvider) throws FatalInitializationException {

        // The backend is chosen first so that every decorator below wraps whichever of the two
        // backends was picked.
        final EnhancedWorklistServices delegate = createWorklistServices(latestWorklistServicesProvider,
                                                                         legacyWorklistServicesProvider,
                                                                         siteConfigurationFuture,
                                                                         serviceName);

        // Each layer wraps the previous one, so SanitizingWorklistServices sits directly on the
        // backend and PatientIdCachingWorklistServices is the object WorklistServiceImpl calls
        // into.
        EnhancedWorklistServices service = new SanitizingWorklistServices(delegate, notifier);
        // On the legacy path the future was already read; on the latest path this is the first
        // read, which blocks until the configuration is ready and aborts startup if it cannot be
        // obtained.
        SiteConfiguration configuration = extractConfigFromFuture(siteConfigurationFuture);
        service = OrderStatAdaptingWorklistServices.createOrderStatAdaptingWorklistServices(service, configuration);
        service = new EnhancedRegisteringWorklistServices(service);
        service = new PatientIdCachingWorklistServices(service);

        return new WorklistServiceImpl(service, sessionInfoProvider);
    }

    private static EnhancedWorklistServices createWorklistServices(WorklistServicesProvider latestWorklistServicesProvider,
                                                                   LegacyWorklistServicesProvider legacyWorklistServicesProvider,
                                                                   Future<SiteConfiguration> siteConfigurationFuture,
                                                                   String serviceName
                                                                   ) throws FatalInitializationException {


        // Only ServiceException from the provider counts as no latest service; any other exception
        // is not caught and propagates out of startup.
        Optional<WorklistServices5> bootstrappedWorklistServices = getWorklistServices(latestWorklistServicesProvider);

        if (!bootstrappedWorklistServices.isPresent()) {
            // The legacy path needs the configuration this early, for the completed status and the
            // study date property name given to the adapter.
            return createAdaptingWorklistServices(legacyWorklistServicesProvider, extractConfigFromFuture(siteConfigurationFuture), serviceName);
        } else {
            // The bootstrapped instance is only probed for properties and versions; the provider
            // itself is passed on to serve later calls.
            return createLatestWorklistServices(latestWorklistServicesProvider, bootstrappedWorklistServices.get());
        }
    }

    private static SiteConfiguration extractConfigFromFuture(Future<SiteConfiguration> siteConfigurationFuture) throws FatalInitializationException {
        try {
            return siteConfigurationFuture.get();
        } catch (InterruptedException|ExecutionException e) {
            throw new FatalInitializationException("Could not get config file", e);
        }
    }

    private static EnhancedWorklistServices createLatestWorklistServices(WorklistServicesProvider latestWorklistServicesProvider, WorklistServices5 bootstrappedWorklistServices) {
        // Properties are read once, at startup, from the bootstrapped instance.
        final Map<String, Object> properties = ServicePropertyUtils.extractServiceProperties(bootstrappedWorklistServices);
        final Set<Integer> supportedVersions = determineSupportedMajorVersion(bootstrappedWorklistServices);

        return new EnhancedWorklistServicesImpl(latestWorklistServicesProvider,
                                                properties,
                                                supportedVersions);
    }

    /**
     * Version 5 is always included. An instance implementing both interfaces gives {5, 6}, and one
     * implementing only version 5 gives {5}.
     */
    private static Set<Integer> determineSupportedMajorVersion(WorklistServices5 worklistServices) {
        final ImmutableSet.Builder<Integer> builder = ImmutableSet.builder();
        builder.add(5);

        if (worklistServices instanceof WorklistServices6) {
            DebugUtilities.printTrace("WorklistServices6 available.");
            builder.add(6);
        } else {
            DebugUtilities.printTrace("WorklistServices6 is not available."
                    + "Double reading queries won't be available.");
        }

        return builder.build();
    }

    private static EnhancedWorklistServices createAdaptingWorklistServices(LegacyWorklistServicesProvider legacyWorklistServicesProvider, SiteConfiguration siteConfiguration, String serviceName) throws FatalInitializationException {
        final LegacyVersionedWorklistServices legacyWorklistServices = LegacyWorklistServicesFactory.createWorklistServices(legacyWorklistServicesProvider);

        final Map<String, Object> properties =
                ServicePropertyUtils.extractServiceProperties(legacyWorklistServices);

        // The adapter receives the configured completed status, the name of the date property used
        // as study date, the service name and the default time provider.
        return WorklistServicesAdapterFactory.createAdapter(
                legacyWorklistServices,
                properties,
                siteConfiguration.getOrderStatusConfig().statusCompleted(),
                siteConfiguration.getStudyDateSource().getDateProperty().getName(),
                serviceName,
                TimeProvider.DEFAULT);
    }

    /**
     * Calling the provider is itself the probe for a reachable latest service. A null return would
     * make Optional.of throw NullPointerException instead of falling back.
     */
    private static Optional<WorklistServices5> getWorklistServices(WorklistServicesProvider latestWorklistServicesProvider) {
        try {
            return Optional.of(latestWorklistServicesProvider.getWorklistServices());
        } catch (ServiceException ex) {
            return Optional.absent();
        }
    }
}
