/*
 * Contract for one link in the handler chain: return true to claim a message.
 */
package com.syrobex.rwl.integration.speechmike;

import com.syrobex.lib.speechmike.SpeechMikeMessage;

public interface SpeechMikeMessageHandler {

    boolean handleSpeechMikeMessage(SpeechMikeMessage message);

}
