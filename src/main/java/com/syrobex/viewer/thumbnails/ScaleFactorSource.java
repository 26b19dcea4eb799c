/*
 * Supplies a scale factor on demand to any caller holding an implementation.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

public interface ScaleFactorSource {
    ScaleFactor getScaleFactor();
}
