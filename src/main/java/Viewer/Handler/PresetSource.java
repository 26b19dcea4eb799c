/*
 * Supplies the window-level presets available for a given image.
 */
package Viewer.Handler;

import Viewer.Util.VoiLutEntry;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;

interface PresetSource {
    ImmutableList<VoiLutEntry> getPresets(ImageId imageId);
}
