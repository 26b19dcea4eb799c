/*
 * Template-service facade covering all three versions of the report template service. Each call
 * builds a new client from the session details and forwards the request to it. Version 2 and
 * version 3 calls narrow that client by interface check and throw UnsupportedProtocolException
 * when the server's client lacks the version. The version set given by the creator is only
 * reported through supportsMajorVersion and is never consulted before a call. Quick-text creates
 * and updates pass the server's reply through QuickTextPersisterUtils together with the submitted
 * quick text.
 */
package com.syrobex.twl.dataservice.live;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateClient;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService3;

import java.util.Collection;
import java.util.List;
import java.util.Set;

final class PacsTranscriptionistReportTemplateService implements TranscriptionistReportTemplateService3 {
    private final SessionInfoProvider mSessionInfoProvider;
    /**
     * Major versions found by the creator's probe; held by reference as given.
     */
    private final Set<Integer> mSupportedVersions;

    public PacsTranscriptionistReportTemplateService(SessionInfoProvider sessionInfoProvider,
                                                     Set<Integer> supportedVersions) {
        mSessionInfoProvider = sessionInfoProvider;
        mSupportedVersions = supportedVersions;
    }

    @Override
    public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws ServiceException {
        // Both the submitted quick text and the server's reply go to preserveNewFieldsOnOldPacs,
        // and its result is what callers receive; createQuickText does the same.
        return QuickTextPersisterUtils.preserveNewFieldsOnOldPacs(quickText,
                createTemplateClient1(mSessionInfoProvider).updateQuickText(quickText));
    }

    @Override
    public List<MultiMethodReportTemplate> getReportTemplates(String modality) throws ServiceException {
        return createTemplateClient1(mSessionInfoProvider).getReportTemplates(modality);
    }

    @Override
    public List<MultiMethodQuickText> getQuickTexts(String modality) throws ServiceException {
        return createTemplateClient1(mSessionInfoProvider).getQuickTexts(modality);
    }

    @Override
    public List<MultiMethodQuickText> getPersonalQuickTexts(List<String> modalities) throws ServiceException {
        // Needs version 3; on an older server the narrowing in createTemplateClient3 throws
        // UnsupportedProtocolException before any request is sent.
        return createTemplateClient3(mSessionInfoProvider).getPersonalQuickTexts(modalities);
    }

    @Override
    public boolean deleteQuickText(String quickTextId) throws ServiceException {
        return createTemplateClient1(mSessionInfoProvider).deleteQuickText(quickTextId);
    }

    @Override
    public MultiMethodQuickText createQuickText(MultiMethodQuickText quickText) throws ServiceException {
        return QuickTextPersisterUtils.preserveNewFieldsOnOldPacs(quickText,
                createTemplateClient1(mSessionInfoProvider).createQuickText(quickText));
    }

    @Override
    public MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate template)
            throws ServiceException {
        return createTemplateClient1(mSessionInfoProvider).createReportTemplate(template);
    }

    @Override
    public Collection<TemplateDocumentModel> getDocumentModels() throws ServiceException {
        // Needs version 2, as do the update and delete of report templates below, while
        // createReportTemplate works with version 1.
        return createTemplateClient2(mSessionInfoProvider).getDocumentModels();
    }

    @Override
    public MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate rt2)
            throws ServiceException {
        return createTemplateClient2(mSessionInfoProvider).updateReportTemplate(rt2);
    }

    @Override
    public boolean deleteReportTemplate(MultiMethodReportTemplate rt2) throws ServiceException {
        return createTemplateClient2(mSessionInfoProvider).deleteReportTemplate(rt2);
    }

    /**
     * Answers from the stored set only, without contacting the server, so callers can check before
     * making a version 2 or 3 call.
     */
    public boolean supportsMajorVersion(int majorVersion) {
        return mSupportedVersions.contains(majorVersion);
    }

    /**
     * A new client is made on every call, so the current base URL, username and session id are
     * read each time.
     */
    private static TranscriptionistReportTemplateService1 createTemplateClient1(
            final SessionInfoProvider sessionInfoProvider) throws ServiceException {
        return TranscriptionistReportTemplateClient.createTranscriptionistReportTemplateClient(
                sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                sessionInfoProvider.getSessionId());
    }

    /**
     * Narrows the version 1 client; for example a client that implements only version 1 makes
     * getDocumentModels throw UnsupportedProtocolException.
     */
    private static TranscriptionistReportTemplateService2 createTemplateClient2(
            final SessionInfoProvider sessionInfoProvider) throws ServiceException {
        TranscriptionistReportTemplateService1 oneService = createTemplateClient1(sessionInfoProvider);
        if (oneService instanceof TranscriptionistReportTemplateService2) {
            return (TranscriptionistReportTemplateService2) oneService;
        } else {
            throw new UnsupportedProtocolException("Protocol TranscriptionistReportTemplateService2 is not " +
                    "supported.");
        }
    }

    /**
     * Builds through createTemplateClient2, so a server without version 2 fails with the version 2
     * message even for a version 3 call.
     */
    private static TranscriptionistReportTemplateService3 createTemplateClient3(
            final SessionInfoProvider sessionInfoProvider) throws ServiceException {
        TranscriptionistReportTemplateService2 twoService = createTemplateClient2(sessionInfoProvider);
        if (twoService instanceof TranscriptionistReportTemplateService3) {
            return (TranscriptionistReportTemplateService3) twoService;
        } else {
            throw new UnsupportedProtocolException("Protocol TranscriptionistReportTemplateService3 is not " +
                    "supported.");
        }
    }
}
