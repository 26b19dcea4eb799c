/*
 * Builds the InterruptDictation message for a requested state, encoding the text from
 * buildInterruptMessage with the base factory's encoding.
 */
package com.syrobex.rwl.integration.crescendo;

import com.syrobex.rwl.integration.ThirdPartyMessageException;

import java.io.UnsupportedEncodingException;

/**
 * The InterruptDictation message that asks Crescendo to move the current dictation to a state,
 * such as Complete or Discard.
 */
class CrescendoInterruptMessageFactory extends CrescendoMessageFactory {

    private final String mRequestedState;

    CrescendoInterruptMessageFactory(String requestedState) {
        mRequestedState = requestedState;
    }

    @Override
    public byte[] createMessage() throws ThirdPartyMessageException, UnsupportedEncodingException {
        // The state is passed on as given; String.getBytes throws UnsupportedEncodingException if
        // the encoding name is unknown.
        return buildInterruptMessage(mRequestedState).getBytes(getEncoding());
    }
}
