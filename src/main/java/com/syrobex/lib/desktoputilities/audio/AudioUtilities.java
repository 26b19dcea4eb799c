package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.logging.DebugManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Utilities class for audio files.
 */
public class AudioUtilities {

    /**
     * Must be set so that x / MIN_SOUND_VOLUME_FACTOR < Integer.MAX_VALUE
     * TODO: Make configurable?
     */
    public static final int MIN_SOUND_VOLUME_FACTOR = 8;

    /**
     * Write an audio file as a wav.
     * @param file The file to save as.
     * @param format The format of the data.
     * @param audioBytes The audio data.
     * @throws IOException If there was a problem writing the file.
     */
    public static void writeAsWav(File file, AudioFormat format, byte[] audioBytes) throws IOException {
        // The name is lowercased first, so ".WAV" is accepted too.
        if (!file.getName().toLowerCase().endsWith(AudioFileFormat.Type.WAVE.getExtension())) {
            throw new IllegalArgumentException("Filename must end with \"." + AudioFileFormat.Type.WAVE.getExtension()
                    + "\".");
        }
        ByteArrayInputStream baos = new ByteArrayInputStream(audioBytes);
        // The stream length is given in frames. For example, 8000 bytes with a 4-byte frame give
        // 2000 frames.
        AudioSystem.write(new AudioInputStream(baos, format, audioBytes.length / format.getFrameSize()),
                AudioFileFormat.Type.WAVE, file);
    }

    /**
     * Computes the position of the sound bite in milliseconds for the given sample number.
     *
     * @param audioFormat - The format information.
     * @param samplePosition
     *            - The sample number for which to find the corresponding time.
     * @return The time in the sound bite that correspond to the given sample number.
     */
    public static double computePositionInMillis(AudioFormat audioFormat, long samplePosition) {
        // The position is divided by the bytes per frame, then by the rate. For example, 88200 at
        // 16 bits mono and 44100 Hz gives 44100 frames, which is 1000 ms.
        return (1000 * ((double) samplePosition / audioFormat.getSampleSizeInBits()) * 8d)
                / ((double) audioFormat.getSampleRate() * audioFormat.getChannels());
    }

    /**
     * Convert the byteData to a signed 32 bit signals. Specifically, this function will wrap PCM_SIGNED and
     * PCM_UNSIGNED samples to 8 bits and up to 32 bits.
     *
     * @param byteData
     *            - The byte data to convert.
     * @param format
     *            - The format of the source data.
     * @return The 32 bit samples.
     * @throws IllegalArgumentException
     *             If the encoding is not PCM_SIGNED or PCM_UNSIGNED.
     */
    public static int[] convertTo32BitSigned(byte[] byteData, AudioFormat format) {
        return convertTo32BitSigned(byteData, 0, byteData.length, format);
    }

    /**
     * Convert the byteData to a signed 32 bit signals. Specifically, this function will wrap PCM_SIGNED and
     * PCM_UNSIGNED samples to 8 bits and up to 32 bits.
     *
     * @param byteData
     *            - The byte data to convert.
     * @param startPos
     *            - The index of the byte data to start at.
     * @param length
     *            - The number of bytes to convert.
     * @param format
     *            - The format of the source data.
     * @return The 32 bit samples.
     * @throws IllegalArgumentException
     *             If the encoding is not PCM_SIGNED or PCM_UNSIGNED.
     */
    public static int[] convertTo32BitSigned(byte[] byteData, int startPos, int length, AudioFormat format) {
        // Samples are read as whole bytes, so a size such as 12 bits cannot be split.
        if ((format.getSampleSizeInBits() % 8) != 0) {
            throw new IllegalArgumentException("AudioFormat must have a sampleSizeInBits that is divisible by 8.");
        }

        // The range startPos..length is treated as start and exclusive end. For example, startPos
        // 2048, length 4096 and 16-bit samples give 1024 entries.
        int[] ret = new int[(length - startPos) / (format.getSampleSizeInBits() / 8)];

        for (int i = startPos; i < length; i += format.getSampleSizeInBits() / 8) {
            int value = convertTo32BitSigned(byteData, i, format);
            ret[(i - startPos) / (format.getSampleSizeInBits() / 8)] = value;
        }

        return ret;
    }

