/*
 * Checks that MultiModalLiveStreamerState, once initialized, keeps reading the recorder's length
 * on another thread and tells its listeners when that length grows. The recorder is a dynamic
 * proxy whose length the test sets through an AtomicLong. The proxy counts down a latch when a
 * thread other than the test thread reads the length. The test waits for that first background
 * read, raises the length and polls until a listener reports it.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.CaptureRecorder;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

class MultiModalStreamerStateTest {

    @Test
    void aLengthThatGrowsAfterInitializeIsReportedToTheListeners() throws Exception {
        AtomicLong length = new AtomicLong(0);
        CountDownLatch lengthRead = new CountDownLatch(1);
        Thread testThread = Thread.currentThread();
        CaptureRecorder recorder = (CaptureRecorder) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { CaptureRecorder.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                case "getLength":
                    // Only reads from another thread release the latch, so reads made by the test
                    // thread during setup or initialize do not.
                    if (Thread.currentThread() != testThread) {
                        lengthRead.countDown();
                    }
                    return length.get();
                case "getPosition":
                    return 0L;
                case "isPlaying":
                case "isRecording":
                    return false;
                default:
                    return null;
                }
            });
        // A copy-on-write list, because the listener adds to it from the state's thread while the
        // test thread reads it.
        List<Long> reportedLengths = new CopyOnWriteArrayList<>();
        MultiModalLiveStreamerState state = new MultiModalLiveStreamerState(recorder);
        state.addListener(new StreamerStateListener() {
            @Override
            public void streamBufferChanged(StreamerEvent event) {
                reportedLengths.add(event.getLength());
            }

            @Override
            public void recordStateChanged(StreamerEvent event) {
            }

            @Override
            public void positionChanged(StreamerEvent event) {
            }

            @Override
            public void playStateChanged(StreamerEvent event) {
            }
        });
        state.setPark(false);
        state.initialize();

        // Waits up to five seconds for a background read of the length 0, so that 3000 shows up as
        // growth after initialize.
        lengthRead.await(5, TimeUnit.SECONDS);
        length.set(3000);
        long deadline = System.currentTimeMillis() + 5000;
        // Checks every 50 ms, for at most five seconds, until a listener call arrives.
        while (reportedLengths.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        state.close();

        // Exactly one buffer change must be reported, carrying 3000; the earlier reads of 0 must
        // not produce one.
        assertEquals(List.of(3000L), reportedLengths);
    }
}
