/*
 * Converts a WAV file to MP3 through Mp3Converter into a temporary file. Every failure is reported
 * as a TransferException with the same message, which names the WAV path.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.base.Preconditions;
import com.syrobex.audio.mp3.Mp3Converter;

import java.io.File;
import java.io.IOException;

/**
 * Converts a stored WAV file to an MP3 in a temporary file, leaving the WAV in place.
 */
class Converter {

    private final Mp3Converter mMp3Converter;

    Converter(Mp3Converter mp3Converter) {
        // A null converter fails here, at construction, rather than on the first call to convert.
        mMp3Converter = Preconditions.checkNotNull(mp3Converter);
    }

    /**
     * The caller takes over the returned file. A failed conversion leaves no MP3 behind.
     */
    File convert(File wavFile) throws TransferException, InterruptedException {
        final String failure = "Unable to convert " + wavFile.getAbsolutePath() + " to MP3";
        final File mp3File;
        try {
            mp3File = File.createTempFile("dictation", ".mp3");
        } catch (IOException e) {
            throw new TransferException(failure, e);
        }
        // The flag starts false, so any exit from the try without a true result deletes the
        // temporary file in finally. That covers a thrown IOException, an interruption and a false
        // return alike.
        boolean converted = false;
        try {
            converted = mMp3Converter.convert(wavFile, mp3File);
        } catch (IOException e) {
            throw new TransferException(failure, e);
        } finally {
            if (!converted) {
                mp3File.delete();
            }
        }
        if (!converted) {
            throw new TransferException(failure);
        }
        return mp3File;
    }
}
