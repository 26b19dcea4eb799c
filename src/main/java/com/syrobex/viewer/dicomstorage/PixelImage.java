/*
 * Read access to image size, rows copied into short buffers, signedness, bit depth and scale.
 */
package com.syrobex.viewer.dicomstorage;

public interface PixelImage {
    int getWidth();

    int getHeight();

    void copyRow(int row, short[] buffer);

    boolean isSigned();

    int getBitDepth();

    double getScale();
}
