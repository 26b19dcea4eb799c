/*
 * Computes the pan that puts a destination view at the same anchor-relative position as a source
 * view. computeOffset takes the source anchor position in image coordinates, adds the source pan
 * and scales by the source pixel width and height. It then mirrors any axis whose anchors sit on
 * opposite sides, divides by the destination pixel size and subtracts the destination anchor
 * position. Both views' anchor positions come from computeAnchorPosition.
 */
package MelvaVo;

import static MelvaVo.GeometryUtilities.pointOf;
import static Viewer.Imaging.SliceDisplay.AnchorPoints.isBottom;
import static Viewer.Imaging.SliceDisplay.AnchorPoints.isLeft;
import static Viewer.Imaging.SliceDisplay.AnchorPoints.isRight;
import static Viewer.Imaging.SliceDisplay.AnchorPoints.isTop;

import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class AnchorTransforms {

    private AnchorTransforms() {
        // Prevent instantiation
    }

    static Point2D computeOffset(final ViewGeometry source, final ViewGeometry destination) {
        final Point2D offsetAnchor = computeSliceToScreen(source);
        return screenToSlice(destination, applyFlips(source.anchorPoint, destination.anchorPoint, offsetAnchor));
    }

    private static Point2D computeSliceToScreen(final ViewGeometry geometry) {
        final Point2D pointAnchor = computeAnchorPosition(geometry.bounds, geometry.anchorPoint, geometry.size);
        final Point2D translated = AffineTransform
                .getTranslateInstance(geometry.translation.getX(), geometry.translation.getY()).transform(pointAnchor,
                        null);
        return AffineTransform.getScaleInstance(geometry.pixelWidth, geometry.pixelHeight).transform(translated, null);
    }

    /**
     * Only opposite sides flip: left against right negates x and top against bottom negates y,
     * while same-side or other anchor pairs keep the sign.
     */
    private static Point2D applyFlips(final AnchorPoint source, final AnchorPoint destination,
            final Point2D offsetAnchor) {
        double oX = 1;
        if ((isLeft(source) && isRight(destination)) || (isRight(source) && isLeft(destination))) {
            oX = -1;
        }

        double oY = 1;
        if ((isTop(source) && isBottom(destination)) || (isBottom(source) && isTop(destination))) {
            oY = -1;
        }

        return AffineTransform.getScaleInstance(oX, oY).transform(offsetAnchor, null);
    }

    private static Point2D screenToSlice(final ViewGeometry destination, final Point2D point) {
        // The steps run in the reverse order of computeSliceToScreen: scale back by the
        // destination pixel size first, then apply the anchor shift. A pixel size of zero makes
        // the scale factor infinite.
        final Point2D scaled = AffineTransform
                .getScaleInstance(1.0 / destination.pixelWidth, 1.0 / destination.pixelHeight).transform(point, null);
        final Point2D mirrorOfAnchor = computeAnchorPosition(destination.bounds, destination.anchorPoint,
                destination.size);
        return AffineTransform.getTranslateInstance(-mirrorOfAnchor.getX(), -mirrorOfAnchor.getY()).transform(scaled,
                null);
    }

    /**
     * Shifts the bounds centre by the relative anchor scaled by the bounds, minus half the size
     * plus the anchor scaled by the size. With bounds centred at 100, bounds width 200 and size
     * width 100, a relative x of 0 gives 100 - 50 = 50 and a relative x of 0.5 gives 100 + 100 -
     * (50 + 50) = 100.
     */
    static Point2D computeAnchorPosition(final Rectangle bounds, final AnchorPoint point, final Dimension size) {
        final Point2D local = JaiSliceToScreenConverter.getAnchorPointRelative(point);
        final Point2D imageScaledAnchor = AffineTransform.getScaleInstance(bounds.getWidth(), bounds.getHeight())
                .transform(local, null);
        final Point2D sizeScaledAnchor = AffineTransform.getScaleInstance(size.getWidth(), size.getHeight())
                .transform(local, null);

        return pointOf(
                bounds.getCenterX() + imageScaledAnchor.getX() - (size.getWidth() / 2 + sizeScaledAnchor.getX()),
                bounds.getCenterY() + imageScaledAnchor.getY() - (size.getHeight() / 2 + sizeScaledAnchor.getY()));
    }
}
