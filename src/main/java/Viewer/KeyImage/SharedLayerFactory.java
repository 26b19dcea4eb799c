package Viewer.KeyImage;

import MelvaVo.MeasurementFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;

import com.syrobex.lib.imaging.ImageId;

/**
 * <p>
 * Returns the same RenderableLayer as the MeasurementTool for every key image
 * it is asked for.
 * </p>
 */
class SharedLayerFactory implements MeasurementFactory {
    final RenderableLayer layer;
    final KeyImageReader owner;

    SharedLayerFactory(KeyImageReader owner, RenderableLayer layer) {
        this.owner = owner;
        this.layer = layer;
    }

    /**
     * Both arguments are ignored, so every destination gets this one layer instance, and a change
     * to it shows on all of them.
     */
    @Override
    public MeasurementTool create(ImageDataset dataset, ImageId destination) {
        return layer;
    }
}
