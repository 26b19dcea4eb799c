package com.syrobex.viewer.imageexport;

import MelvaVo.ExportSettings;
import MelvaVo.ImageUtils;

import java.awt.Dimension;
import java.io.File;

/**
 * Options for an image export operation.
 */
public final class ImageExportSettings<E extends Enum<E>> extends ExportSettings {
    /**
     * Generic over the format enum so the same class holds image formats and movie formats.
     */
    private final E format;
    private final double dpi;
    private final String filenamePrefix;
    private final boolean movie;

    /**
     * @param captureViewport {@code true} for view port capture (or {@code false} for image size)
     * @param useImageSize {@code true} for using image size (or {@code false} for /custom/ view port size
     * @param outputDirectory path of output directory
     * @param movie value indicating movie (or single frame) export
     * @param format output movie or image format
     */
    public ImageExportSettings(boolean captureViewport, boolean useImageSize, int frameCount, String outputDirectory,
                               boolean movie, E format) {
        // This constructor always uses a dpi of 0.0 and no filename prefix. A null directory stays
        // null, because new File on a null string throws NullPointerException.
        this(captureViewport, useImageSize, frameCount, 0.0, null, (outputDirectory == null ? null : new File(
                outputDirectory)), movie, format);
    }

    /**
     * @param captureViewport {@code true} for view port capture (or {@code false} for image size)
     * @param useImageSize {@code true} for using image size (or {@code false} for /custom/ view port size
     * @param dpi resolution of the saved image
     * @param filenamePrefix prefix for the file name of the exported image
     * @param outputDirectory path of output directory
     * @param movie value indicating movie (or single frame) export
     * @param format output movie or image format
     */
    public ImageExportSettings(boolean captureViewport, boolean useImageSize, int frameCount, double dpi,
                               String filenamePrefix, File outputDirectory, boolean movie, E format) {
        // The superclass takes frameCount before useImageSize, unlike this constructor.
        super(captureViewport, frameCount, useImageSize, outputDirectory);
        this.format = format;
        this.dpi = dpi;
        this.filenamePrefix = filenamePrefix;
        this.movie = movie;
    }

    /**
     * @return the movie or image format
     */
    public E getFormat() {
        return this.format;
    }

    public String getFilenamePrefix() {
        return this.filenamePrefix;
    }

    /**
     * @return the file type indicator
     */
    public boolean isMovie() {
        return this.movie;
    }

    /**
     * @return the computed dimension based on this settings.
     */
    public Dimension getDimension() {
        // Recomputed from dpi and frame count on every call; nothing is cached.
        return ImageUtils.computeDimensions(dpi, getFrameCount());
    }
}