    /**
     * Converts the next PCM_SIGNED or PCM_UNSIGNED sample from the byte array.
     * @param byteData The raw data.
     * @param startPos The index of the sample.
     * @param format The format object defining the raw data.
     * @return The 32 bit signed converted sample.
     */
    private static int convertTo32BitSigned(byte[] byteData, int startPos, AudioFormat format) {
        //Switch on the encoding so any invalid encoding (non-PCM) will throw an IllegalArgumentException even if
        //the sample size happens to be 8-bit or 16-bit.
        if ((format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED)
                || (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED)) {
            if (format.getSampleSizeInBits() / 8 == 1) {
                if (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED) {
                    // The mask reads the byte as 0..255, and subtracting 128 centres it on zero
                    // (-128..127). The shift to the top byte puts 8-bit and 16-bit samples on the
                    // same full int scale. For example, 0x80 gives 0 and 0xFF gives 127 << 24.
                    return (((byteData[startPos] & 0xff) - 128) << 24);
                } else {
                    // A signed byte is sign-extended before the shift, so negative samples stay
                    // negative in the top byte.
                    return (byteData[startPos] << 24);
                }
            }
            // Every sample size other than 8 bits comes here, so only 8-bit and 16-bit samples are
            // accepted.
            return reconstruct16Bit(byteData, startPos, format);
        }

        throw new IllegalArgumentException(format.getEncoding() + " not supported.");
    }

    /**
     * Converts the next two bytes in the given byte array into a 16 bit audio sample.
     * @param audioData The raw audio data.
     * @param startPos The starting index of the audio.
     * @param format The format object defining the raw data.
     * @return The 32 bit signed converted sample.
     */
    private static int reconstruct16Bit(byte[] audioData, int startPos, AudioFormat format) {
        if (format.getSampleSizeInBits() != 16) {
            throw new IllegalArgumentException("Must be a 16 bit sample.");
        }

        // Defaults to little-endian order, with the low byte first.
        byte msb = audioData[startPos + 1];
        byte lsb = audioData[startPos];

        if (format.isBigEndian()) {
            msb = audioData[startPos];
            lsb = audioData[startPos + 1];
        }

        // The 0xffff mask removes the sign extension of msb << 8. The sign comes back after the
        // shift by 16, which moves bit 15 into bit 31. For example, signed 0xFFFF becomes
        // 0xFFFF0000, which is -65536.
        int ans = ((msb << 8) | (0xff & lsb)) & 0xffff;

        if (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED) {
            // Unsigned data is centred by moving the midpoint 0x8000 to 0, which gives
            // -32768..32767 before the shift.
            ans -= 0x8000;
        }

        return ans << 16;
    }

    /**
     * Converts the PCM_SIGNED maxAmplitude array back into the seismogram.
     *
     * Sometimes the total number of samples isn't exactly divisible by the number of pixels to display to the screen.<br>
     * We take the maximum of the combined samples in those cases.
     *
     * @param waveform
     *            - The output array. This method will fill the array.
     * @param data
     *            - The source data.
     * @param startPos
     *            - The index of the data array to start converting from.
     * @param endPos
     *            - The number of elements of the data array to be converted.
     * @param scaleFactor
     *            - The number of data points to combine in order to image each pixel.
     */
    public static void buildWaveform(int[] waveform, int[] data, int startPos, int endPos, double scaleFactor) {
        int lastPixel = 0;

        // Here endPos acts as a count, so the loop covers data[startPos] up to data[startPos +
        // endPos - 1].
        for (int i = startPos; i < endPos + startPos; ++i) {
            // With scaleFactor 2.5, offsets 0..2 map to pixel 0 and offsets 3..4 map to pixel 1.
            int pixel = (int) ((i - startPos) / scaleFactor);

            // Keeps the largest sample per pixel, starting from whatever waveform already holds. A
            // fresh array starts at 0, so a pixel never goes below 0.
            waveform[pixel] = Math.max(waveform[pixel], data[i]);

            //If we've moved to a new pixel we can fill in the data.
            fillWaveformResult(waveform, lastPixel, pixel);
            lastPixel = pixel;
        }

        //Sometimes scaleFactor can be less than 1 and we need to artificially
        //fill in the array to x pixels.
        if (scaleFactor < 1) {
            // With scaleFactor below 1, pixels are skipped. For example, at 0.5 offset 1 maps to
            // pixel 2. This pads the tail up to waveform.length.
            fillWaveformResult(waveform, lastPixel, waveform.length);
        }
    }

    /**
     * Converts the PCM_SIGNED maxAmplitude array back into the seismogram.
     *
     * Sometimes the total number of samples isn't exactly divisible by the number of pixels to display to the screen.<br>
     * We take the maximum of the combined samples in those cases.
     *
     * @param waveform
     *            - The output array. This method will fill the array.
     * @param data
     *            - The source data.
     * @param startPos
     *            - The index of the data array to start converting from.
     * @param endPos
     *            - Stop converting at this point.
     */
    public static void buildWaveform(int[] waveform, int[] data, int startPos, int endPos) {
        // For example, 1000 samples over 400 pixels give a scaleFactor of 2.5.
        buildWaveform(waveform, data, startPos, endPos - startPos, ((double) (endPos - startPos)) / waveform.length);
    }

