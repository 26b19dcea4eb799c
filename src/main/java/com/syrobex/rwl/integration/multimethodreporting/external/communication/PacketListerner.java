/*
 * Callback the receiver thread uses to hand over incoming calls and the end of the connection.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

/**
 * When a packet comes off the wire, this interface is used to notify an listener of the packet that arrived.
 */
interface PacketListerner<T> {

    void receiveCall(Call<T, Serializable> aCall);

    void receiveDisconnect(Disconnect aDisconnect); // when a disconnect packet is received.

}
