/*
 * A single lookup from an image id to its zero-based frame index.
 */
package com.syrobex.lib.rendering.util;

import com.syrobex.lib.imaging.ImageId;

/**
 * The frame (counted from 0) of its DICOM object an image is.
 */
public interface FrameNumberProvider {

    int getFrameNumber(ImageId imageId);
}