    public static boolean isSilence(byte[] audioData, AudioFormat audioFormat) {
        // Reads in 2048-byte blocks, and Math.min keeps the last block inside the array. 2048 is a
        // multiple of 1 and 2, so every block holds whole samples.
        for (int i = 0; i < audioData.length; i += 2048) {
            int[] samples = AudioUtilities.convertTo32BitSigned(audioData, i, Math.min(audioData.length, 2048 + i), audioFormat);
            for (int k = 0; k < samples.length; k++) {
                // The cast to long matters because Math.abs(Integer.MIN_VALUE) stays negative as
                // an int. The threshold is 268435455, one eighth of full scale, for both 8-bit and
                // 16-bit data. Empty data returns true.
                if (Math.abs((long) samples[k]) > Integer.MAX_VALUE / MIN_SOUND_VOLUME_FACTOR) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isSilence(byte[] audioData, AudioFormat audioFormat, int minVolumeFactor) {
        DebugManager.getDefault().printTrace("Minimal sound volume factor is " + minVolumeFactor);
        for (int i = 0; i < audioData.length; i += 2048) {
            int[] samples = AudioUtilities.convertTo32BitSigned(audioData, i, Math.min(audioData.length, 2048
                    + i), audioFormat);
            for (int k = 0; k < samples.length; k++) {
                // A minVolumeFactor of 0 makes this division throw ArithmeticException.
                if (Math.abs((long) samples[k]) > Integer.MAX_VALUE / minVolumeFactor) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void fillWaveformResult(int[] waveform, int lastPixel, int pixel) {
        // Only acts when at least one pixel was skipped. Each skipped pixel is filled with the
        // value of lastPixel.
        if (pixel > lastPixel + 1) {
            for (int j = lastPixel; j < pixel; ++j) {
                waveform[j] = waveform[lastPixel];
            }
        }
    }

    public static AudioBytes readWavAudio(File audioFile) throws AudioReadException {
        try (AudioInputStream fileStream = AudioSystem.getAudioInputStream(audioFile)) {
            return readAudioStream(fileStream);
        } catch (UnsupportedAudioFileException e) {
            throw new AudioReadException("Audio file is unsupported: " + audioFile, e);
        } catch (IOException e) {
            throw new AudioReadException("Unable to read audio from: " + audioFile, e);
        }
    }

    public static AudioBytes readWavAudio(InputStream audioStream) throws AudioReadException {
        try {
            return readAudioStream(AudioSystem.getAudioInputStream(audioStream));
        } catch (UnsupportedAudioFileException e) {
            throw new AudioReadException("Invalid audio format", e);
        } catch (IOException e) {
            throw new AudioReadException("Unable to read audio bytes", e);
        }
    }

    private static AudioBytes readAudioStream(AudioInputStream inputStream) throws IOException {
        AudioFormat format = inputStream.getFormat();

        ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();
        byte[] frame = new byte[format.getFrameSize()];
        // Reads up to one frame at a time until the end of the stream. The audio input stream only
        // returns whole frames, so any trailing partial frame is dropped.
        int read;
        while ((read = inputStream.read(frame)) != -1) {
            audioBuffer.write(frame, 0, read);
        }

        return new AudioBytes(inputStream.getFormat(), audioBuffer.toByteArray());
    }

    public static long getBytesForMilliseconds(int milliseconds, AudioFormat format) {
        float sampleRate = format.getSampleRate();
        int sampleSizeInBits = format.getSampleSizeInBits();
        return getBytesForMilliseconds(milliseconds, sampleRate, sampleSizeInBits);
    }

    private static long getBytesForMilliseconds(int milliseconds, float sampleRate, int sampleSizeInBits) {
        // Sample sizes under 8 bits still count as one byte.
        int bytesPerSample = Math.max(sampleSizeInBits / 8, 1);
        // For example, 500 ms at 44100 Hz gives 22050 samples, which is 44100 bytes at 16 bits.
        long expectedSampleCount = Math.round(milliseconds / 1000.0 * sampleRate);
        long expectedBytes = expectedSampleCount * bytesPerSample;
        return expectedBytes;
    }

    /**
     * Audio utilities specific exception.
     */
    public static class AudioReadException extends Exception {

        /**
         * @param message The exception message.
         * @param cause The original cause of the exception.
         */
        public AudioReadException(String message, Throwable cause) {
            super(message, cause);
        }

    }

}
