/*
 * Provides the transcriptionist workflow calls (audio, dictation data, start, cancel and finish
 * transcription, and reservations) over a server client that is built anew from the session's base
 * URL, username and session ID on every call. The static factory first builds one client and
 * records which protocol versions, 1 to 4, that client object implements. When version 2 is
 * present, the factory also reads the transcribing users once, and the instance keeps both the
 * versions and the users for its lifetime. Methods that need version 2 or 3 cast a fresh client
 * and throw UnsupportedProtocolException when it lacks that interface; they do not consult the
 * stored version set.
 */
package com.syrobex.twl.dataservice.live;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.transcriptionistworklistservice.lib.LatestTranscriptionistWorkflowServices;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowClient;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices2;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices4;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class PacsTranscriptionistWorkflowService implements LatestTranscriptionistWorkflowServices {


	/**
	 * Appended to the failure message in extractTranscriptionists. The user list is read only
	 * once, in the factory, so a failed read leaves it empty for the whole life of this instance.
	 */
	private static final String RESTART_IV_WARNING =
			"\nAdditionally, these features will be unavailable until IV is restarted "
			+ "irrespective of whether TranscriptionistWorklistServices eventually become available or not.";
	private final SessionInfoProvider mSessionInfoProvider;
	/**
	 * Holds the major versions found by the factory's instanceof checks and always contains 1. For
	 * example, a client implementing versions 2 and 4 but not 3 gives {1, 2, 4}. Only
	 * supportsMajorVersion reads this set.
	 */
	private final Set<Integer> mSupportedVersions;
	/**
	 * Null when the probed client lacked version 2 and empty when the fetch failed. Otherwise it
	 * holds the server's list as returned at creation time.
	 */
	private final List<Transcriptionist> mTranscribingUsers;


	/**
	 * Private, so instances come only from the factory, which fills in the version set and the
	 * user list.
	 */
	private PacsTranscriptionistWorkflowService(SessionInfoProvider provider,
												Set<Integer> supportedVersions,
												List<Transcriptionist> transcribingUsers) {
		mSessionInfoProvider = provider;
		mSupportedVersions = supportedVersions;
		mTranscribingUsers = transcribingUsers;
	}

	@Override
	public TranscriptionistAudio getAudioFile(TranscriptionistItemId itemId) throws ServiceException {
		return createWorkflowClient().getAudioFile(itemId);
	}

	@Override
	public TranscriptionistAudio getDictationData(TranscriptionistItemId itemId) throws ServiceException {
		// Needs version 3. createWorkflowClient3 throws UnsupportedProtocolException before any
		// request is sent when the fresh client lacks that version.
		return createWorkflowClient3().getDictationData(itemId);
	}

	@Override
	public void startTranscription(TranscriptionistItemId itemId) throws ServiceException {
		createWorkflowClient().startTranscription(itemId);
	}

	@Override
	public void cancelTranscription(TranscriptionistItemId itemId) throws ServiceException {
		createWorkflowClient().cancelTranscription(itemId);
	}

	@Override
	public void finishTranscription(TranscriptionistItemId itemId,
									Date transcribeStartTime,
									Report report) throws ServiceException {
		createWorkflowClient().finishTranscription(itemId, transcribeStartTime, report);
	}

	public boolean supportsMajorVersion(int majorVersion) {
		return mSupportedVersions.contains(majorVersion);
	}

	@Override
	public void reserveForTranscription(List<TranscriptionistItemId> transcriptionistItemIds)
			throws ServiceException {
		// The reservation calls need version 2 and go through createWorkflowClient2, which throws
		// UnsupportedProtocolException when the client lacks it.
		createWorkflowClient2().reserveForTranscription(transcriptionistItemIds);
	}

	@Override
	public void unreserveForTranscription(List<TranscriptionistItemId> transcriptionistItemIds)
			throws ServiceException {
		createWorkflowClient2().unreserveForTranscription(transcriptionistItemIds);
	}

	@Override
	public void reserveForTranscriptionByUser(Transcriptionist transcriptionist, List<TranscriptionistItemId> items)
			throws ServiceException {
		createWorkflowClient2().reserveForTranscriptionByUser(transcriptionist, items);
	}

	@Override
	public List<Transcriptionist> getTranscribingUsers() throws ServiceException {
		// Returns the cached list without contacting the server. Null means version 2 was absent
		// at creation, and that case is reported as a ServiceException; a failed fetch instead
		// yields an empty list.
		if (mTranscribingUsers == null) {
			throw new ServiceException("Couldn't get the transcribing users.");
		}
		return mTranscribingUsers;
	}

	public static PacsTranscriptionistWorkflowService createPacsTranscriptionistWorkflowService(
			SessionInfoProvider provider) {
		DebugUtilities.printTrace("Creating the Transcriptionist Workflow service");
		TranscriptionistWorkflowServices1 workflowService1 = null;
		try {
			// If even the base client cannot be created, the service is unusable. The error goes
			// to checkAndWarnIfServiceIsRunning and the factory returns null, so callers must
			// handle a null service.
			workflowService1 = TranscriptionistWorkflowClient.createWorkflowClient(
					provider.getBaseUrl(), provider.getUsername(), provider.getSessionId());
		} catch (ServiceException e) {
			DebugUtilities.printError("Server does not support the TranscriptionistWorkflowServices");
			PacsTranscriptionistDataServiceUtils.checkAndWarnIfServiceIsRunning(e);
			return null;
		}

		Set<Integer> supportedVersions = Sets.newHashSet();
		supportedVersions.add(1);

		List<Transcriptionist> transcribingUsers = null;
		// Each version is detected by whether the returned client object implements that
		// interface. The checks are independent, so a client can report 4 without 3.
		if (workflowService1 instanceof TranscriptionistWorkflowServices2) {
			supportedVersions.add(2);
			// The transcribing users are fetched only here, once, and are never refreshed
			// afterwards.
			transcribingUsers = extractTranscriptionists((TranscriptionistWorkflowServices2) workflowService1);
		} else {
			DebugUtilities.printTrace(
					"TranscriptionistWorkflowServices version 2 is not available on this server. "
					+ "Reserve transcription will not be available.");
		}

		if (workflowService1 instanceof TranscriptionistWorkflowServices3) {
			supportedVersions.add(3);
		} else {
			DebugUtilities.printTrace(
					"TranscriptionistWorkflowServices version 3 is not available on this server. "
					+ "The server will only provide the audio");
		}

		if (workflowService1 instanceof TranscriptionistWorkflowServices4) {
			supportedVersions.add(4);
		} else {
			DebugUtilities.printTrace(
					"TranscriptionistWorkflowServices version 4 is not available on this server. "
					+ "The server will not provide the Edit Dictation workflow.");
		}

		return new PacsTranscriptionistWorkflowService(provider, supportedVersions, transcribingUsers);
	}

	/**
	 * Builds a fresh client and narrows it to version 3. The interface is checked on every call;
	 * the stored version set is not consulted.
	 */
	private TranscriptionistWorkflowServices3 createWorkflowClient3() throws ServiceException {
		TranscriptionistWorkflowServices1 workflowClient1 = createWorkflowClient();
		if (workflowClient1 instanceof TranscriptionistWorkflowServices3) {
			return (TranscriptionistWorkflowServices3) workflowClient1;
		}

		throw new UnsupportedProtocolException("Protocol TranscriptionistWorkflowServices3 is not supported.");
	}

	private TranscriptionistWorkflowServices2 createWorkflowClient2() throws ServiceException {
		TranscriptionistWorkflowServices1 workflowClient1 = createWorkflowClient();
		if (workflowClient1 instanceof TranscriptionistWorkflowServices2) {
			return (TranscriptionistWorkflowServices2) workflowClient1;
		}

		throw new UnsupportedProtocolException("Protocol TranscriptionistWorkflowServices2 is not supported.");
	}

	/**
	 * No client is cached. Every delegating method calls this, so each request uses the provider's
	 * current base URL, username and session ID.
	 */
	private TranscriptionistWorkflowServices1 createWorkflowClient() throws ServiceException {
		return TranscriptionistWorkflowClient.createWorkflowClient(mSessionInfoProvider.getBaseUrl(),
				mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
	}

	/**
	 * Catches the ServiceException, logs it and returns an empty list. This lets the factory still
	 * build a service, with reservation for other transcriptionists unavailable.
	 */
	private static List<Transcriptionist> extractTranscriptionists(TranscriptionistWorkflowServices2 workflowService2) {
		try {
			return workflowService2.getTranscribingUsers();
		} catch (ServiceException e) {
			DebugUtilities.printException("Unable to get the transcribing users from the service. "
					+ "Reservation for other transcriptionists will not be available."
					+ RESTART_IV_WARNING, e);
			return Lists.newArrayList();
		}
	}

}
