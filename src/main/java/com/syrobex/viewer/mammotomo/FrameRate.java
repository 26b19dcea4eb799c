/*
 * Reads and writes a single frame rate value, in frames per second.
 */
package com.syrobex.viewer.mammotomo;

/**
 * A frame rate in frames per second. Implementations may round the value they store.
 */
public interface FrameRate {
    double getFrameRate();
    void setFrameRate(double frameRate);
}
