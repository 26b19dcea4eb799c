/*
 * Provides a fake Java Sound device for tests. install points the default TargetDataLine and
 * SourceDataLine properties at Provider, whose one TestMixer hands out a single shared FedLine for
 * capture and a single shared KeptLine for playback. Tests call feed to load the bytes that
 * capture returns while started, and takePlayed to collect and clear what playback has been given.
 * Both lines are static, so their state carries across tests, and every access to their buffers
 * synchronizes on the line object. The lines accept 16-bit signed little-endian mono PCM at any
 * sample rate.
 */
package com.syrobex.lib.desktoputilities.audio;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound "device" for tests, registered as a Java Sound mixer provider: its capture line hands out the bytes fed to
 * it, and its playback line keeps what it is given and reports it as played at once.
 */
public class TestSoundLines
{
    /**
     * The empty anonymous subclass exists because the Mixer.Info constructor is protected.
     */
    private static final Mixer.Info INFO = new Mixer.Info("Test lines", "test", "fed capture, kept playback", "1") {
    };
    /**
     * NOT_SPECIFIED sample and frame rates act as wildcards when formats are matched, so a request
     * at, say, 16000 Hz still matches, while sample size, channels and 2-byte frames stay fixed.
     */
    private static final AudioFormat ANY_PCM = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
        AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, false);
    private static final DataLine.Info CAPTURE = new DataLine.Info(TargetDataLine.class, ANY_PCM);
    private static final DataLine.Info PLAYBACK = new DataLine.Info(SourceDataLine.class, ANY_PCM);

    static final FedLine CAPTURE_LINE = new FedLine();
    static final KeptLine PLAYBACK_LINE = new KeptLine();

    /**
     * Makes these lines the default capture and playback lines of AudioSystem.
     */
    public static void install()
    {
        // A property value holding only a provider class name tells Java Sound which provider
        // supplies the default line of that type.
        System.setProperty(TargetDataLine.class.getName(), Provider.class.getName());
        System.setProperty(SourceDataLine.class.getName(), Provider.class.getName());
    }

    /**
     * The next recording reads these bytes, then nothing more.
     */
    public static void feed(byte[] bytes)
    {
        synchronized (CAPTURE_LINE) {
            // Copied so later changes to the caller's array do not alter what is read. mRead is
            // reset so the next recording reads from the first byte.
            CAPTURE_LINE.mFeed = bytes.clone();
            CAPTURE_LINE.mRead = 0;
        }
    }

    /**
     * What playback has written since the last call.
     */
    public static byte[] takePlayed()
    {
        synchronized (PLAYBACK_LINE) {
            // Taking the bytes and resetting under one lock means no write can land between the
            // two steps and be lost.
            byte[] played = PLAYBACK_LINE.mPlayed.toByteArray();
            PLAYBACK_LINE.mPlayed.reset();
            return played;
        }
    }

    /**
     * A 16-bit little-endian mono tone of the given frame count.
     */
    public static byte[] tone(int frames, float sampleRate, double frequency)
    {
        byte[] bytes = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            // An amplitude of 12000 stays inside the short range of ±32767. The low byte is stored
            // first, so 0x1234 becomes 0x34 then 0x12.
            short value = (short) (12000 * Math.sin(2 * Math.PI * frequency * i / sampleRate));
            bytes[2 * i] = (byte) value;
            bytes[2 * i + 1] = (byte) (value >> 8);
        }
        return bytes;
    }

    public static class Provider
        extends MixerProvider
    {
        private static final TestMixer MIXER = new TestMixer();

        @Override
        public Mixer.Info[] getMixerInfo()
        {
            return new Mixer.Info[] {INFO};
        }

        @Override
        public Mixer getMixer(Mixer.Info info)
        {
            // A null info, as used when asking for a default mixer, gets the single mixer just as
            // INFO does.
            if (info == null || info == INFO) {
                return MIXER;
            }
            throw new IllegalArgumentException("Not a test mixer: " + info);
        }
    }

    private static class TestMixer
        extends BaseLine
        implements Mixer
    {
        @Override
        public Mixer.Info getMixerInfo()
        {
            return INFO;
        }

        @Override
        public Line.Info[] getSourceLineInfo()
        {
            return new Line.Info[] {PLAYBACK};
        }

        @Override
        public Line.Info[] getTargetLineInfo()
        {
            return new Line.Info[] {CAPTURE};
        }

        @Override
        public Line.Info[] getSourceLineInfo(Line.Info info)
        {
            // Only requests that match the playback info get an answer, and anything else gets an
            // empty array; the target method below works the same way for capture.
            return info.matches(PLAYBACK) ? getSourceLineInfo() : new Line.Info[0];
        }

        @Override
        public Line.Info[] getTargetLineInfo(Line.Info info)
        {
            return info.matches(CAPTURE) ? getTargetLineInfo() : new Line.Info[0];
        }

        @Override
        public boolean isLineSupported(Line.Info info)
        {
            return info.matches(CAPTURE) || info.matches(PLAYBACK);
        }

        @Override
        public Line getLine(Line.Info info)
        {
            if (info.matches(CAPTURE)) {
                return CAPTURE_LINE;
            }
            if (info.matches(PLAYBACK)) {
                return PLAYBACK_LINE;
            }
            throw new IllegalArgumentException("Not supported: " + info);
        }

        @Override
        public int getMaxLines(Line.Info info)
        {
            // Each kind of line exists only once, as a static singleton.
            return 1;
        }

        @Override
        public Line[] getSourceLines()
        {
            // Open lines are not tracked, so both lists of lines in use are always empty.
            return new Line[0];
        }

        @Override
        public Line[] getTargetLines()
        {
            return new Line[0];
        }

        @Override
        public void synchronize(Line[] lines, boolean maintainSync)
        {
            // isSynchronizationSupported reports false for every request, so every synchronize
            // call is rejected.
            throw new IllegalArgumentException();
        }

        @Override
        public void unsynchronize(Line[] lines)
        {
        }

        @Override
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync)
        {
            return false;
        }

        @Override
        public Line.Info getLineInfo()
        {
            return new Line.Info(Mixer.class);
        }
    }

    static class FedLine
        extends BaseDataLine
        implements TargetDataLine
    {
        /**
         * Starts empty, so a read before any feed returns 0 bytes.
         */
        byte[] mFeed = new byte[0];
        int mRead;

        FedLine()
        {
            super(CAPTURE);
        }

        @Override
        public synchronized int available()
        {
            // A stopped line reports nothing available, so reads return 0 even when fed bytes
            // remain.
            return mRunning ? mFeed.length - mRead : 0;
        }

        @Override
        public synchronized int read(byte[] bytes, int offset, int length)
        {
            // read never blocks. It returns at most what remains, and 0 when the line is stopped
            // or the feed is used up. For example, a 16000-byte feed read in 4096-byte requests
            // gives 4096 three times, then 3712, then 0.
            int count = Math.min(length, available());
            System.arraycopy(mFeed, mRead, bytes, offset, count);
            mRead += count;
            // The frame position moves by whole frames: 4096 bytes at 2 bytes a frame is 2048
            // frames.
            mFrames += count / mFormat.getFrameSize();
            return count;
        }
    }

    static class KeptLine
        extends BaseDataLine
        implements SourceDataLine
    {
        final ByteArrayOutputStream mPlayed = new ByteArrayOutputStream();

        KeptLine()
        {
            super(PLAYBACK);
        }

        @Override
        public synchronized int available()
        {
            // Always reports a full 4096-byte buffer free, the same as getBufferSize, so writers
            // never wait for room.
            return 4096;
        }

        @Override
        public synchronized int write(byte[] bytes, int offset, int length)
        {
            // The bytes are kept rather than played, and the full length is returned and counted
            // at once, so playback appears to finish as soon as it is written.
            mPlayed.write(bytes, offset, length);
            mFrames += length / mFormat.getFrameSize();
            return length;
        }
    }

    private abstract static class BaseDataLine
        extends BaseLine
        implements DataLine
    {
        private final DataLine.Info mInfo;
        /**
         * Stays ANY_PCM until open supplies the real format, which frame size and frame rate are
         * then read from.
         */
        AudioFormat mFormat = ANY_PCM;
        boolean mRunning;
        long mFrames;

        BaseDataLine(DataLine.Info info)
        {
            mInfo = info;
        }

        /**
         * The buffer size is ignored, and getBufferSize always reports 4096.
         */
        public void open(AudioFormat format, int bufferSize)
        {
            open(format);
        }

        public synchronized void open(AudioFormat format)
        {
            mFormat = format;
            // Opening resets the frame count, so frame and microsecond positions count from the
            // latest open.
            mFrames = 0;
            mOpen = true;
        }

        @Override
        public Line.Info getLineInfo()
        {
            return mInfo;
        }

        @Override
        public synchronized void close()
        {
            // Closing also stops the line, so available drops to 0 on the capture line.
            mRunning = false;
            super.close();
        }

        /**
         * Nothing is held back, so drain and flush have nothing to wait for or discard.
         */
        @Override
        public void drain()
        {
        }

        @Override
        public void flush()
        {
        }

        @Override
        public synchronized void start()
        {
            mRunning = true;
        }

        @Override
        public synchronized void stop()
        {
            mRunning = false;
        }

        @Override
        public synchronized boolean isRunning()
        {
            return mRunning;
        }

        @Override
        public synchronized boolean isActive()
        {
            return mRunning;
        }

        @Override
        public AudioFormat getFormat()
        {
            return mFormat;
        }

        @Override
        public int getBufferSize()
        {
            return 4096;
        }

        @Override
        public synchronized int getFramePosition()
        {
            return (int) mFrames;
        }

        @Override
        public synchronized long getLongFramePosition()
        {
            return mFrames;
        }

        @Override
        public long getMicrosecondPosition()
        {
            // Frames times a million over the frame rate: 16000 frames at 16000 Hz gives 1000000
            // µs.
            return (long) (getLongFramePosition() * 1000000L / mFormat.getFrameRate());
        }

        @Override
        public float getLevel()
        {
            return AudioSystem.NOT_SPECIFIED;
        }
    }

    private abstract static class BaseLine
        implements Line
    {
        boolean mOpen;

        @Override
        public void open()
        {
            mOpen = true;
        }

        @Override
        public void close()
        {
            mOpen = false;
        }

        @Override
        public boolean isOpen()
        {
            return mOpen;
        }

        @Override
        public Control[] getControls()
        {
            return new Control[0];
        }

        @Override
        public boolean isControlSupported(Control.Type control)
        {
            return false;
        }

        @Override
        public Control getControl(Control.Type control)
        {
            // getControls is empty and no control type is supported, so every lookup is rejected.
            throw new IllegalArgumentException("No controls: " + control);
        }

        @Override
        public void addLineListener(LineListener listener)
        {
        }

        @Override
        public void removeLineListener(LineListener listener)
        {
        }
    }
}
