package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Loads image files on a bounded thread pool and delivers results through the event-thread
 * invoker.
 */
public class FileImageLoader implements ImageLoader {

    public static class FileImageLoaderFactory implements ImageLoaderFactory {
        @Override
        public ImageLoader createImageLoader(String name, int threadCount) {
            return new FileImageLoader(name, threadCount);
        }
    }

    private final BoundedExecutor mBoundedExecutor;

    FileImageLoader(String name, int threadCount) {
        DebugUtilities.printTrace("Creating " + name + " Image Loader with " + threadCount + " threads.");
        // At most threadCount loads run at once.
        mBoundedExecutor = new BoundedExecutor(threadCount);
    }

    @Override
    public TaskController<BufferedImage> loadImage(File filename, final ImageLoaderCallback callback) {
        // Loads the image without any transformation.
        return loadImage(filename, ImageTransformer.IDENTITY, callback);
    }

    /**
     * Loads an Image from a File using the GuiUtilities RenderingUtilities class and calls the provided callback object
     * when done. Logs any errors that occur.
     * 
     * @param file
     *            File for this Image.
     * @param imageTransformer
     *            Transformer applied to the loaded image.
     * @param imageLoaderCallback
     *            Callback handler that gets invoked when the image finishes loading or there is an error.
     */
    @Override
    public TaskController<BufferedImage> loadImage(final File file,
                                                   final ImageTransformer imageTransformer,
                                                   final ImageLoaderCallback imageLoaderCallback) {
        return CallableUtilities.execute(new CancellableCallable<BufferedImage>() {
            // Volatile because cancel may be called from a different thread than the one running
            // call.
            private volatile boolean mCancelled = false;

            @Override
            public BufferedImage call() throws Exception {
                // Cancelling only skips a load that has not started yet. A load already in
                // progress runs to completion.
                if (mCancelled) {
                    return null;
                }
                DebugUtilities.printDebug("Loading image: " + file.getAbsolutePath());
                BufferedImage image = RenderingUtilities.loadCompatibleImage(file.toURI().toURL());
                return imageTransformer.transformImage(image);
            }

            @Override
            public void cancel() {
                mCancelled = true;
            }
        }, new CallAdapter<BufferedImage>() {
            @Override
            public void handleSuccess(BufferedImage image) {
                // A null result, whether from cancellation or from the transformer, reaches
                // neither handleImage nor handleFailure.
                if (image == null) {
                    return;
                }
                imageLoaderCallback.handleImage(image);
            }

            @Override
            public void handleException(Exception e) {
                // Failures in loading or transforming are logged and passed on to the callback.
                DebugUtilities.printException("Error loading image " + file, e);
                imageLoaderCallback.handleFailure(e);
            }
        }, Invoker.EVENT_THREAD_INVOKER, mBoundedExecutor);
    }
}
