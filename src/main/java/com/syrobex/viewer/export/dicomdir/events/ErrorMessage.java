/*
 * Enum of export error messages for the logging Message API; each constant builds its Message once
 * at class initialization, from a type, a narrative read through ExportMessages and its parameter
 * names.
 */
package com.syrobex.viewer.export.dicomdir.events;

import MelvaVo.ExportMessages;

import com.syrobex.volumerendering.lib.logging.Message;
import com.syrobex.volumerendering.lib.logging.Message.MessageEnum;
import com.syrobex.volumerendering.lib.logging.Message.Type;

public enum ErrorMessage implements MessageEnum {
    EXPORT_ERROR(Type.ERROR, ExportMessages.getMessage("ErrorMessage.ExportError.Narrative.Text"), "message");

    private final Message message;
    
    private ErrorMessage(Type type, String narrative, String... params) {
        message = new Message(type, narrative, params);
    }
    
    @Override
    public Message getMessage() {
        return message;
    }
}
