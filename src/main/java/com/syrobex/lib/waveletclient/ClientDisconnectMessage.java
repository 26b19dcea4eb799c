/*
 * Handles a disconnect sent by the server by writing its status and description to the
 * association's debug output; process itself does nothing more.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

/**
 * A disconnect from the server; logged, then recorded and echoed by the association.
 */
class ClientDisconnectMessage extends DisconnectMessage {

   @Override
   public void process(Association association) throws J2cProtocolException {
      association.debug("Server disconnected: status " + getStatus() + ", " + getDescription());
   }
}
