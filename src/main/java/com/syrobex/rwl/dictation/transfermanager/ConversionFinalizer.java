/*
 * Receives the tagged MP3 file; any failure is reported as an IOException.
 */
package com.syrobex.rwl.dictation.transfermanager;

import java.io.File;
import java.io.IOException;

/**
 * Takes over the converted MP3 file once it is tagged, before the source WAV is removed.
 */
interface ConversionFinalizer {
    void finalize(File mp3File) throws IOException;
}
