/*
 * Supplies the movie output path that the recorder validates and passes on to the reviewer.
 */
package com.syrobex.viewer.screencapture.recorder;

public interface OutputPathProvider {
    public String getOutputPath();
}
