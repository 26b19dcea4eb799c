package com.syrobex.audio.mp3;

import java.io.File;
import java.io.IOException;

/**
 * Converts a WAV recording into an MP3 file.
 */
public interface Mp3Converter {

    /**
     * @return whether the MP3 file was written
     */
    boolean convert(File wavAudioFile, File mp3OutputFile) throws IOException, InterruptedException;
}
