/*
 * Subscribes to RecordingFinishedEvent on an EventBus, starts a region recording through
 * JpegFrameProcessor.createRegionHandler, and waits up to 20 seconds for the event. It then checks
 * that the event's frames number at least two and that the first JPEG in the event's directory has
 * the region's width, and removes that directory afterwards.
 */
package com.syrobex.viewer.screencapture.recorder;

import static org.junit.jupiter.api.Assertions.assertTrue;

import FileUtilities.FileOperations;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

import java.awt.Rectangle;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * A recording of a screen region: frames are taken until the deadline and written as numbered
 * JPEGs, then handed on with their directory.
 */
class JpegFrameProcessorTest {

    @Test
    void aRecordingWritesNumberedFramesAndHandsThemOn() throws Exception {
        EventBus bus = new EventBus();
        CompletableFuture<RecordingFinishedEvent> finished = new CompletableFuture<RecordingFinishedEvent>();
        // The future completes on the first RecordingFinishedEvent; the cast is safe because the
        // subscription is limited to that class.
        bus.subscribe(event -> finished.complete((RecordingFinishedEvent) event), RecordingFinishedEvent.class);

        // The region starts at (10, 20) and is 64 wide and 48 high; 1200 and 5 are passed to
        // createRegionHandler as they stand.
        JpegFrameProcessor.createRegionHandler(bus, 1200, 5).onRegionSelected(new Rectangle(10, 20, 64, 48));
        RecordingFinishedEvent event = finished.get(20, TimeUnit.SECONDS);

        File first = new File(event.directory, "sc0000.jpg");
        // Polls up to 100 times at 50 ms, about 5 seconds, for sc0000.jpg to exist before it is
        // read.
        for (int i = 0; i < 100 && !first.exists(); i++) {
            Thread.sleep(50);
        }
        // The frame count is checked as a lower bound, because how many frames fit before the
        // deadline depends on timing.
        assertTrue(event.frames.getFrameCount() >= 2, "frames: " + event.frames.getFrameCount());
        assertTrue(ImageIO.read(first).getWidth() == 64);
        FileOperations.removeDirectory(event.directory);
    }
}
