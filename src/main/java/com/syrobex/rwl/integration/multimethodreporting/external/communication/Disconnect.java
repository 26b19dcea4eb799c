/*
 * Packet with no payload; its type alone signals that the sender is closing.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

/**
 * Sent last, when one side closes the connection.
 */
public class Disconnect extends ProtocolPacket {

    private static final long serialVersionUID = 1L;
}
