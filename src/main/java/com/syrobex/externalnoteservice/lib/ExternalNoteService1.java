/*
 * Declares the two remote external note operations, listing supported note types and sending one
 * note. Both may throw ServiceException.
 */
package com.syrobex.externalnoteservice.lib;

import com.syrobex.datamodels.externalnote.ExternalNote;
import com.syrobex.datamodels.externalnote.ExternalNoteType;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface ExternalNoteService1 {
    List<ExternalNoteType> getSupportedNoteTypes() throws ServiceException;

    void sendNote(ExternalNote note) throws ServiceException;
}
