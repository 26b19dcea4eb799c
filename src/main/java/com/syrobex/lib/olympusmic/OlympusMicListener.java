/*
 * Single-method callback; each event arrives as three long values, and no decoding happens here.
 */
package com.syrobex.lib.olympusmic;

/**
 * Receives the raw events of an Olympus microphone: the message type, command id and state
 * (see {@link OlympusMicMessage} for the known combinations).
 */
public interface OlympusMicListener {

   void handleEvent(long messageType, long commandId, long state);
}
