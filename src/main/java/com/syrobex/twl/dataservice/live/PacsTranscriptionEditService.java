/*
 * Implements the transcription edit operations against the PACS. Each call builds a fresh
 * TranscriptionEditClient from the session's base URL, username and session id, then delegates to
 * it. The static factory first probes the server by creating one client. If that throws
 * ServiceException, the factory logs it, passes the exception to the shared utility check and
 * returns null, so callers must be ready for a missing edit service. On success, major version 1
 * is recorded as the only supported version.
 */
package com.syrobex.twl.dataservice.live;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.TranscribedReportSectionToEdit;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionEditClient;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionEditServices1;

import java.util.Date;
import java.util.Set;

/**
 * The implementation of the TranscriptionEditServices1.
 */
public class PacsTranscriptionEditService implements TranscriptionEditServices1 {

    private final SessionInfoProvider mSessionInfoProvider;

    /**
     * Holds the major versions that supportsMajorVersion answers from.
     */
    private final Set<Integer> mSupportedVersions;

    public PacsTranscriptionEditService(SessionInfoProvider sessionInfoProvider, Set<Integer> supportedVersions) {
        mSessionInfoProvider = Preconditions.checkNotNull(sessionInfoProvider);
        mSupportedVersions = Preconditions.checkNotNull(supportedVersions);
    }

    @Override
    public void startTranscriptionEdit(TranscriptionistItemId itemId) throws ServiceException {
        // The provider is read on every call, so any change it reports in URL, username or session
        // id applies to the next operation without rebuilding this service.
        createEditClient().startTranscriptionEdit(itemId);
    }

    @Override
    public TranscribedReportSectionToEdit
            getReportSectionToEdit(TranscriptionistItemId itemId) throws ServiceException {
        return createEditClient().getReportSectionToEdit(itemId);
    }

    @Override
    public void cancelTranscriptionEdit(TranscriptionistItemId itemId) throws ServiceException {
        createEditClient().cancelTranscriptionEdit(itemId);
    }

    @Override
    public void finishTranscriptionEdit(TranscriptionistItemId itemId, Date creationDate,
            TranscribedReportSectionToEdit reportSection) throws ServiceException {
        createEditClient().finishTranscriptionEdit(itemId, creationDate, reportSection);
    }

    public boolean supportsMajorVersion(int requiredMajorVersion) {
        return mSupportedVersions.contains(requiredMajorVersion);
    }

    public static PacsTranscriptionEditService
            createPacsTranscriptionEditService(SessionInfoProvider sessionInfoProvider) {
        DebugUtilities.printTrace("Creating the Transcription Edit service");
        try {
            // The created client is discarded; this call only tests whether the server answers.
            TranscriptionEditClient.createEditClient(sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            //the server does not have this service running or does not respond
            DebugUtilities.printError("Server does not support the TranscriptionEditServices");
            PacsTranscriptionistDataServiceUtils.checkAndWarnIfServiceIsRunning(e);
            return null;
        }

        // Only major version 1 is recorded, so supportsMajorVersion(1) is true and every other
        // number gives false.
        Set<Integer> versions = Sets.newHashSet(1);

        return new PacsTranscriptionEditService(sessionInfoProvider, versions);
    }

    /**
     * Any ServiceException from building the client propagates to the calling edit operation
     * before any request is made.
     */
    private TranscriptionEditServices1 createEditClient() throws ServiceException {
        return TranscriptionEditClient.createEditClient(mSessionInfoProvider.getBaseUrl(),
                mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
    }
}
