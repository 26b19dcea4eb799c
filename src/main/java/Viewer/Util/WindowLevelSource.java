/*
 * Supplies the DICOM, preset and full-range window levels for one image to resolveWindowLevel.
 */
package Viewer.Util;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;

public interface WindowLevelSource
{
    WindowLevel getDicomWindowLevel(ImageId imageId);

    WindowLevelPreset[] getPresets(ImageId imageId);

    WindowLevel getFullRangeWindowLevel(ImageId imageId);
}
