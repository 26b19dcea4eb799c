/*
 * Decodes MP3 data with the JLayer decoder into 16-bit signed big-endian PCM and saves it as a WAV
 * file. decompressMp3ToWavFile first reads the sample rate and channel count from the first frame
 * header with determineFormat. It then rewinds the same in-memory stream, decodes every frame into
 * a byte array and passes that to AudioUtilities.writeAsWav. Decoder and I/O failures become
 * AudioConversionException.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.logging.DebugManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class Mp3AudioUtilities {

    public static void decrompressMp3(InputStream inputStream, OutputStream outputStream) throws IOException, BitstreamException, DecoderException {
        byte[] buf = new byte[4096];
        Bitstream bitstream = new Bitstream(inputStream);
        Decoder decoder = new Decoder();
        bitstream.readFrame();
        try {
            while (true) {
                Header frameHeader = bitstream.readFrame();
                if (frameHeader == null) {
                    break;
                }
                SampleBuffer decodedSamples = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
                short[] shortBuffer = decodedSamples.getBuffer();
                int shortCount = decodedSamples.getBufferLength();
                // Each sample short becomes two bytes. A frame decoding to 2304 shorts gives 4608
                // bytes, so buf grows from 4096 and is never shrunk.
                int byteCount = shortCount * 2;
                if (byteCount > buf.length) {
                    buf = new byte[byteCount];
                }
                copyBytes(shortBuffer, 0, buf, 0, byteCount);
                outputStream.write(buf, 0, byteCount);
                // Releases the current frame so the next readFrame reads the following one.
                bitstream.closeFrame();
            }
        } finally {
            // Close failures are ignored so they do not replace an exception from decoding. The
            // caller's output stream is closed on success too.
            try {
                outputStream.close();
            } catch (Exception ex) {
            }
            try {
                bitstream.close();
            } catch (Exception ex) {
            }
        }
    }

    public static void decompressMp3ToWavFile(byte[] bytes, File wavFile) throws AudioConversionException {
        String timerId = "Mp3AudioUtilities.decompressMp3ToWavFile";
        DebugManager.getDefault().startTimer(timerId, "Decompressing MP3 audio to: " + wavFile.getAbsolutePath());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        // ByteArrayInputStream ignores the read limit, so reset returns to the start even though
        // determineFormat reads through it with its own Bitstream.
        inputStream.mark(0);
        try {
            AudioFormat format = determineFormat(inputStream);
            inputStream.reset();
            decrompressMp3(inputStream, outputStream);
            // Bit depth, signedness and big-endian byte order are fixed to match the order
            // copyBytes writes. Only the rate and channels come from the header.
            AudioUtilities.writeAsWav(
                wavFile,
                new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, true),
                outputStream.toByteArray());
        } catch (BitstreamException | DecoderException | IOException e) {
            throw new AudioConversionException("Failed to convert audio " + wavFile.getAbsolutePath() + " to Wav", e);
        } finally {
            // Runs on failure too, so the timer is always removed.
            DebugManager.getDefault().printElapsedTimeAndRemove(timerId, "Decompression finished");
        }
    }

    public static AudioFormat determineFormat(InputStream inputStream) throws BitstreamException {
        Bitstream bitstream = new Bitstream(inputStream);
        Header header = bitstream.readFrame();
        if (header == null) {
            throw new BitstreamException("No MPEG frame found", null);
        }
        // The stream must hold at least one frame, otherwise a BitstreamException is thrown. Channel mode 3 is
        // single channel in the MPEG header, so it maps to mono and every other mode to stereo.
        return new AudioFormat(header.frequency(), 16, header.mode() != 3 ? 2 : 1, true, true);
    }

    private static void copyBytes(short[] shortBuffer, int shortOffset, byte[] bytes, int byteOffset, int byteCount) {
        for (int i = 0; i < byteCount / 2; i++) {
            // Shift binds tighter than &, so this is the high byte. The short 0x1234 becomes 0x12
            // then 0x34, and -2 becomes 0xFF then 0xFE.
            bytes[byteOffset + i * 2] = (byte) (0xff & shortBuffer[shortOffset + i] >> 8);
            bytes[byteOffset + i * 2 + 1] = (byte) (0xff & shortBuffer[shortOffset + i]);
        }
    }

    /**
     * Checked exception for failed conversions. The message carries the target WAV path.
     */
    public static class AudioConversionException extends Exception {
        public AudioConversionException(String message, Throwable cause) {
            super(message, cause);
        }

        public AudioConversionException(String message) {
            super(message);
        }

        public AudioConversionException(Throwable cause) {
            super(cause);
        }
    }
}
