/*
 * Server-backed NoteService that always returns the same NoteServiceImpl.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.rwl.dataservice.NoteService;

/**
 * This class provides access to the note web service of the IntelePACS.
 */
public class IntelePacsNoteService implements NoteService {

    private final NoteServiceImpl mLiveService;

    public IntelePacsNoteService(SessionInfoProvider sessionInfoProvider) {
        // One implementation is built per instance from the session info provider and reused for
        // every call.
        mLiveService = new NoteServiceImpl(sessionInfoProvider);
    }

    @Override
    public NoteService1 getNoteService1() {
        // Never null, unlike NULL_INSTANCE.
        return mLiveService;
    }
}
