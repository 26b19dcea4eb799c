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

    public TaskController<BufferedImage> loadImage(File file, ImageLoaderCallback callback);

    public TaskController<BufferedImage> loadImage(File file, ImageTransformer imageTransformer, ImageLoaderCallback callback);
}
