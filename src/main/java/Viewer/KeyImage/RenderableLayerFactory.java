/*
 * Wraps the given renderable objects in one RenderableLayer, built at construction and anchored at
 * the zero coordinate.
 */
package Viewer.KeyImage;

import MelvaVo.MeasurementFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.util.List;

class RenderableLayerFactory implements MeasurementFactory {

    private final RenderableLayer layer;

    public RenderableLayerFactory(List<RenderableObject> renderableObjects, boolean separateLayer) {
        layer = new RenderableLayer(Coordinate4D.ZERO_COORD, separateLayer);
        layer.addObjects(renderableObjects);
    }

    /**
     * The same layer is returned on every call whatever the arguments, so every destination shares
     * one tool instance.
     */
    @Override
    public MeasurementTool create(ImageDataset dataset, ImageId destination) {
        return layer;
    }
}
