/*
 * Builds the clients for multi-method reporting templates from a session's base URL, user name and
 * session id. createReportTemplateProvider3Factory defers building until the first getService
 * call, through AbstractInitializableService; createReportTemplateService connects at once and
 * turns connection problems into a logged message and a null result.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.multimethodreporting.lib.ReportTemplateService;
import com.syrobex.multimethodreporting.lib.TemplateServiceClient;
import com.syrobex.rwl.integration.multimethodreporting.MmrServiceFactory;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3Impl;

public class MmrWorklistDataServiceUtils {

    static MmrServiceFactory<ReportTemplateProvider3> createReportTemplateProvider3Factory(
            SessionInfoProvider sessionInfoProvider) {
        // Captures sessionInfoProvider; nothing is created or contacted until getService is first
        // called.
        return new AbstractInitializableService<ReportTemplateProvider3>() {
            @Override
            protected ReportTemplateProvider3 createService() {
                return ReportTemplateProvider3Impl.create(sessionInfoProvider);
            }
        };
    }

    /**
     * Returns null instead of throwing for an unsupported protocol, a service error or a
     * NoClassDefFoundError from missing classes, so callers must treat null as no template
     * service; other runtime exceptions still propagate.
     */
    public static ReportTemplateService createReportTemplateService(SessionInfoProvider sessionInfoProvider) {
        try {
            return TemplateServiceClient.createReportTemplateClient(sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
        } catch (UnsupportedProtocolException e) {
            DebugUtilities.printException("MMR service does not support the report template service.", e);
        } catch (ServiceException e) {
            DebugUtilities.printException("There was a problem connecting to the report template service.", e);
        } catch (NoClassDefFoundError e) {
            DebugUtilities.printException("There was a problem connecting to the report template service."
                    + " Some dependencies are missing.", e);
        }
        return null;
    }

    // Creates the service lazily on first request and caches the result, even when it is null.
    abstract static class AbstractInitializableService<S> implements MmrServiceFactory<S> {

        private boolean mInitialized = false;
        private S mService = null;

        @Override
        public synchronized S getService() {
            if (!mInitialized) {
                // The flag is set before createService runs, so creation is tried at most once: if
                // createService throws, the exception reaches the first caller, mService stays
                // null, and every later call returns null without retrying.
                mInitialized = true;
                mService = createService();
            }
            return mService;
        }

        protected abstract S createService();
    }

}
