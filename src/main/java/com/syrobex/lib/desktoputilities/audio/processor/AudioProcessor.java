package com.syrobex.lib.desktoputilities.audio.processor;

/**
 * Sees each block of captured audio before it is stored.
 */
public interface AudioProcessor {

    /**
     * @param audio the captured bytes, in the format of the line they came from
     */
    void process(byte[] audio, int offset, int length);
}
