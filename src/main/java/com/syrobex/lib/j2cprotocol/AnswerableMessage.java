package com.syrobex.lib.j2cprotocol;

/**
 * A received message the association answers at once, before sending anything else.
 */
public interface AnswerableMessage {

   /** The answer to send, or null for none. */
   Message createAnswerMessage(Association association) throws J2cProtocolException;
}
