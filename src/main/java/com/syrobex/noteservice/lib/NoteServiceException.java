/*
 * A ServiceException for note reads and writes, built from a message and optionally the underlying
 * cause.
 */
package com.syrobex.noteservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The note service could not read or store a note.
 */
public class NoteServiceException extends ServiceException {

    public NoteServiceException(String message) {
        super(message);
    }

    public NoteServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
