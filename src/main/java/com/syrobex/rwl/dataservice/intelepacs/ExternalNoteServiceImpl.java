/*
 * Sends external notes to the server and reports which note types and protocol versions it
 * supports. The supported versions and note types are fixed at construction and returned without
 * any network call. Each sendNote builds a new client from the session through
 * IntelePacsExternalNoteService.createExternalNoteClient. The constructor throws
 * NullPointerException if any of its three arguments is null.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.externalnote.ExternalNote;
import com.syrobex.datamodels.externalnote.ExternalNoteType;
import com.syrobex.externalnoteservice.lib.LatestExternalNoteService;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.Objects;

class ExternalNoteServiceImpl implements LatestExternalNoteService {
	
	private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);
	
	private final SessionInfoProvider mSessionInfoProvider;
	/**
	 * Used only by supportsMajorVersion; the note-sending path never checks it.
	 */
	private final ImmutableSet<Integer> mSupportedVersions;
	private final ImmutableList<ExternalNoteType> mSupportedNoteTypes;
	
	public ExternalNoteServiceImpl(SessionInfoProvider sessionInfoProvider, ImmutableSet<Integer> supportedExternalNoteProtocolVersions,
			ImmutableList<ExternalNoteType> supportedNoteTypes) {
		mSessionInfoProvider = Objects.requireNonNull(sessionInfoProvider);
		mSupportedVersions = Objects.requireNonNull(supportedExternalNoteProtocolVersions);
		mSupportedNoteTypes = Objects.requireNonNull(supportedNoteTypes);
	}
	
	@Override
	public List<ExternalNoteType> getSupportedNoteTypes() throws ServiceException {
		return mSupportedNoteTypes;
	}
	
	@Override
	public void sendNote(final ExternalNote note) throws ServiceException {
		mLogger.printTrace("Sending external note to PACS: " + note.getIdentifier());
		// A new client is created on every send, using whatever base URL, user name and session ID
		// the provider returns at that moment. Any ServiceException from creating the client or
		// from sending reaches the caller unchanged.
		IntelePacsExternalNoteService.createExternalNoteClient(mSessionInfoProvider).sendNote(note);
	}
	
	/**
	 * Exact membership test: with the set {1}, version 1 gives true and version 2 gives false.
	 * IntelePacsExternalNoteService calls it before handing this object out as version 1.
	 */
	public boolean supportsMajorVersion(int majorVersion) {
		return mSupportedVersions.contains(majorVersion);
	}
	
}
