/*
 * Immutable pair of a colour map mode and window-level options, handed to each provider the
 * factory creates. Neither value is checked for null.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Util.WindowLevelSpec;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

public class ColourMapSettings {

    private final ColourMapMode colourMapMode;
    private final WindowLevelSpec options;

    public ColourMapSettings(ColourMapMode colourMapMode, WindowLevelSpec options) {
        this.colourMapMode = colourMapMode;
        this.options = options;
    }

    public ColourMapMode getColourMapMode() {
        return colourMapMode;
    }

    public WindowLevelSpec getOptions() {
        return options;
    }

}
