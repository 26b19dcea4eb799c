/*
 * Serves as a liveness signal for a stream: a background thread updates the last-activity time on
 * each byte and stops on a newline, end of stream or a read error. On exit the time is set to 0
 * and threads waiting on this object are woken, so a caller can tell a stopped reader from a quiet
 * one. The time is also set at construction, so getLastActivity holds a clock value before
 * startHeartbeat is called.
 */
package Viewer.View3D.Fovia;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Reads the input stream on a thread and records the time of the last byte
 * received. A newline or the end of the stream ends the reading.
 */
class HeartbeatReader {

    /**
     * the time of the last event
     */
    private AtomicLong lastActivity = new AtomicLong();

    final InputStream stream;

    HeartbeatReader(InputStream is) {
        stream = is;
        lastActivity.set(System.currentTimeMillis());
    }

    public long getLastActivity() {
        return lastActivity.get();
    }

    final void markActive() {
        lastActivity.set(System.currentTimeMillis());
    }

    final void clearLastActivity() {
        // 0 marks a stopped reader; while the thread runs the field holds a clock time.
        lastActivity.set(0);
    }

    /**
     * Each call starts another thread reading the same stream. Callers that want to learn of the
     * end should wait on this object; notifyAll comes only after the time has been cleared to 0.
     */
    final void startHeartbeat() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                System.out.println("Starting HeartbeatReaderThread");
                // Resets the time when the thread starts, so idle time before startHeartbeat
                // doesn't count.
                markActive();
                try {
                    while (true) {
                        int c = stream.read();
                        if (c == -1) {
                            break;
                        } else if (c == '\n') {
                            // A newline is the terminate signal and is not counted as activity.
                            break;
                        } else {
                            markActive();
                        }
                    }
                    System.out.println("HeartbeatReader terminate received.");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                System.out.println("HeartbeatReader about to exit.");
                clearLastActivity();
                // Holding this object's monitor is required to call notifyAll on it.
                synchronized (HeartbeatReader.this) {
                    HeartbeatReader.this.notifyAll();
                }
            }
        };
        Thread t = new Thread(r, "HeartbeatReaderThread");
        t.start();
    }
}
