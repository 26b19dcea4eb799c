/*
 * Stand-in for a sound device, which these machines lack: a Java Sound mixer, registered as a
 * javax.sound.sampled.spi.MixerProvider (stubs/META-INF/services), whose capture line gives a
 * steady 440 Hz tone and whose playback line plays nowhere. Both run at the pace of their format,
 * so a dictation records and plays back as long as it would on a device. The program finds it
 * through AudioSystem, as it would a real device.
 */
package soundline;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundLines extends MixerProvider
{
    static final Mixer.Info INFO = new Mixer.Info("Stand-in sound line", "stand-in", "steady tone capture, silent playback", "1")
    {
    };
    private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(16000, 16, 1, true, false);
    private static final AudioFormat[] FORMATS = {new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
            AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, false),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, true)};
    static final DataLine.Info CAPTURE = new DataLine.Info(TargetDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
    static final DataLine.Info PLAYBACK = new DataLine.Info(SourceDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
    private static final Device DEVICE = new Device();

    @Override
    public Mixer.Info[] getMixerInfo()
    {
        return new Mixer.Info[] {INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info)
    {
        if (info == null || info == INFO)
        {
            return DEVICE;
        }
        throw new IllegalArgumentException("Not this provider's mixer: " + info);
    }

    /**
     * What lines have in common: open and close, start and stop, and a frame position that moves
     * with the clock while the line runs.
     */
    abstract static class BaseLine implements DataLine
    {
        private final Line.Info mInfo;
        private final List<LineListener> mListeners = new ArrayList<>();
        AudioFormat mFormat = DEFAULT_FORMAT;
        private boolean mOpen;
        private boolean mRunning;
        private long mStartNanos;
        long mFrames;

        BaseLine(Line.Info info)
        {
            mInfo = info;
        }

        /**
         * The requested buffer size is ignored, unlike Java Sound, where it is a request for the
         * line's buffer; here the buffer is always one second, from getBufferSize, so 16000 frames
         * of 2 bytes make 32000 bytes at the default format.
         */
        public void open(AudioFormat format, int bufferSize)
        {
            open(format);
        }

        public synchronized void open(AudioFormat format)
        {
            mFormat = format;
            open();
        }

        @Override
        public synchronized void open()
        {
            mOpen = true;
            mFrames = 0;
            fire(LineEvent.Type.OPEN);
        }

        @Override
        public synchronized void close()
        {
            stop();
            mOpen = false;
            fire(LineEvent.Type.CLOSE);
        }

        @Override
        public synchronized boolean isOpen()
        {
            return mOpen;
        }

        @Override
        public synchronized void start()
        {
            if (!mRunning)
            {
                mRunning = true;
                mStartNanos = System.nanoTime() - (long) (mFrames * 1e9 / mFormat.getFrameRate());
                fire(LineEvent.Type.START);
            }
        }

        @Override
        public synchronized void stop()
        {
            if (mRunning)
            {
                mRunning = false;
                fire(LineEvent.Type.STOP);
            }
        }

        @Override
        public synchronized boolean isRunning()
        {
            return mRunning;
        }

        @Override
        public boolean isActive()
        {
            return isRunning();
        }

        /**
         * The frames the clock has let through since the line started.
         */
        synchronized long clockFrames()
        {
            return mRunning ? (long) ((System.nanoTime() - mStartNanos) * (double) mFormat.getFrameRate() / 1e9) : mFrames;
        }

        /**
         * Waits until the clock reaches the frame.
         */
        void waitFor(long frame)
        {
            long wait = (long) ((frame - clockFrames()) * 1000.0 / mFormat.getFrameRate());
            if (wait > 0 && isRunning())
            {
                try
                {
                    Thread.sleep(wait);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void drain()
        {
            waitFor(mFrames);
        }

        /**
         * Flush discards nothing here, unlike a Java Sound line, where it throws away queued data
         * and moves the position on.
         */
        @Override
        public void flush()
        {
        }

        @Override
        public AudioFormat getFormat()
        {
            return mFormat;
        }

        @Override
        public int getBufferSize()
        {
            return (int) mFormat.getFrameRate() * mFormat.getFrameSize();
        }

        @Override
        public int getFramePosition()
        {
            return (int) getLongFramePosition();
        }

        @Override
        public long getLongFramePosition()
        {
            return Math.min(mFrames, clockFrames());
        }

        @Override
        public long getMicrosecondPosition()
        {
            return (long) (getLongFramePosition() * 1e6 / mFormat.getFrameRate());
        }

        @Override
        public float getLevel()
        {
            return AudioSystem.NOT_SPECIFIED;
        }

        @Override
        public Line.Info getLineInfo()
        {
            return mInfo;
        }

        @Override
        public Control[] getControls()
        {
            return new Control[0];
        }

        @Override
        public boolean isControlSupported(Control.Type type)
        {
            return false;
        }

        @Override
        public Control getControl(Control.Type type)
        {
            throw new IllegalArgumentException("No control " + type);
        }

        @Override
        public synchronized void addLineListener(LineListener listener)
        {
            mListeners.add(listener);
        }

        @Override
        public synchronized void removeLineListener(LineListener listener)
        {
            mListeners.remove(listener);
        }

        private void fire(LineEvent.Type type)
        {
            for (LineListener listener : new ArrayList<>(mListeners))
            {
                listener.update(new LineEvent(this, type, mFrames));
            }
        }
    }

    /**
     * The capture line: a steady 440 Hz tone, as fast as a microphone would give it.
     */
    static final class ToneLine extends BaseLine implements TargetDataLine
    {
        ToneLine()
        {
            super(CAPTURE);
        }

        @Override
        public int available()
        {
            return (int) Math.max(0, clockFrames() - mFrames) * mFormat.getFrameSize();
        }

        /**
         * A length that is not a whole number of frames is cut down to whole frames here, unlike
         * Java Sound, which throws IllegalArgumentException; 5 bytes give 2 frames and return 4.
         */
        @Override
        public int read(byte[] bytes, int offset, int length)
        {
            int frames = length / mFormat.getFrameSize();
            waitFor(mFrames + frames);
            if (!isRunning() && available() == 0)
            {
                return 0;
            }
            for (int i = 0; i < frames; i++, mFrames++)
            {
                short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * mFrames / mFormat.getSampleRate()));
                boolean bigEndian = mFormat.isBigEndian();
                bytes[offset + 2 * i] = (byte) (bigEndian ? value >> 8 : value);
                bytes[offset + 2 * i + 1] = (byte) (bigEndian ? value : value >> 8);
            }
            return frames * mFormat.getFrameSize();
        }
    }

    /**
     * The playback line: takes what it is given at the pace of its format, and plays it nowhere.
     */
    static final class SilentLine extends BaseLine implements SourceDataLine
    {
        SilentLine()
        {
            super(PLAYBACK);
        }

        @Override
        public int available()
        {
            return getBufferSize() - (int) Math.max(0, mFrames - clockFrames()) * mFormat.getFrameSize();
        }

        /**
         * As in read, a length that is not a whole number of frames is cut down here rather than
         * rejected with IllegalArgumentException as in Java Sound.
         */
        @Override
        public int write(byte[] bytes, int offset, int length)
        {
            int frames = length / mFormat.getFrameSize();
            mFrames += frames;
            waitFor(mFrames - (long) mFormat.getFrameRate() / 2);
            return frames * mFormat.getFrameSize();
        }
    }

    /**
     * The mixer that hands out a new capture or playback line on each request.
     */
    static final class Device implements Mixer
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
            return info.matches(PLAYBACK) || info.matches(CAPTURE);
        }

        @Override
        public Line getLine(Line.Info info)
        {
            if (info.matches(CAPTURE))
            {
                return new ToneLine();
            }
            if (info.matches(PLAYBACK))
            {
                return new SilentLine();
            }
            throw new IllegalArgumentException("No such line: " + info);
        }

        @Override
        public int getMaxLines(Line.Info info)
        {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        /**
         * This stub always gives an empty array, even while lines it handed out are open, unlike a
         * Java Sound mixer, which lists its open lines.
         */
        @Override
        public Line[] getSourceLines()
        {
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
            throw new IllegalArgumentException("No synchronization");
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

        /**
         * The mixer counts as open at all times, and open and close do nothing, unlike a Java
         * Sound mixer, which is closed until opened.
         */
        @Override
        public void open()
        {
        }

        @Override
        public void close()
        {
        }

        @Override
        public boolean isOpen()
        {
            return true;
        }

        @Override
        public Control[] getControls()
        {
            return new Control[0];
        }

        @Override
        public boolean isControlSupported(Control.Type type)
        {
            return false;
        }

        @Override
        public Control getControl(Control.Type type)
        {
            throw new IllegalArgumentException("No control " + type);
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
