/*
 * Receives change notices from MeasurementRegistry, always while that registry's lock is held.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

/**
 * reset follows clears and removals; onToolsChanged follows additions to one image.
 */
public interface MeasurementRegistryListener
{
    void reset();
    
    void onToolsChanged(ImageId imageId);
}
