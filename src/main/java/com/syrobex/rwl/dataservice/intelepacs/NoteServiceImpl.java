/*
 * Forwards each order-note and patient-note call to a note-service client created anew for that
 * call. Only the session provider is held, so no client state carries over between calls. Any
 * ServiceException from creating the client or from the request reaches the caller unchanged.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.noteservice.lib.NoteClient;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.noteservice.lib.WorkflowPatientNoteAndAlert;

import java.util.List;

class NoteServiceImpl implements NoteService1 {
	
	private final SessionInfoProvider mSessionInfoProvider;

	public NoteServiceImpl(SessionInfoProvider sessionInfoProvider) {
		mSessionInfoProvider = sessionInfoProvider;
	}

	@Override
	public WorkflowPatientNoteAndAlert getMostRecentPatientNoteAndAlert(String orderUID) throws ServiceException {
		return createNoteClient().getMostRecentPatientNoteAndAlert(orderUID);
	}

	@Override
	public List<WorkflowOrderNote> getOrderNotes(String orderUID) throws ServiceException {
		return createNoteClient().getOrderNotes(orderUID);
	}

	@Override
	public WorkflowOrderNote addOrderNote(WorkflowOrderNote newNote) throws ServiceException {
		return createNoteClient().addOrderNote(newNote);
	}

	/**
	 * Reads base URL, user name and session ID on every call, so the provider's current session
	 * values are always the ones used. The constructor does not check for null, so a null provider
	 * fails here with NullPointerException on the first call.
	 */
	private NoteService1 createNoteClient() throws ServiceException {
		return NoteClient.createNoteServiceClient(
				mSessionInfoProvider.getBaseUrl(),
				mSessionInfoProvider.getUsername(),
				mSessionInfoProvider.getSessionId());
	}

}
