/*
 * Mutable builder for ColourMapSettings. Fields left unset stay null, and each build call makes a
 * new settings object from the values set so far, so one builder can produce several.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Util.WindowLevelSpec;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

public class ColourMapSettingsBuilder {

    private ColourMapMode colourMapMode;
    private WindowLevelSpec options;

    public void setColourMapMode(ColourMapMode colourMapMode) {
        this.colourMapMode = colourMapMode;
    }

    public void setOptions(WindowLevelSpec options) {
        this.options = options;
    }

    public ColourMapSettings build() {
        return new ColourMapSettings(colourMapMode, options);
    }

}
