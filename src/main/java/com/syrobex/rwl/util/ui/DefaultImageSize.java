/*
 * An immutable ImageSize whose width and height are fixed at construction. The values are stored
 * as given, with no check for zero or negative sizes.
 */
package com.syrobex.rwl.util.ui;

import com.syrobex.lib.desktoputilities.util.ImageSize;

/**
 * An image size given by its width and height in pixels.
 */
public class DefaultImageSize implements ImageSize {

    private final int mWidth;
    private final int mHeight;

    public DefaultImageSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getImageWidth() {
        return mWidth;
    }

    @Override
    public int getImageHeight() {
        return mHeight;
    }
}
