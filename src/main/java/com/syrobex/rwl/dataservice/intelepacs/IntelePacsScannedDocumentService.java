/*
 * Exposes the scanned-document web service through version-specific accessors that both hand back
 * the same delegating object. The outer class checks the major versions passed in at construction
 * before returning it: a missing version 1 throws IllegalStateException, and a missing version 2
 * yields null. The inner implementation builds a fresh client from the session's base URL,
 * username and session id on every call and forwards the request to it. The conversion call also
 * requires the created client to implement the version-2 interface, and fails with
 * UnsupportedProtocolException otherwise.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.scanneddocservice.lib.ScannedDocumentClient;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

/**
 * This class provides access to the "ScannedDocumentService" web service of the IntelePACS.
 * It handles access to versions 1 and 2 of that service, if available.
 */
public class IntelePacsScannedDocumentService implements ScannedDocumentService {

    /**
     * One instance serves both accessors; because it implements the version-2 interface, it can
     * also be returned as version 1.
     */
    private final ScannedDocumentServiceImpl mLiveService;

    public IntelePacsScannedDocumentService(SessionInfoProvider connectionSettings, ImmutableSet<Integer> supportedVersions) {
        this.mLiveService = new ScannedDocumentServiceImpl(connectionSettings, supportedVersions);
    }

    @Override
    public ScannedDocumentService1 getScannedDocumentService1() {
        // Throwing here means callers of this accessor never receive null.
        if (!mLiveService.supportsMajorVersion(1)) {
            throw new IllegalStateException("We should at least support version 1 of the ScannedDocumentProtocol.");
        }
        return mLiveService;
    }

    @Override
    public ScannedDocumentService2 getScannedDocumentService2() {
        // Availability comes only from the version set given at construction; the server is not
        // contacted here.
        if (mLiveService.supportsMajorVersion(2)) {
            return mLiveService;
        }
        return null;
    }

    /**
     * Just delegate to the appropriate versions. The client connection is created
     * lazily as necessary.
     */
    static class ScannedDocumentServiceImpl implements ScannedDocumentService2 {
        private final SessionInfoProvider mSessionInfoProvider;
        /**
         * Only membership is tested, so a set such as {1, 2} enables both accessors and {1} makes
         * the version-2 accessor return null.
         */
        private final Set<Integer> mSupportedVersions;

        public ScannedDocumentServiceImpl(SessionInfoProvider sessionInfoProvider, Set<Integer> supportedVersions) {
            DebugUtilities.printTrace("ScannedDocumentService versions supported by server: " + supportedVersions);
            this.mSessionInfoProvider = sessionInfoProvider;
            this.mSupportedVersions = supportedVersions;
        }

        @Override
        public ScannedDocumentQueryResult queryByOrder(String accessionNumber, String orderDbKey)
                throws ServiceException {
            // The base URL, username and session id are read from the provider again for each
            // request, because no client is cached.
            return createScannedDocClient().queryByOrder(accessionNumber, orderDbKey);
        }

        @Override
        public ScannedFileContent fetch(ScannedFileId id) throws ServiceException {
            return createScannedDocClient().fetch(id);
        }

        @Override
        public InputStream convertAndFetch(ScannedFileId fileId, List<String> enumerations, ScannedDocumentConversionParameters parameters) throws ServiceException {
            return createScannedDocClient2().convertAndFetch(fileId, enumerations, parameters);
        }

        public boolean supportsMajorVersion(int version) {
            return mSupportedVersions.contains(version);
        }

        /**
         * This checks the type of the client actually created, so convertAndFetch can still fail
         * when version 2 was listed as supported.
         */
        private ScannedDocumentService2 createScannedDocClient2() throws ServiceException {
            ScannedDocumentService1 client = createScannedDocClient();
            if (client instanceof ScannedDocumentService2) {
                return (ScannedDocumentService2) client;
            } else {
                throw new UnsupportedProtocolException("Protocol ScannedDocumentService2 is not supported.");
            }
        }

        private ScannedDocumentService1 createScannedDocClient() throws ServiceException {
            return ScannedDocumentClient.createScannedDocumentServiceClient(
                    mSessionInfoProvider.getBaseUrl(), mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
        }
    }

}
