/*
 * Talks to the radiologist report template service through a ClientProvider, after working out
 * once, at creation, which protocol versions the server offers. create calls the provider one
 * time: success adds version 1, and a client that is also a RadiologistReportTemplateService2 adds
 * version 2, so the set ends up empty, {1} or {1, 2}. Each operation then checks the version it
 * needs and fetches a client from the provider again; only getPersonalQuickTexts needs version 2.
 * The built object is returned wrapped in an IntelePacsRadiologistReportTemplateService.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateClient;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService2;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;

import java.util.Collection;
import java.util.List;

public class RadiologistReportTemplateServiceImpl implements RadiologistReportTemplateService2 {

    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;

    private final ClientProvider mClientProvider;
    /**
     * Decided once in create and never refreshed afterwards.
     */
    private final ImmutableSet<Integer> mSupportedVersions;

    private RadiologistReportTemplateServiceImpl(ClientProvider clientProvider,
            ImmutableSet<Integer> supportedVersions) {
        mClientProvider = Preconditions.checkNotNull(clientProvider);
        mSupportedVersions = Preconditions.checkNotNull(supportedVersions);
    }

    /**
     * Negotiation failures are logged, not thrown: an UnsupportedProtocolException or
     * ServiceException from the provider leaves the set empty, and every later operation then
     * fails with UnsupportedProtocolException. For example, a client implementing only
     * RadiologistReportTemplateService1 yields {1}, so quick texts work but getPersonalQuickTexts
     * throws.
     */
    @VisibleForTesting
    public static RadiologistReportTemplateService create(ClientProvider clientProvider) {
        ImmutableSet.Builder<Integer> builder = ImmutableSet.builder();
        try {
            RadiologistReportTemplateService1 client = clientProvider.get();
            builder.add(VERSION_1);
            if (client instanceof RadiologistReportTemplateService2) {
                builder.add(VERSION_2);
            }
        } catch (UnsupportedProtocolException e) {
            DebugUtilities.printTrace("RadiologistReportTemplateService is not supported on this server.");
        } catch (ServiceException e) {
            DebugUtilities.printException("Unexpected exception when negotiating RadiologistReportTemplateService. "
                    + "Is the worklist service web app running? "
                    + "Report templates and quicks texts will not be available", e);
        }
        ImmutableSet<Integer> supportedVersions = builder.build();
        return new IntelePacsRadiologistReportTemplateService(
                new RadiologistReportTemplateServiceImpl(clientProvider, supportedVersions));
    }

    public static RadiologistReportTemplateService create(SessionInfoProvider sessionInfoProvider) {
        // The lambda calls getClient on every get, so the negotiation and each later operation
        // build a new client from the session's base URL, user name and session id as read at that
        // moment.
        return create(() -> getClient(sessionInfoProvider));
    }

    @Override
    public List<MultiMethodQuickText> getQuickTexts(String author) throws ServiceException {
        return getClientVersion1().getQuickTexts(author);
    }

    @Override
    public MultiMethodQuickText createQuickText(MultiMethodQuickText quickText) throws ServiceException {
        // Both the quick text that was sent and the one the server returned go to
        // QuickTextPersisterUtils, and its result is what the caller receives.
        return QuickTextPersisterUtils.preserveNewFieldsOnOldPacs(quickText,
                getClientVersion1().createQuickText(quickText));
    }

    @Override
    public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws ServiceException {
        return QuickTextPersisterUtils.preserveNewFieldsOnOldPacs(quickText,
                getClientVersion1().updateQuickText(quickText));
    }

    @Override
    public boolean deleteQuickText(String quickTextIdentifier) throws ServiceException {
       return getClientVersion1().deleteQuickText(quickTextIdentifier);
    }

    @Override
    public List<MultiMethodReportTemplate> getReportTemplates(String userLocation) throws ServiceException {
        return getClientVersion1().getReportTemplates(userLocation);
    }

    @Override
    public MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate newReportTemplate)
            throws ServiceException {
        return getClientVersion1().createReportTemplate(newReportTemplate);
    }

    @Override
    public Collection<TemplateDocumentModel> getDocumentModels() throws ServiceException {
        return getClientVersion1().getDocumentModels();
    }

    @Override
    public MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate updatedReportTemplate)
            throws ServiceException {
        return getClientVersion1().updateReportTemplate(updatedReportTemplate);
    }

    @Override
    public boolean deleteReportTemplate(MultiMethodReportTemplate reportTemplate) throws ServiceException {
        return getClientVersion1().deleteReportTemplate(reportTemplate);
    }

    @Override
    public List<MultiMethodQuickText> getPersonalQuickTexts(List<String> specificInstanceUids) throws ServiceException {
        // The only operation gated on version 2; on a server offering just version 1 it throws
        // UnsupportedProtocolException before any client is fetched.
        return getClientVersion2().getPersonalQuickTexts(specificInstanceUids);
    }

    boolean supportsVersion1() {
        return mSupportedVersions.contains(VERSION_1);
    }

    boolean supportsVersion2() {
        return mSupportedVersions.contains(VERSION_2);
    }

    /**
     * Fails when negotiation did not find version 1, which includes the case where negotiation
     * itself failed, and does so before the provider is asked for a client.
     */
    private RadiologistReportTemplateService1 getClientVersion1() throws ServiceException {
        if (!supportsVersion1()) {
            throw new UnsupportedProtocolException(
                    "The PACS does not support " + RadiologistReportTemplateService1.class.getName());
        }
        return mClientProvider.get();
    }

    private RadiologistReportTemplateService2 getClientVersion2() throws ServiceException {
        if (!supportsVersion2()) {
            throw new UnsupportedProtocolException(
                    "The PACS does not support " + RadiologistReportTemplateService2.class.getName());
        }
        // The cast relies on the provider returning a RadiologistReportTemplateService2 now, as it
        // did during negotiation; any other kind of client would raise ClassCastException.
        return (RadiologistReportTemplateService2) mClientProvider.get();
    }

    private static RadiologistReportTemplateService1 getClient(SessionInfoProvider sessionInfoProvider)
            throws ServiceException {
        return RadiologistReportTemplateClient.createRadiologistReportTemplateClient(sessionInfoProvider.getBaseUrl(),
                sessionInfoProvider.getUsername(),
                sessionInfoProvider.getSessionId());
    }

    /**
     * Supplies a client on demand; create calls it once to negotiate and every operation calls it
     * again, so an implementation may hand out a new client or the same one each time.
     */
    public interface ClientProvider {
        RadiologistReportTemplateService1 get() throws ServiceException;
    }
}
