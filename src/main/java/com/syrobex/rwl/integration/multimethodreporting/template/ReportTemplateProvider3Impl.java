/*
 * Serves report templates and quick texts by creating a fresh report template service through a
 * factory for every call; the factory is built from the session. The static create method probes
 * one service and returns a provider only when it is a ReportTemplateService3, which the
 * quick-text add, update, delete and query methods depend on when they cast. The only mutable
 * state is the server status from the latest template query. getReportTemplateClientStatus
 * compares that stored status with a fresh one from the server to decide whether the session's
 * templates are stale. Until getReportTemplates has run once, the status call reports that
 * templates are being initialized.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import DateUtilities.DateUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextIdServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextConflictServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextQueryParams;
import com.syrobex.multimethodreporting.lib.RefreshInProgressServiceException;
import com.syrobex.multimethodreporting.lib.ReportTemplateQueryParams;
import com.syrobex.multimethodreporting.lib.ReportTemplateQueryResult;
import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus;
import com.syrobex.multimethodreporting.lib.ReportTemplateService;
import com.syrobex.multimethodreporting.lib.ReportTemplateService3;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;
import com.syrobex.rwl.dataservice.intelepacs.MmrWorklistDataServiceUtils;

import java.util.List;

public class ReportTemplateProvider3Impl implements ReportTemplateProvider3 {
        /**
         * The service is never cached; every method asks the factory for a new one.
         */
        private final ReportTemplateServiceFactory<ReportTemplateService> mServiceFactory;
        /**
         * Null until the first getReportTemplates call. Being volatile, a write made on one thread
         * is visible to status checks made on another thread.
         */
        private volatile ReportTemplateServerStatus mLastQueryServerStatus = null;

        /**
         * Creates an instance of ReportTemplateProvider3.
         *
         * @param sessionInfoProvider the session used to create the report template service
         * @return an instance of ReportTemplateProvider3, or null if the service is not a
         *         {@link ReportTemplateService3}
         */
        public static ReportTemplateProvider3 create(SessionInfoProvider sessionInfoProvider) {
            ReportTemplateServiceFactory serviceFactory = createReportTemplateServiceFactory(sessionInfoProvider);
            // This probe service is only used for the type check and is then discarded; later
            // calls create their own services.
            if (!(serviceFactory.createReportTemplateService() instanceof ReportTemplateService3))
                return null;

            return new ReportTemplateProvider3Impl(serviceFactory);
        }

        /**
         * Private, so instances come only from create, after the service type has been checked.
         */
        private ReportTemplateProvider3Impl(ReportTemplateServiceFactory<ReportTemplateService> factory) {
            mServiceFactory = factory;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public List<MultiModalTemplate> getReportTemplates(String authorId) throws ServiceException,
                ReportTemplateProviderNotInitializedException {
            ReportTemplateQueryParams queryParams = new ReportTemplateQueryParams(authorId, true);
            ReportTemplateQueryResult result = mServiceFactory.createReportTemplateService().
                    getReportTemplates(queryParams);

            // The status is saved before the initialization check, so even a response that leads
            // to the exception below becomes the baseline for later status checks.
            mLastQueryServerStatus = result.getServerStatus();

            // Either of these two statuses means the server has no templates ready yet, and the
            // caller gets an exception instead of a list.
            if (ReportTemplateServerStatus.UpdateStatus.UNINITIALIZED.equals(result.getServerStatus().getStatus()) ||
                    ReportTemplateServerStatus.UpdateStatus.INITIALIZING.equals(result.getServerStatus().getStatus())) {
                throw new ReportTemplateProviderNotInitializedException("The report templates are not available yet.");
            }

            return result.getTemplates();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public List<MultiModalQuickText> getQuickTexts(String authorId) throws ServiceException,
                ReportTemplateProviderNotInitializedException {
            // Unlike getReportTemplates, this neither records the server status nor checks
            // initialization.
            ReportTemplateService service = mServiceFactory.createReportTemplateService();
            return service.getQuickTexts(authorId);
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public ReportTemplateClientStatus getReportTemplateClientStatus() {
            DebugUtilities.printTrace("Getting the status of the report template service...");
            // The volatile field is read once into a local, so the null check and everything after
            // it use the same snapshot.
            ReportTemplateServerStatus lastQueryServerStatus = mLastQueryServerStatus;
            if (lastQueryServerStatus == null) {
                // No report templates have been queried yet
                DebugUtilities.printTrace("The report templates are not initialized yet. Nothing to do.");
                return ReportTemplateClientStatus.TEMPLATES_BEING_INITIALIZED;
            }

            try {
                // The fresh status is requested for the same author as the last template query.
                ReportTemplateServerStatus serverStatus = mServiceFactory.createReportTemplateService().
                        getServerStatus(lastQueryServerStatus.getAuthorId());
                ReportTemplateServerStatus.UpdateStatus status = serverStatus.getStatus();

                DebugUtilities.printTrace("The report templates in this session are dated " +
                        DateUtilities.formatGmtDisplayDateTime(lastQueryServerStatus.getLastUpdated())
                        + " (UTC/GMT).");
                DebugUtilities.printTrace("The report templates on the server are dated " +
                        DateUtilities.formatGmtDisplayDateTime(serverStatus.getLastUpdated()) + " (UTC/GMT).");

                // The session's templates are stale only when they are older than the server's
                // last update. Example: session templates at 10:00, server templates at 10:05
                // while the server is SYNCHRONIZED gives
                // TEMPLATES_ARE_STALE_AND_SERVER_SYNCHRONIZED. If they are not older, the result
                // is TEMPLATES_NOT_STALE whatever the server status is.
                ReportTemplateClientStatus label = lastQueryServerStatus.isOlder(serverStatus.getLastUpdated()) ?
                        ReportTemplateClientStatus.UNAVAILABLE : ReportTemplateClientStatus.TEMPLATES_NOT_STALE;

                // UNAVAILABLE is only a provisional label for stale templates, refined by the
                // server status; a stale result with any other server status stays UNAVAILABLE.
                if (label == ReportTemplateClientStatus.UNAVAILABLE) {
                    if (status.equals(ReportTemplateServerStatus.UpdateStatus.SYNCHRONIZING)) {
                        label = ReportTemplateClientStatus.TEMPLATES_ARE_STALE_AND_SERVER_BUSY_SYNCHRONIZING;
                    } else if (status.equals(ReportTemplateServerStatus.UpdateStatus.SYNCHRONIZED)) {
                        label = ReportTemplateClientStatus.TEMPLATES_ARE_STALE_AND_SERVER_SYNCHRONIZED;
                    } else if (status.equals(ReportTemplateServerStatus.UpdateStatus.INITIALIZING)) {
                        label = ReportTemplateClientStatus.TEMPLATES_BEING_INITIALIZED;
                    } else if (status.equals(ReportTemplateServerStatus.UpdateStatus.UNINITIALIZED)) {
                        label = ReportTemplateClientStatus.TEMPLATES_BEING_INITIALIZED;
                    }
                }

                DebugUtilities.printTrace(label.getLabel());
                return label;
            } catch (ServiceException se) {
                DebugUtilities.printException("There was a problem determining the status of the report template " +
                        "service.", se);
                return ReportTemplateClientStatus.UNAVAILABLE;
            }
        }

    private static ReportTemplateServiceFactory<ReportTemplateService> createReportTemplateServiceFactory(
                final SessionInfoProvider sessionInfoProvider) {
            // The anonymous factory keeps the session provider and builds a new service from it on
            // each request.
            return new ReportTemplateServiceFactory<ReportTemplateService>() {
                @Override
                public ReportTemplateService createReportTemplateService() {
                    return MmrWorklistDataServiceUtils.createReportTemplateService(sessionInfoProvider);
                }
            };
        }

    @Override
    public MultiModalQuickText addPrivateQuickText(String authorId, MultiModalQuickText quickText)
            throws UnknownAuthorServiceException, DuplicateQuickTextNameServiceException,
        InvalidQuickTextServiceException, TemporarilyUnavailableServiceException, ServiceException {

        // The cast depends on the type check in create, which was made on a different service
        // instance from the same factory.
        ReportTemplateService3 service = (ReportTemplateService3) mServiceFactory.createReportTemplateService();
                return service.addPrivateQuickText(authorId, quickText);
    }

    @Override
    public MultiModalQuickText updateQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, DuplicateQuickTextNameServiceException,
                InvalidQuickTextServiceException, InvalidQuickTextIdServiceException,
                TemporarilyUnavailableServiceException, QuickTextConflictServiceException,
                ServiceException {
        ReportTemplateService3 service = (ReportTemplateService3) mServiceFactory.createReportTemplateService();
        return service.updateQuickText(quickText);
    }

    @Override
    public boolean deleteQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException,InvalidQuickTextServiceException,
            TemporarilyUnavailableServiceException, ServiceException {
        ReportTemplateService3 service = (ReportTemplateService3) mServiceFactory.createReportTemplateService();
                return service.deleteQuickText(quickText);
    }

    @Override
    public List<MultiModalQuickText> getQuickTextsWithParams(QuickTextQueryParams params)
            throws UnknownOwnerServiceException, TemporarilyUnavailableServiceException,
        RefreshInProgressServiceException, ServiceException {
        // Same pattern as the other quick-text methods: a new service is created, cast, and asked
        // for the query.
        ReportTemplateService3 service = (ReportTemplateService3) mServiceFactory.createReportTemplateService();
        return service.getQuickTextsWithParams(params);
    }
}
