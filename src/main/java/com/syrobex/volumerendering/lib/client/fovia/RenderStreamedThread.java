/*
 * Renders requests one at a time on a daemon thread that owns the SyncEngineRenderer built in the
 * constructor. init opens the renderer and then starts the thread. setCommand stores a request in
 * a slot guarded by this object's monitor and wakes the thread. The thread empties the slot,
 * renders outside the lock and reports the image or the failure to the listener. stop sets a flag
 * under the same monitor, wakes the thread so it returns, and closes the renderer.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Renders on its own thread. Only the newest request is kept: one that arrives while another
 * renders replaces any still waiting.
 */
class RenderStreamedThread implements Runnable {

    /**
     * Told of each image rendered and of each failure, on the render thread.
     */
    interface Listener {
        void newImageRenderedNeedsRepaint(ImageToRender imageToRender);

        void renderUpdatedParameters(ImageToRender imageToRender);

        void renderFailed(VolumeRenderingException e);
    }

    private final SyncEngineRenderer mRenderer;
    private final Listener mListener;
    /**
     * Started only by init; a second init makes Thread.start throw IllegalThreadStateException.
     */
    private final Thread mThread = new Thread(this, "RenderStreamedThread");
    private SyncEngineRenderer.RenderRequest mCommand;
    private boolean mIsStopped;

    RenderStreamedThread(FoviaVolumeDataContext context, LinearTransform1D normalizedPixelValueTransform,
            Listener listener) {
        mRenderer = new SyncEngineRenderer(context, normalizedPixelValueTransform);
        mListener = listener;
        // A daemon, so a thread that was never stopped does not keep the JVM running.
        mThread.setDaemon(true);
    }

    void init() throws VolumeRenderingException {
        mRenderer.open();
        mThread.start();
    }

    synchronized void setCommand(SyncEngineRenderer.RenderRequest command) {
        mCommand = command;
        notifyAll();
    }

    /**
     * Does not wait for the thread to end, so a render already running may still report to the
     * listener after the renderer is closed.
     */
    void stop() {
        synchronized (this) {
            mIsStopped = true;
            notifyAll();
        }
        try {
            mRenderer.close();
        } catch (IOException e) {
            DebugManager.getDefault().printException("Cannot close the renderer.", e);
        }
    }

    @Override
    public void run() {
        while (true) {
            SyncEngineRenderer.RenderRequest command;
            synchronized (this) {
                // Waiting in a loop covers spurious wakeups; an interrupt ends the thread just as
                // stop would.
                while (mCommand == null && !mIsStopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // A stop outranks a request still in the slot, which is then never rendered.
                if (mIsStopped) {
                    return;
                }
                command = mCommand;
                // Emptying the slot makes the next pass wait; requests set during this render
                // overwrite each other, so only the last one is rendered next.
                mCommand = null;
            }
            try {
                BufferedImage image = mRenderer.render(command.getParameters(), command.getSize(),
                        command.isFinalRender(), false);
                ImageToRender imageToRender = new ImageToRender(image, command.getParameters());
                // Both callbacks get the same ImageToRender, the repaint first.
                mListener.newImageRenderedNeedsRepaint(imageToRender);
                mListener.renderUpdatedParameters(imageToRender);
            } catch (IOException e) {
                // The failure carries the renderer's isValid value at this moment, and the loop
                // goes on to the next request.
                mListener.renderFailed(new VolumeRenderingException("Exception during streamed render",
                        mRenderer.isValid(), e));
            }
        }
    }
}
