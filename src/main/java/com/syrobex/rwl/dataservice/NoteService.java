package com.syrobex.rwl.dataservice;

import com.syrobex.noteservice.lib.NoteService1;

public interface NoteService {
    /**
     * Fallback for when the server has no note service. It yields a null NoteService1.
     */
    NoteService NULL_INSTANCE = new NoteService() {
        @Override
        public NoteService1 getNoteService1() {
            return null;
        }
    };

    /**
     * May return null, as NULL_INSTANCE does, so callers must check before use.
     */
    NoteService1 getNoteService1();
}
