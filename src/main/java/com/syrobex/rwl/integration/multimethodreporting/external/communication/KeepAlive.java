/*
 * Package-private packet with no payload; only its arrival matters, as it shows that the sender is
 * still there.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

/**
 * Sent when there is nothing else to send, so that the other side knows the connection is alive.
 */
class KeepAlive extends ProtocolPacket {

    private static final long serialVersionUID = 1L;
}
