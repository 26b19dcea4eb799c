/*
 * Draws a shadowed scale ruler over a slice view. Ruler colour, margin and edge placement are
 * passed through to the ScaleRuler. Each paint or bounds query derives horizontal and vertical
 * scales from the view context: it maps two screen points into world coordinates and compares
 * their distance with their screen separation.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.OverlayRenderer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.dcmtojpeg.lib.ScaleRuler;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class ScaleRulerOverlay implements OverlayRenderer {
    private static final Point2D ORIGIN = new Point2D.Double(0, 0);
    private static final Point2D X_AXIS_END = new Point2D.Double(1000, 0);
    private static final Point2D Y_AXIS_END = new Point2D.Double(0, 1000);
    private ScaleRuler ruler;
    private Rectangle bounds;

    public ScaleRulerOverlay(ScaleRuler.Axis axis, Color color, double scale)
    {
        ruler = new ScaleRuler(ScaleRuler.RulerStyle.SHADOWED, axis, color, scale);
    }

    public void setBounds(Rectangle newBounds)
    {
        // Stores a copy, so later changes to the caller's rectangle do not move the ruler.
        bounds = new Rectangle(newBounds);
    }

    public void setColor(Color color)
    {
        ruler.setColor(color);
    }

    public void setMargin(int margin)
    {
        ruler.setMargin(margin);
    }

    public void setHorizontalRulerAtBottom(boolean atBottom)
    {
        ruler.setHorizontalRulerPositionToBottom(atBottom);
    }

    public void setVerticalRulerAtLeft(boolean atLeft)
    {
        ruler.setVerticalRulerPositionToLeft(atLeft);
    }

    @Override
    public Rectangle getOverlayBounds(Graphics2D graphics, SliceViewContext context)
    {
        return ruler.getBoundingBox(context.getPanelSize().width, context.getPanelSize().height, horizontalScale(context), verticalScale(context));
    }

    @Override
    public void paintOverlay(Graphics2D graphics, SliceViewContext context)
    {
        // Nothing is drawn until setBounds has been called, and only when the context reports a
        // mirrored view.
        if (bounds != null && context.isMirrored()) {
            double horizontalScale = horizontalScale(context);
            double verticalScale = verticalScale(context);
            ScaleFactor scaleFactor = ScaleFactor.getRenderingHint(graphics);
            // the last argument scales the ruler to the rendering scale factor of the graphics
            ruler.drawScales(graphics, bounds, horizontalScale, verticalScale, scaleFactor.scale(1.0));
        }
    }

    private double horizontalScale(SliceViewContext context)
    {
        Coordinate4D origin = context.screenToWorld(ORIGIN);
        Coordinate4D ten = context.screenToWorld(X_AXIS_END);
        // Maps screen x 0 and 1000 into world space. If they lie d world units apart, the result
        // is d / 1000 x context scale, so d = 500 gives half the context scale. Coinciding points
        // give d = 0 and a result of 0.
        double screenToViewImpliedScale = (X_AXIS_END.getX() / origin.spatialDistanceFrom(ten));
        double mismatch = 1/screenToViewImpliedScale;
        double scale = context.getScale();
        return mismatch * scale;
    }

    private double verticalScale(SliceViewContext context)
    {
        Coordinate4D origin = context.screenToWorld(ORIGIN);
        Coordinate4D ten = context.screenToWorld(Y_AXIS_END);
        // Same derivation along the screen y axis, using Y_AXIS_END.
        double screenToViewImpliedScale = (Y_AXIS_END.getY() / origin.spatialDistanceFrom(ten));
        double mismatch = 1/screenToViewImpliedScale;
        double scale = context.getScale();
        return mismatch * scale;
    }
}
