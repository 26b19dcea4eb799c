package com.syrobex.viewer.im.model;

import org.jivesoftware.smack.packet.Message;

/**
 * A common interface that provides access to an XMPP Message.
 */
public interface MessageSource {
    /**
     * Gives access to the Smack message packet behind a model object.
     */
    Message getMessage();
}
