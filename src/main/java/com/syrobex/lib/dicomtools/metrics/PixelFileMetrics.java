/*
 * Declares the callbacks that pixel file reading and writing report to: start/finish pairs for
 * whole images and for their I/O, byte counts, and getters for the totals. NULL_METRICS is a
 * shared instance that ignores every callback, for callers that need no counts.
 */
package com.syrobex.lib.dicomtools.metrics;

/**
 * Told when pixel file images and their file input/output start and finish, and how many bytes
 * were read and written; keeps the totals.
 */
public interface PixelFileMetrics {

    /**
     * Counts nothing; every total stays 0.
     */
    PixelFileMetrics NULL_METRICS = new PixelFileMetrics() {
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
        }

        @Override
        public void writeIOFinished() {
        }

        @Override
        public void readIOStarted() {
        }

        @Override
        public void readIOFinished() {
        }

        @Override
        public void dataWritten(long bytes) {
        }

        @Override
        public void dataRead(long bytes) {
        }

        @Override
        public long getDataWritten() {
            return 0;
        }

        @Override
        public long getDataRead() {
            return 0;
        }

        @Override
        public long getCumulativeWriteIOTime() {
            return 0;
        }

        @Override
        public long getCumulativeReadIOTime() {
            return 0;
        }
    };

    void writeImageStarted();

    void writeImageFinished();

    void readImageStarted();

    void readImageFinished();

    /**
     * Pairs with writeIOFinished; the time between the two is what getCumulativeWriteIOTime adds
     * up.
     */
    void writeIOStarted();

    void writeIOFinished();

    void readIOStarted();

    void readIOFinished();

    /**
     * Adds to the total that getDataWritten reports.
     */
    void dataWritten(long bytes);

    void dataRead(long bytes);

    long getDataWritten();

    long getDataRead();

    /**
     * Milliseconds spent between writeIOStarted and writeIOFinished, over all calls.
     */
    long getCumulativeWriteIOTime();

    /**
     * Milliseconds spent between readIOStarted and readIOFinished, over all calls.
     */
    long getCumulativeReadIOTime();
}
