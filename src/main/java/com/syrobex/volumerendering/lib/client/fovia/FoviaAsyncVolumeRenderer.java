/*
 * Wraps the renderer in a worker thread so a render request returns at once and finished images
 * are shown later on the painting thread. renderRequestFinal and renderRequestInteractive post
 * commands to a RenderStreamedThread created in createResources. That thread reports back through
 * the listener from createRenderStreamedThreadListener, which stores the latest image, parameters
 * or failure in fields and notifies the registered ImageAsyncRenderListener. renderLast then draws
 * the stored image centred in the panel, or black if its size is too far off, and returns the
 * parameters it was rendered with. Calls that need a synchronous answer throw
 * UnsupportedOperationException.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.volumerendering.lib.client.FrameRate;
import com.syrobex.volumerendering.lib.client.FrameRateData;
import com.syrobex.volumerendering.lib.client.FrameRate.FrameRateListener;
import com.syrobex.volumerendering.lib.client.ImageAsyncRenderListener;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

public class FoviaAsyncVolumeRenderer extends FoviaVolumeRenderer {

    private static final int ONE_MS = 1000000;
    private static boolean mShowFrameRate = false;
    /**
     * Static, so showFrameRate switches the overlay and its listener for every instance at once.
     */
    private static FrameRateListener mFrameRateListener;
    /**
     * Largest difference in pixels, per axis, between the rendered image and the target panel size
     * that is still drawn rather than blanked.
     */
    private static final int RENDER_SIZE_TOLERANCE = 32;

    volatile RenderStreamedThread mRenderThread;
    volatile ImageAsyncRenderListener mImageRenderListener;
    /**
     * Handoff slot for a finished image: getNewBufferedImage takes it, clears the slot and then
     * wakes the thread stored in mParkedThread, if any.
     */
    AtomicReference<ImageToRender> mImageToRender = new AtomicReference<>(null);
    AtomicReference<Thread> mParkedThread = new AtomicReference<>();

    /**
     * Set when a new image arrives and cleared once renderLast has drawn it; it drives isModified
     * and decides whether the frame-rate timer advances.
     */
    private boolean mHasNewImageToRender = false;
    private BufferedImage mBufferedImage;
    private VolumeRenderParameters mVolumeRenderParameters;
    /**
     * Set by the render thread's renderFailed callback; the next renderLast rethrows it once.
     */
    VolumeRenderingException mRenderException;
    private FrameRateData mFrameRateData = new FrameRateData();
    private final FrameRate mFrameRate = new FrameRate(30);

    public FoviaAsyncVolumeRenderer(FoviaVolumeDataContext foviaVolumeDataContext,
            LinearTransform1D normalizedPixelValueTransform) {
        super(foviaVolumeDataContext, normalizedPixelValueTransform);
    }

    @Override
    public boolean isSynchronousRenderer() {
        return false;
    }

    @Override
    public boolean isModified() {
        return mHasNewImageToRender;
    }

    @Override
    public VolumeRenderParameters renderLast(Graphics2D g2, Dimension panelSize, boolean invert)
            throws VolumeRenderingException {
        // A failure from the render thread is reported before anything is drawn, even if the
        // renderer has since closed.
        checkRenderException();
        if (isClosed()) {
            return null;
        }

        Dimension renderSize = null;
        boolean renderFailed = true;
        getNewBufferedImage();
        if (mBufferedImage != null) {
            renderSize = new Dimension(mBufferedImage.getWidth(), mBufferedImage.getHeight());

            // Example: a target width of 512 with an image 480 wide gives a difference of 32,
            // which is still drawn; 479 wide gives 33 and the panel is blanked instead.
            Dimension targetSize = FoviaUtils.getDimension16(panelSize);
            Dimension diff = new Dimension(Math.abs(renderSize.width - targetSize.width),
                    Math.abs(renderSize.height - targetSize.height));
            renderFailed = diff.width > RENDER_SIZE_TOLERANCE || diff.height > RENDER_SIZE_TOLERANCE;
        }

        // Reached when no image exists yet or the image was rendered for a noticeably different
        // panel size, e.g. during a resize.
        if (renderFailed) {
            g2.setColor(Color.BLACK);
            g2.fillRect(0, 0, panelSize.width, panelSize.height);
        } else {
            AffineTransform transform = getCentringTransform(panelSize, renderSize);
            FoviaUtils.drawImage(g2, mBufferedImage, transform, invert);

            // Must run before the flag is cleared, because the timing step only counts frames
            // while mHasNewImageToRender is still true.
            displayFrameRateStatistics(g2, renderSize);

            mHasNewImageToRender = false;
            // Only a successful draw returns parameters; every other path returns null.
            return mVolumeRenderParameters;
        }
        return null;
    }

    @Override
    public void renderNowFinal(Graphics2D g2, VolumeRenderParameters renderParameters, Dimension size)
            throws VolumeRenderingException {
        throw new UnsupportedOperationException("Async Render does not support synchronous operations");
    }

    @Override
    public void renderNowInteractive(Graphics2D g2, VolumeRenderParameters renderParameters, Dimension size)
            throws VolumeRenderingException {
        throw new UnsupportedOperationException("Async Render does not support synchronous operations");
    }

    @Override
    public void renderRequestFinal(VolumeRenderParameters renderParameters, Dimension size)
            throws VolumeRenderingException {
        checkState();
        // The command is passed to the worker thread and this call returns without waiting; the
        // result arrives through the listener callbacks.
        mRenderThread.setCommand(new SyncEngineRenderer.RenderRequest(renderParameters, size, true));
    }

    @Override
    public void renderRequestInteractive(VolumeRenderParameters renderParameters, Dimension size)
            throws VolumeRenderingException {
        checkState();
        mRenderThread.setCommand(new SyncEngineRenderer.RenderRequest(renderParameters, size, false));
    }

    @Override
    public void setImageRenderListener(ImageAsyncRenderListener imageRenderListener) {
        mImageRenderListener = imageRenderListener;
    }

    @Override
    public Coordinate4D getWorldCoordinate(Point2D p) {
        throw new UnsupportedOperationException("Async Render does not support synchronous operations");
    }

    /**
     * The listener is never called here, so a caller waiting on it gets no answer.
     */
    @Override
    public void getWorldCoordinate(Point2D p, CallListener<?> listener) {
    }

    private void getNewBufferedImage() {
        ImageToRender image = mImageToRender.get();
        if (image != null) {
            // The slot is emptied before the parked thread is woken, so that thread finds room for
            // its next image.
            mImageToRender.set(null);
            Thread thread = mParkedThread.get();
            if (thread != null) {
                LockSupport.unpark(thread);
            }
            mBufferedImage = image.mBufferedImage;
            mVolumeRenderParameters = image.mVolumeRenderParameters;
            mHasNewImageToRender = true;
            // A fresh image replaces any earlier failure, so a stale exception is not thrown after
            // a good frame.
            mRenderException = null;
        }
    }

    private void checkRenderException() throws VolumeRenderingException {
        VolumeRenderingException renderException = mRenderException;
        if (renderException != null) {
            // Cleared before throwing so that each failure is reported only once.
            mRenderException = null;
            throw renderException;
        }
    }

    private RenderStreamedThread.Listener createRenderStreamedThreadListener() {
        return new RenderStreamedThread.Listener() {
            @Override
            public void newImageRenderedNeedsRepaint(ImageToRender imageToRender) {
                // Called on the render thread; the painting thread picks the image up on its next
                // renderLast.
                mBufferedImage = imageToRender.getBufferedImage();
                mHasNewImageToRender = true;
                Optional.ofNullable(mImageRenderListener).ifPresent(l -> l.newImageAvailable());
            }

            @Override
            public void renderFailed(VolumeRenderingException e) {
                mRenderException = e;
            }

            @Override
            public void renderUpdatedParameters(ImageToRender imageToRender) {
                mVolumeRenderParameters = imageToRender.getVolumeRenderParameters();
                // Only the parameters are kept from this result, so its image is released at once.
                imageToRender.releaseBufferedImage();
                Optional.ofNullable(mImageRenderListener).ifPresent(l -> l.parametersUpdated());
            }
        };
    }

    @Override
    final protected void createResources() throws VolumeRenderingException {
        // The thread is created per open and receives this renderer's data context and pixel-value
        // transform.
        mRenderThread = new RenderStreamedThread(mFoviaVolumeDataContext,
                mNormalizedPixelValueTransform, createRenderStreamedThreadListener());
        mRenderThread.init();
    }

    @Override
    final protected void releaseResources() {
        if (mRenderThread != null) {
            // After stop the field is set to null, so later render requests go through checkState
            // before any command is sent.
            mRenderThread.stop();
        }
        mRenderThread = null;
        // Detaches the frame-rate listener so it is not notified after the renderer is released.
        mFrameRate.setFrameRateListener(null);
    }

    private void displayFrameRateStatistics(Graphics2D g2, Dimension size) {
        if (mShowFrameRate) {
            // The listener is set again on every draw, so a later showFrameRate call takes effect
            // without reopening the renderer.
            mFrameRate.setFrameRateListener(mFrameRateListener);
            if (mHasNewImageToRender) {
                mFrameRate.endTiming();

                // The text shown is refreshed only when the frame count is a multiple of 10, which
                // keeps it readable while frames change quickly.
                if (mFrameRate.getNumberOfFrames() % 10 == 0) {
                    mFrameRateData = mFrameRate.getFrameRateData();
                }
            }

            g2.setPaint(Color.GREEN);
            final int margin = 10;
            // The band height is 15.5% of the image height, clamped to 90–120; e.g. a height of
            // 400 gives 62, raised to 90, so y = 310 and the text baseline is at 360.
            int height = (int) (0.155 * size.height);
            height = height < 90 ? 90 : height;
            height = height > 120 ? 120 : height;
            int y = size.height - height;
            g2.drawString(mFrameRateData + " " + size.width + " x " + size.height, margin, y + 50);

            if (mHasNewImageToRender) {
                // Timing restarts after the frame is shown, so each interval runs from one new
                // frame on screen to the next.
                mFrameRate.startTiming();
            }
        }
    }

    private static AffineTransform getCentringTransform(Dimension panelSize, Dimension renderSize) {
        // Example: a 512×512 image in a 500×500 panel gives a difference of 12, a shift of −6 on
        // both axes, and the image's centre lands on the panel's centre.
        double diffWidth = renderSize.getWidth() - panelSize.getWidth();
        double diffHeight = renderSize.getHeight() - panelSize.getHeight();
        if (diffWidth != 0 || diffHeight != 0) {
            return AffineTransform.getTranslateInstance(-diffWidth / 2, -diffHeight / 2);
        }
        // Null means the sizes match exactly and no shift is needed.
        return null;
    }

    /**
     * Global setting: it affects every instance the next time it draws.
     */
    public static void showFrameRate(boolean show, FrameRateListener frameRateListener) {
        mShowFrameRate = show;
        mFrameRateListener = frameRateListener;
    }
}
