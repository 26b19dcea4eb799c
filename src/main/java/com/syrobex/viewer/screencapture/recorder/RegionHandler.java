/*
 * Callback that receives the screen region the user picked for recording.
 */
package com.syrobex.viewer.screencapture.recorder;

import java.awt.Rectangle;

public interface RegionHandler {
    void onRegionSelected(Rectangle r);
}
