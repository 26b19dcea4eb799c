/*
 * Lets callers read an image's pixel dimensions without knowing its type.
 */
package com.syrobex.lib.desktoputilities.util;

/**
 * The size of an image, in pixels.
 */
public interface ImageSize {

    int getImageWidth();

    int getImageHeight();
}
