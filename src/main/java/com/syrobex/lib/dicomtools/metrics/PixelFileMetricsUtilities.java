/*
 * Supplies a counting PixelFileMetrics and two formulas for reporting from its totals. The counter
 * keeps byte and time totals in atomic longs shared by all threads. The start of each open I/O
 * interval lives in a thread-local, so intervals on different threads do not disturb each other.
 */
package com.syrobex.lib.dicomtools.metrics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counting metrics and the figures reported from them.
 */
public class PixelFileMetricsUtilities {

    private static final double BYTES_PER_MEGABYTE = 1024.0 * 1024.0;

    private PixelFileMetricsUtilities() {
    }

    /**
     * Metrics that add up bytes and input/output time; safe to share between threads, with one
     * input/output interval of each kind open at a time per thread.
     */
    public static PixelFileMetrics newPixelFileMetricsInstance() {
        return new CountingPixelFileMetrics();
    }

    /**
     * part as a percentage of total; 0 for a total of 0.
     */
    public static double getPercentage(long total, long part) {
        // Example: a total of 200 and a part of 50 give 25.0. The zero check avoids a double
        // division by zero, which would give NaN or infinity.
        return total == 0 ? 0.0 : 100.0 * part / total;
    }

    /**
     * Megabytes a second for bytes moved in timeMs milliseconds; 0 for no time.
     */
    public static double getThroughput(long timeMs, long bytes) {
        // A megabyte here is 1024 × 1024 bytes. Example: 10 485 760 bytes in 2000 ms is 10 MB over
        // 2 s, giving 5.0; zero or negative time gives 0.
        return timeMs <= 0 ? 0.0 : (bytes / BYTES_PER_MEGABYTE) / (timeMs / 1000.0);
    }

    private static final class CountingPixelFileMetrics implements PixelFileMetrics {
        private final AtomicLong mDataWritten = new AtomicLong();
        private final AtomicLong mDataRead = new AtomicLong();
        private final AtomicLong mWriteIOTime = new AtomicLong();
        private final AtomicLong mReadIOTime = new AtomicLong();
        /**
         * Start of the write interval open on this thread, or null when none is open.
         */
        private final ThreadLocal<Long> mWriteIOStart = new ThreadLocal<Long>();
        private final ThreadLocal<Long> mReadIOStart = new ThreadLocal<Long>();

        /**
         * Image starts and finishes are not counted by this class.
         */
        @Override
        public void writeImageStarted() {
        }

        @Override
        public void writeImageFinished() {
        }

        @Override
        public void readImageStarted() {
        }

        @Override
        public void readImageFinished() {
        }

        @Override
        public void writeIOStarted() {
            // A second start before a finish overwrites the first, so only the latest start is
            // timed.
            mWriteIOStart.set(System.currentTimeMillis());
        }

        @Override
        public void writeIOFinished() {
            Long start = mWriteIOStart.get();
            // A finish with no matching start adds nothing. Removing the start afterwards makes a
            // repeated finish add nothing as well.
            if (start != null) {
                mWriteIOTime.addAndGet(System.currentTimeMillis() - start);
                mWriteIOStart.remove();
            }
        }

        @Override
        public void readIOStarted() {
            mReadIOStart.set(System.currentTimeMillis());
        }

        @Override
        public void readIOFinished() {
            Long start = mReadIOStart.get();
            if (start != null) {
                mReadIOTime.addAndGet(System.currentTimeMillis() - start);
                mReadIOStart.remove();
            }
        }

        @Override
        public void dataWritten(long bytes) {
            mDataWritten.addAndGet(bytes);
        }

        @Override
        public void dataRead(long bytes) {
            mDataRead.addAndGet(bytes);
        }

        @Override
        public long getDataWritten() {
            return mDataWritten.get();
        }

        @Override
        public long getDataRead() {
            return mDataRead.get();
        }

        @Override
        public long getCumulativeWriteIOTime() {
            return mWriteIOTime.get();
        }

        @Override
        public long getCumulativeReadIOTime() {
            return mReadIOTime.get();
        }
    }
}
