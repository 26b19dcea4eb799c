/*
 * Builds the external-note service for a session and hands out its version 1 implementation.
 * createExternalNoteService first probes the server by creating a client, and returns
 * ExternalNoteService.NULL_INSTANCE if that fails. On success it records protocol version 1 as
 * supported and fetches the note types once through a second client. It wraps both in an
 * ExternalNoteServiceImpl, which later sends notes through createExternalNoteClient.
 * getExternalNoteService1 returns that implementation.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.externalnote.ExternalNoteType;
import com.syrobex.externalnoteservice.lib.ExternalNoteClient;
import com.syrobex.externalnoteservice.lib.ExternalNoteService1;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.rwl.dataservice.ExternalNoteService;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class IntelePacsExternalNoteService implements ExternalNoteService {
	
	/**
	 * Receives both the version set and the note types from the constructor, and is the only
	 * object getExternalNoteService1 returns.
	 */
	private final ExternalNoteServiceImpl mLiveService;
	
	public IntelePacsExternalNoteService(SessionInfoProvider sessionInfoProvider, ImmutableSet<Integer> supportedExternalNoteProtocolVersions,
			ImmutableList<ExternalNoteType> supportedExternalNoteTypes) {
		mLiveService = new ExternalNoteServiceImpl(sessionInfoProvider, supportedExternalNoteProtocolVersions, supportedExternalNoteTypes);
	}

	@Override
	public Optional<ExternalNoteService1> getExternalNoteService1() {
		// The factory always adds version 1, so this throws only for instances built through the
		// public constructor with a set that lacks 1. It throws IllegalStateException instead of
		// returning Optional.empty().
		if (!mLiveService.supportsMajorVersion(1)) {
			throw new IllegalStateException("We should at least support version 1 of the ExternalNoteProtocol.");
		}
		return Optional.of(mLiveService);
	}
	
	static ExternalNoteService createExternalNoteService(SessionInfoProvider sessionInfoProvider) {
		DebugUtilities.printTrace("Creating the External Note Service");
		
		try {
			// The created client is discarded; only whether creation throws matters here.
			// UnsupportedProtocolException is the expected failure on a server without the
			// protocol and is logged only as a trace. Any other ServiceException is also logged
			// with its stack.
			ExternalNoteClient.createExternalNoteServiceClient(sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
		} catch (ServiceException e) {
			DebugUtilities.printTrace("ExternalNoteService1 is not supported on this server.");
			if (!(e instanceof UnsupportedProtocolException)) {
				DebugUtilities.printException("Unexpected exception. Is the worklist service web app running?", e);
			}
			return ExternalNoteService.NULL_INSTANCE;
		}
		
		// Only version 1 is ever recorded. The set is copied into an ImmutableSet when the service
		// is built.
		Set<Integer> supportedExternalNoteProtocolVersions = new HashSet<>();
		supportedExternalNoteProtocolVersions.add(1);
		
		// If the type query fails this is an empty list, and the service is still built, just with
		// no note types. The list is never refreshed for the life of the instance.
		ImmutableList<ExternalNoteType> supportedNoteTypes = getSupportedNoteTypes(sessionInfoProvider);
		DebugUtilities.printTrace("ExternalNoteService1 supports the following types: \n" + supportedNoteTypes);
		
		return new IntelePacsExternalNoteService(sessionInfoProvider, ImmutableSet.copyOf(supportedExternalNoteProtocolVersions), supportedNoteTypes);
	}
	
	private static ImmutableList<ExternalNoteType> getSupportedNoteTypes(SessionInfoProvider sessionInfoProvider) {
		ExternalNoteService1 newClient;
		try {
			newClient = createExternalNoteClient(sessionInfoProvider);
			return ImmutableList.copyOf(newClient.getSupportedNoteTypes());
		} catch (ServiceException e) {
			// Swallowing the exception here means a server that answered the probe but failed the
			// type query still gets a working service object, with no types.
			DebugUtilities.printException("Unable to get the supported external note types from the service. External note send feature will not be available.\nAdditionally, " +
					"these features will not be available until IV is restarted regardless of whether WorklistServices eventually become available or not.", e);
			return ImmutableList.of();
		}
	}
	
	/**
	 * Shared by the note-type query and by ExternalNoteServiceImpl.sendNote. It reads the
	 * provider's current base URL, user name and session ID on each call.
	 */
	static ExternalNoteService1 createExternalNoteClient(SessionInfoProvider sessionInfoProvider) throws ServiceException {
		return ExternalNoteClient.createExternalNoteServiceClient(sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
	}

}
