/*
 * Declares the remote operations for protocols and protocol groups: retrieving them by id or
 * identifier, listing public and private protocol ids, and saving and deleting them.
 * MelvaVoAlmServiceClient returns a proxy of this interface. MelvaVoAlmServiceProtocol1 names this
 * interface as its service API and registers transfer classes for the types used here. Every
 * method can throw MelvaVoAlmServiceException and ServiceException.
 */
package com.syrobex.ivservice.protocol.alm;

import com.syrobex.ivservice.protocol.alm.exception.MelvaVoAlmServiceException;
import com.syrobex.ivservice.protocol.alm.exception.MelvaVoAlmServiceMismatchException;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroup;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupIdentifier;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;
import java.util.Optional;

/**
 * Marked as available to the MelvaVoAlmService integration testing API.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.MelvaVoAlmService)
public interface MelvaVoAlmService1 {

    Collection<MelvaVoAlmProtocol> retrieveProtocols(Collection<MelvaVoAlmPersistenceId> protocolIds)
            throws MelvaVoAlmServiceException, ServiceException;
    /**
     * Only save and delete calls declare MelvaVoAlmServiceMismatchException; the retrieval
     * calls do not.
     */
    MelvaVoAlmProtocol saveProtocol(MelvaVoAlmProtocol protocol)
            throws MelvaVoAlmServiceMismatchException, MelvaVoAlmServiceException,
            ServiceException;
    void deleteProtocol(MelvaVoAlmProtocol protocol)
            throws MelvaVoAlmServiceMismatchException, MelvaVoAlmServiceException,
            ServiceException;

    /**
     * The ids returned by these two listing calls can be passed to retrieveProtocols to fetch the
     * full protocols.
     */
    Collection<MelvaVoAlmPersistenceId> retrievePublicProtocolIds()
            throws MelvaVoAlmServiceException, ServiceException;
    Collection<MelvaVoAlmPersistenceId> retrievePrivateProtocolIds()
            throws MelvaVoAlmServiceException, ServiceException;

    /**
     * Returns Optional, so an unknown group identifier can come back empty; java.util.Optional
     * crosses the wire through the OptionalTransferObject1 mapping in MelvaVoAlmServiceProtocol1.
     */
    Optional<MelvaVoAlmProtocolGroup> retrieveProtocolGroup(
            MelvaVoAlmProtocolGroupIdentifier protocolGroupId)
            throws MelvaVoAlmServiceException, ServiceException;
    /**
     * Like saveProtocol, it returns the saved object and declares the mismatch exception.
     */
    MelvaVoAlmProtocolGroup saveProtocolGroup(MelvaVoAlmProtocolGroup protocolGroup)
            throws MelvaVoAlmServiceMismatchException, MelvaVoAlmServiceException,
            ServiceException;
    void deleteProtocolGroup(MelvaVoAlmProtocolGroup protocolGroup)
            throws MelvaVoAlmServiceMismatchException, MelvaVoAlmServiceException,
            ServiceException;
}
