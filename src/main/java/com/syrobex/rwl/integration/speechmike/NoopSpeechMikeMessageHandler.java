/*
 * Claims a fixed list of SpeechMike button press and release messages as handled without acting on
 * them, so the caller treats them as consumed. Messages outside the list are reported as not
 * handled, with a debug note. The set is built once per instance and only read afterwards.
 */
package com.syrobex.rwl.integration.speechmike;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.speechmike.SpeechMikeMessage;

class NoopSpeechMikeMessageHandler implements SpeechMikeMessageHandler {

  /**
   * Built during construction from the static factory below. Being immutable, it can be read from
   * several threads without locking.
   */
  private final ImmutableSet<SpeechMikeMessage> mNoopCommands = getAllSpeechMikeMessages();

  public NoopSpeechMikeMessageHandler() {}

  @Override
  public boolean handleSpeechMikeMessage(final SpeechMikeMessage message) {
    // Membership is the only test, and the handler does nothing else with a listed message. A null
    // message is not contained in the set, so it reaches the debug branch and prints as "null".
    if (mNoopCommands.contains(message)) {
      return true;
    }
    // Returning false tells the caller this handler did not consume the message, so the caller
    // must handle it elsewhere or drop it.
    DebugUtilities.printDebug("NoopSpeechMikeMessageHandler will not handle " + message + ".");
    return false;
  }

  /**
   * Lists each button's PRESSED and RELEASED message, the DIRECT_ variants included. A message
   * added to SpeechMikeMessage is not swallowed until it is listed here.
   */
  private static ImmutableSet<SpeechMikeMessage> getAllSpeechMikeMessages() {
    return ImmutableSet.of(SpeechMikeMessage.MCICTRL_CMD_PLAY_PRESSED, SpeechMikeMessage.MCICTRL_CMD_PLAY_RELEASED,
        SpeechMikeMessage.MCICTRL_CMD_PSTOGGLE_PRESSED, SpeechMikeMessage.MCICTRL_CMD_FFWD_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_FFWD_RELEASED, SpeechMikeMessage.MCICTRL_CMD_FRWD_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_FRWD_RELEASED, SpeechMikeMessage.MCICTRL_CMD_INSTRUCTION_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_STOP_PRESSED, SpeechMikeMessage.MCICTRL_CMD_RECORD_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_RECORD_RELEASED, SpeechMikeMessage.MCICTRL_CMD_CCBUTTON_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_FUNCTION1_PRESSED, SpeechMikeMessage.MCICTRL_CMD_FUNCTION2_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_FUNCTION3_PRESSED, SpeechMikeMessage.MCICTRL_CMD_FUNCTION4_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_INSERT_PRESSED, SpeechMikeMessage.MCICTRL_CMD_LETTEREND_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_STOP_RELEASED, SpeechMikeMessage.MCICTRL_CMD_DIRECT_PLAY_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_DIRECT_PLAY_RELEASED, SpeechMikeMessage.MCICTRL_CMD_DIRECT_RECORD_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_DIRECT_RECORD_RELEASED, SpeechMikeMessage.MCICTRL_CMD_DIRECT_STOP_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_DIRECT_STOP_RELEASED, SpeechMikeMessage.MCICTRL_CMD_INSERT_RELEASED,
        SpeechMikeMessage.MCICTRL_CMD_LETTEREND_RELEASED, SpeechMikeMessage.MCICTRL_CMD_PRIORITY_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_PRIORITY_RELEASED, SpeechMikeMessage.MCICTRL_CMD_CCBUTTON_RELEASED,
        SpeechMikeMessage.MCICTRL_CMD_PSTOGGLE_RELEASED, SpeechMikeMessage.MCICTRL_CMD_TRIGGER_PRESSED,
        SpeechMikeMessage.MCICTRL_CMD_TRIGGER_RELEASED, SpeechMikeMessage.MCICTRL_CMD_INSTRUCTION_RELEASED,
        SpeechMikeMessage.MCICTRL_CMD_FUNCTION1_RELEASED, SpeechMikeMessage.MCICTRL_CMD_FUNCTION2_RELEASED,
        SpeechMikeMessage.MCICTRL_CMD_FUNCTION3_RELEASED, SpeechMikeMessage.MCICTRL_CMD_FUNCTION4_RELEASED);
  }
}
