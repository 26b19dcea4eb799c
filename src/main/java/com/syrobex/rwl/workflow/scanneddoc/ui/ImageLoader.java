package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Asynchronous image loading. The result or error goes to the callback, and the returned
 * TaskController represents the pending load.
 */
public interface ImageLoader {

    /**
     * Told on the event thread when the image is ready or could not be loaded.
     */
    public interface ImageLoaderCallback {
        void handleImage(BufferedImage image);

        void handleFailure(Throwable throwable);
    }

    /**
     * Creates loaders that run at most threadCount loads at once.
     */
    public interface ImageLoaderFactory {
        ImageLoader createImageLoader(String name, int threadCount);
    }

    public TaskController<BufferedImage> loadImage(File file, ImageLoaderCallback callback);

    public TaskController<BufferedImage> loadImage(File file, ImageTransformer imageTransformer, ImageLoaderCallback callback);
}
