/*
 * An AudioInputStream over a TargetDataLine that passes each block it reads to an AudioProcessor
 * before the caller gets it.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.desktoputilities.audio.processor.AudioProcessor;

import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.TargetDataLine;

/**
 * Reads a line and hands every block read to a processor.
 */
class ProcessingAudioInputStream extends AudioInputStream {

    private final AudioProcessor mProcessor;

    ProcessingAudioInputStream(TargetDataLine line, AudioProcessor processor) {
        super(line);
        mProcessor = processor;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        // Only positive counts are processed: -1 at end of stream and empty reads are returned
        // untouched, and only the bytes actually read, starting at offset, are handed on.
        if (read > 0) {
            mProcessor.process(buffer, offset, read);
        }
        return read;
    }
}
