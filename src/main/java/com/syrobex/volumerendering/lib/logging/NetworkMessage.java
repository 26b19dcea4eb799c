/*
 * Each constant builds its Message once, when the enum is initialized, from a level, a narrative
 * and the argument names, and getMessage returns that same instance every time.
 */
package com.syrobex.volumerendering.lib.logging;

import static com.syrobex.volumerendering.lib.logging.Message.Type.ERROR;
import static com.syrobex.volumerendering.lib.logging.Message.Type.INFO;

import com.syrobex.volumerendering.lib.logging.Message.MessageEnum;
import com.syrobex.volumerendering.lib.logging.Message.Type;

/**
 * Messages about the connections of the volume rendering service.
 */
public enum NetworkMessage implements MessageEnum {
    /**
     * Both messages take only the connection id, as placeholder {1}.
     */
    TCP_CONNECTION_CLOSED(
        INFO,
        "The connection {1} has been closed.",
        "connectionId"),
    SERVER_CONNECTION_EXCEPTION(
        ERROR,
        "The connection {1} failed and is closed.",
        "connectionId");

    private final Message mMessage;

    NetworkMessage(Type type, String message, String... names) {
        mMessage = new Message(type, message, names);
    }

    @Override
    public Message getMessage() {
        return mMessage;
    }
}
