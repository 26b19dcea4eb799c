/*
 * Mutable bundle of one view's geometry that AnchorTransforms reads: render bounds of the current
 * image, pan translation, image size, anchor point, and pixel width and height. The ImageView
 * constructor fills every field; the empty constructor leaves them null or zero.
 */
package MelvaVo;

import static MelvaVo.GeometryUtilities.pointOf;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.rendering.AnchorPoint;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

class ViewGeometry {
    Rectangle bounds;
    Point2D translation;
    double pixelWidth;
    double pixelHeight;
    AnchorPoint anchorPoint;
    Dimension size;

    ViewGeometry() {
    }

    ViewGeometry(final ImageView source) {
        bounds = source.getDataset().getRenderState().getBounds(source.getDataset().getCurrentImage());
        translation = pointOf(source.getSliceDisplay().getPanX2(), source.getSliceDisplay().getPanY2());
        size = new Dimension(source.getSliceDisplay().getImageParameters().getWidth(),
                source.getSliceDisplay().getImageParameters().getHeight());
        anchorPoint = source.getSliceDisplay().getDisplayParameters().getAnchorPoint();
        pixelWidth = source.getSliceDisplay().getImageParameters().getPixelWidth();
        pixelHeight = source.getSliceDisplay().getImageParameters().getPixelHeight();

        // Without render bounds, the image size placed at the origin is used; for example, 512 by
        // 512 gives (0, 0, 512, 512).
        if (bounds == null) {
            bounds = new Rectangle(size);
        }
    }
}
