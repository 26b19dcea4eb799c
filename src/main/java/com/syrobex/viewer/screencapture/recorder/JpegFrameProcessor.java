/*
 * Writes each captured frame to disk as a JPEG in the processor's temporary directory, then points
 * the frame at that file. The base class grabs the screen and calls processFrame on a pooled
 * thread. This subclass adds a timestamp footer, saves the image and replaces the frame's source.
 * A static factory returns a region handler that builds a new processor for each selected region.
 */
package com.syrobex.viewer.screencapture.recorder;

import MelvaVo.CachedFrame;
import MelvaVo.ImageExporter;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.screencapture.ScreenCaptureImages;
import com.syrobex.viewer.screencapture.ScreenCaptureException;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class JpegFrameProcessor extends ScreenCaptureFrameProcessor {

    /**
     * Frame numbers are zero-padded to four digits, so frame 7 becomes sc0007.jpg, and numbers
     * above 9999 just print wider.
     */
    public static final String FILE_NAME_FORMAT = "sc%04d.jpg";
    private static final float JPEG_QUALITY = 0.98f;

    public JpegFrameProcessor(EventBus eventBus, Rectangle region, long duration, int perSecond)
        throws IOException {
        super(eventBus, region, duration, perSecond);
    }

    @Override
    protected void processFrame(CachedFrame f) {
        BufferedImage capture = ScreenCaptureImages.withTimestampFooter(f);

        String fileName = formatFileName(f.getNumber());
        File file = new File(getTempDir() + File.separatorChar + fileName);

        ImageExporter.saveJpeg(capture, JPEG_QUALITY, file);
        // The frame's source becomes the file just written, so the in-memory capture is no longer
        // the frame's source.
        f.setSource(CachedFrame.sourceFromFile(file));
    }

    public static RegionHandler createRegionHandler(final EventBus eventBus,
        final long durationMillis, final int framesPerSecond) {
        return new RegionHandler() {
            @Override
            public void onRegionSelected(Rectangle r) {
                try {
                    // The constructor runs init itself, so no reference to the new processor is
                    // kept here.
                    new JpegFrameProcessor(eventBus, r, durationMillis, framesPerSecond);
                }
                catch (IOException e) {
                    // An IOException from construction is reported on the bus as a temp-directory
                    // failure instead of being thrown to the caller.
                    eventBus.publish(
                        new ScreenCaptureException(ScreenCaptureException.Reason.CANNOT_CREATE_TEMPDIR,e));
                }
            }
        };
    }

    private static String formatFileName(int frameNumber) {
        return String.format(FILE_NAME_FORMAT, frameNumber);
    }
}
