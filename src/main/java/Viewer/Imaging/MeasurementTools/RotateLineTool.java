/*
 * Draws and drags the reference line where a plane held by a ReformattedViewNavigator cuts an
 * ImageView's secondary image plane. computeLine rebuilds that line on each call from the two
 * planes, trimmed to a segment centred on the navigator's current coordinate, and painting, hit
 * testing, cursors and bounds all start from it. findControlPoint records which control point was
 * hit; updateControlPoint then either rotates the plane about the current coordinate or asks the
 * navigator to move the view to the dragged point. attach registers a RefreshListener so
 * image-view events refresh the view.
 */
package Viewer.Imaging.MeasurementTools;

import GuiUtilities.Event.EventListener;

import MelvaVo.Icons;
import MelvaVo.ReferenceLine;

import Viewer.Event.ImageViewEvent;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;
import Viewer.View3D.Fovia.ReformattedViewNavigator;

import com.syrobex.lib.imaging.transform.BoundedLine;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class RotateLineTool
    implements ReferenceLine, ControlPointInteraction
{
    /**
     * Radius in screen pixels of the filled dot drawn at the centre of the axis.
     */
    private static final int HANDLE_RADIUS_BASE = 3;
    private static final float WIDTH_FRACTION = 0.30F;
    /**
     * Added to the line width to give the half-size of the bounds square around each segment end.
     */
    private static final int PADDING = 12;
    /**
     * Tolerance getState uses to decide whether the line moved since the last paint.
     */
    private static final double EPSILON = 1.0E-06D;
    /**
     * Angle tolerance passed to isParallelTo; planes that are parallel within it produce no line.
     */
    private static final double MAX_PARALLEL_ANGLE = Math.asin(0.5235987755982988D);
    /**
     * Created lazily and shared by every instance.
     */
    private static Cursor rotateCursor;
    public static final ControlPointId ROTATE_POINT;
    public static final ControlPointId OUTLINE_POINT;

    private BufferedImage cursorImage;
    /**
     * Last non-null hit from findControlPoint, which decides what updateControlPoint does; a miss
     * leaves the previous value in place.
     */
    private ControlPointId lastHit;
    private ReformattedViewNavigator controller;
    ImageView view;
    /**
     * Line drawn by the last paintOverlay, or null if nothing was drawn; getState compares against
     * it.
     */
    private BoundedLine lastLine;
    /**
     * Screen bounds recorded by the last paintOverlay and returned by getBounds.
     */
    private Rectangle bounds;
    private EventListener eventListener;

    /**
     * Throws when no navigator is given, because every geometry method reads from it.
     */
    public RotateLineTool(ImageView imageView, ReformattedViewNavigator controller)
    {
        cursorImage = null;
        bounds = new Rectangle();
        this.view = imageView;
        this.controller = controller;
        if (controller == null)
        {
            throw new IllegalStateException("Could not find View3DController.");
        }
        else
        {
            return;
        }
    }

    /**
     * Returns null, not a sentinel id, when no line exists or nothing is hit.
     */
    @Override
    public ControlPointId findControlPoint(Coordinate4D coordinate, double pixelSpacing)
    {
        BoundedLine line = computeLine();
        if (line == null)
        {
            return null;
        }
        ControlPointId controlPointId = hitTest(line, coordinate, pixelSpacing);
        if (controlPointId != null)
        {
            lastHit = controlPointId;
        }
        return controlPointId;
    }

    /**
     * The centre handle is tested before the line, so a point near both yields OUTLINE_POINT; the
     * handle counts only while controller.isRenderable() is false.
     */
    private ControlPointId hitTest(BoundedLine line, Coordinate4D coordinate, double pixelSpacing)
    {
        if (isNearHandle(line, coordinate, pixelSpacing) && !controller.isRenderable())
        {
            return OUTLINE_POINT;
        }
        if (isOnLine(line, coordinate, pixelSpacing))
        {
            return ROTATE_POINT;
        }
        else
        {
            return null;
        }
    }

    /**
     * Tests closeness to the navigator's current coordinate itself, not to its projection onto the
     * line.
     */
    private boolean isNearHandle(BoundedLine line, Coordinate4D coordinate, double pixelSpacing)
    {
        return line != null && getRotationCenter().isNear(coordinate, pixelSpacing);
    }

    private boolean isOnLine(BoundedLine line, Coordinate4D coordinate, double pixelSpacing)
    {
        return line != null && line.containsPoint(coordinate, pixelSpacing);
    }

    @Override
    public void updateControlPoint(Coordinate4D coordinate)
    {
        if (lastHit == ROTATE_POINT)
        {
            rotateBy(coordinate);
        }
        if (lastHit == OUTLINE_POINT)
        {
            moveOutline(coordinate);
        }
    }

    private Coordinate4D getRotationCenter()
    {
        return controller.getCurrentCoordinate();
    }

    /**
     * Half-length in line parameter units is the handle size divided by the screen length of the
     * line's vector. For example, a 1000-pixel-wide view gives a handle size of 300, and a vector
     * 600 long on screen gives ±0.5 around the centre's displacement along the line.
     */
    private Coordinate4D[] getOutlineEndpoints(BoundedLine line)
    {
        double rotationOffset = line.computeDisplacement(getRotationCenter());
        double scale = getSliceDisplay().getSecondaryScreenMapper().distanceFromOrigin(line.getVector());
        double halfWidth = getHandleSize() / scale;
        Coordinate4D coordinate0 = line.computeLocation(rotationOffset + halfWidth);
        Coordinate4D coordinate1 = line.computeLocation(rotationOffset - halfWidth);
        return (new Coordinate4D[] {
            coordinate0, coordinate1
        });
    }

    private float getHandleSize()
    {
        return 0.3F * (float)view.getWidth();
    }

    private void moveOutline(Coordinate4D coordinate)
    {
        controller.moveViewTo(view, coordinate);
    }

    /**
     * Measures the angle at the centre between the dragged point and whichever line end is nearer
     * to it, then gives it the sign of their cross product along the image plane's normal, so
     * dragging either end turns the plane the matching way. A drag at right angles to the nearer
     * end gives π/2. The plane is reset through the centre rather than rotated incrementally.
     */
    private void rotateBy(Coordinate4D coordinate)
    {
        BoundedLine line = computeLine();
        if (line == null)
        {
            return;
        }
        Coordinate4D rotationCenter = getRotationCenter();
        Coordinate4D coordinate1 = line.getStart().minus(rotationCenter);
        Coordinate4D coordinate2 = line.getEnd().minus(rotationCenter);
        coordinate = coordinate.minus(rotationCenter);
        Coordinate4D coordinate3;
        // On a tie the start end is used.
        if (coordinate.spatialDistanceFrom(coordinate1) <= coordinate.spatialDistanceFrom(coordinate2))
        {
            coordinate3 = coordinate1;
        }
        else
        {
            coordinate3 = coordinate2;
        }
        double angle = Math.acos(coordinate.cosineAngle(coordinate3));
        BoundedPlane imagePlane = getSliceDisplay().getSecondaryImagePlane();
        Coordinate4D coordinate4 = imagePlane.getNormal();
        Coordinate4D coordinate5 = coordinate3.cross(coordinate);
        double dotProduct = coordinate5.spatialDotProduct(coordinate4);
        if (dotProduct < 0.0D)
        {
            angle = -angle;
        }
        controller.setPlaneAtDistance(angle, coordinate4, rotationCenter);
    }

    /**
     * Hotspot at the icon's centre; built once and cached statically.
     */
    public static Cursor getRotateCursor()
    {
        if (rotateCursor == null)
        {
            ImageIcon icon = Icons.getIcon("rotate_cursor32.png");
            Image image = icon.getImage();
            Point point = new Point(icon.getIconWidth() / 2, icon.getIconHeight() / 2);
            rotateCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, point, "Rotate Cursor");
        }
        return rotateCursor;
    }

    /**
     * Rotate motion gets the shared rotate cursor. Move motion gets the move icon turned to the
     * screen direction from the line's midpoint toward the end nearer the pointer, and any other
     * motion type defers to MotionType. Returns null when no line exists.
     */
    @Override
    public Cursor getCursor(ControlPointId controlPointId, Coordinate4D coordinate, SliceViewContext ctx)
    {
        BoundedLine line = computeLine();
        if (line == null)
        {
            return null;
        }
        ImageIcon hourglass = null;
        if (controlPointId.getMotionType() == ControlPointId.ROTATE_MOTION)
        {
            return getRotateCursor();
        }
        if (controlPointId.getMotionType() == ControlPointId.MOVE_MOTION)
        {
            hourglass = Icons.getIcon("move_cursor32.png");
        }
        if (hourglass != null)
        {
            Coordinate4D coordinate2 = line.getStart();
            double start = coordinate.spatialDistanceFrom(coordinate2);
            Coordinate4D coordinate3 = line.getEnd();
            double end = coordinate.spatialDistanceFrom(coordinate3);
            if (end > start)
            {
                coordinate3 = coordinate2;
            }
            Point2D result = ctx.worldToScreen(coordinate3);
            Coordinate4D coordinate4 = line.computeLocation(0.5);
            Point2D mid = ctx.worldToScreen(coordinate4);
            double rotation = GeometryUtil.angleBetween(mid, result);
            Point point = new Point(hourglass.getIconWidth() / 2, hourglass.getIconHeight() / 2);
            Image imageIcon = hourglass.getImage();
            if (cursorImage == null)
            {
                // The buffer is reused across calls.
                cursorImage = new BufferedImage(32, 32, BufferedImage.TYPE_4BYTE_ABGR);
            }
            Graphics2D g = (Graphics2D)cursorImage.getGraphics();
            Composite composite = g.getComposite();
            // Clears the reused buffer to transparent, otherwise the previously rotated icon would
            // show through.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
            g.fillRect(0, 0, 32, 32);
            g.setComposite(composite);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            // Replaces the transform with a rotation about the icon centre, so the icon drawn
            // centred at the origin lands turned around the hotspot.
            g.setTransform(GeometryUtil.createRotation(point, rotation));
            g.drawImage(imageIcon, -hourglass.getIconWidth() / 2, -hourglass.getIconHeight() / 2, null);
            return Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, point, "Spinny Cursor");
        }
        else
        {
            return MotionType.getCursor(controlPointId);
        }
    }

    /**
     * Resets lastLine and bounds first, so when no line exists the cached bounds are empty and
     * getState sees nothing drawn.
     */
    @Override
    public void paintOverlay(Graphics2D g, SliceViewContext ctx)
    {
        lastLine = null;
        bounds = new Rectangle();
        BoundedLine line = computeLine();
        if (line == null)
        {
            return;
        }
        float lineWidth = MeasurementTool.getLineWidth(g);
        g.setColor(MeasurementTool.getActiveColor());
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        drawRotation(g, ctx, line);
        lastLine = line;
        bounds = computeBounds(line, ctx, lineWidth);
    }

    /**
     * Projects the current coordinate onto the line, rotates the graphics so the x axis points
     * from it toward the line's end, and draws an axis whose half-length is the screen distance to
     * the first outline endpoint. The saved transform is restored afterwards.
     */
    private void drawRotation(Graphics2D g, SliceViewContext ctx, BoundedLine line)
    {
        Coordinate4D coordinate = getRotationCenter();
        coordinate = line.computeLocation(line.computeDisplacement(coordinate));
        Point2D point = ctx.worldToScreen(coordinate);
        Coordinate4D end = line.getEnd();
        Point2D endPoint = ctx.worldToScreen(end);
        Coordinate4D outlineEndpoints[] = getOutlineEndpoints(line);
        Point2D endPoint2 = ctx.worldToScreen(outlineEndpoints[0]);
        double rotation = GeometryUtil.angleBetween(point, endPoint);
        AffineTransform oldTransform = g.getTransform();
        g.transform(GeometryUtil.createRotation(point, rotation));
        double rotationRadius = point.distance(endPoint2);
        int size = (int)Math.round(rotationRadius);
        drawAxis(g, size);
        g.setTransform(oldTransform);
    }

    /**
     * In the rotated frame: a horizontal line from -r to r plus a dot of HANDLE_RADIUS_BASE at the
     * origin.
     */
    private void drawAxis(Graphics2D g, int rotationRadius)
    {
        int halfWidth = rotationRadius;
        g.drawLine(-halfWidth, 0, halfWidth, 0);
        int radius = HANDLE_RADIUS_BASE;
        int diameter = radius * 2;
        g.fillArc(-radius, -radius, diameter, diameter, 0, 360);
    }

    @Override
    public Rectangle getOverlayBounds(Graphics2D g, SliceViewContext ctx)
    {
        return computeBounds(computeLine(), ctx, MeasurementTool.getLineWidth(g));
    }

    /**
     * Ignores ctx and returns what the last paint recorded.
     */
    @Override
    public Rectangle getBounds(SliceViewContext ctx)
    {
        return bounds;
    }

    /**
     * Floors the corner and rounds the size up; for example, point (10.5, 20) with radius 13 gives
     * x -3, y 7, width and height 26.
     */
    private static Rectangle squareAround(Point2D point, double xRadius, double yRadius)
    {
        int x = (int)Math.floor(point.getX() - xRadius);
        int y = (int)Math.floor(point.getY() - yRadius);
        int width = (int)Math.ceil(2D * xRadius);
        int height = (int)Math.ceil(2D * yRadius);
        return new Rectangle(x, y, width, height);
    }

    /**
     * Union of two squares, each with half-size line width plus PADDING, around the segment's
     * screen ends; returns an empty rectangle for no line.
     */
    private Rectangle computeBounds(BoundedLine line, SliceViewContext ctx, float lineWidth)
    {
        if (line == null)
        {
            return new Rectangle();
        }
        else
        {
            double handleSize = lineWidth + (float)PADDING;
            Coordinate4D coordinate4[] = getOutlineEndpoints(line);
            Point2D point = ctx.worldToScreen(coordinate4[0]);
            Rectangle rectangle = squareAround(point, handleSize, handleSize);
            Point2D point1 = ctx.worldToScreen(coordinate4[1]);
            Rectangle rectangle1 = squareAround(point1, handleSize, handleSize);
            rectangle.add(rectangle1);
            return rectangle;
        }
    }

    /**
     * Returns null when either plane is missing, the planes are nearly parallel, or they do not
     * intersect. Otherwise the full intersection is replaced by the segment from
     * getOutlineEndpoints, centred on the current coordinate.
     */
    private BoundedLine computeLine()
    {
        BoundedPlane imagePlane = getSliceDisplay().getSecondaryImagePlane();
        BoundedPlane plane = controller.getBoundedPlane();
        if (imagePlane == null || plane == null)
        {
            return null;
        }
        else
        {
            Coordinate4D normal1 = imagePlane.getNormal();
            Coordinate4D normal2 = plane.getNormal();
            if (normal1.isParallelTo(normal2, MAX_PARALLEL_ANGLE))
            {
                return null;
            }
            BoundedLine line = imagePlane.extendedIntersect(plane);
            if (line == null)
            {
                return null;
            }
            Coordinate4D coordinate4[] = getOutlineEndpoints(line);
            line = new BoundedLine(coordinate4[0], coordinate4[1]);
            return line;
        }
    }

    /**
     * True when a line has appeared since the last paint, or when the current line differs from
     * the painted one by more than EPSILON.
     */
    @Override
    public boolean getState()
    {
        BoundedLine line = computeLine();
        if (lastLine == null)
        {
            return line != null;
        }
        else
        {
            return !lastLine.isNear(line, EPSILON);
        }
    }

    private SliceRenderer getSliceDisplay()
    {
        return view.getSliceDisplay();
    }

    /**
     * Each attach creates a new listener; detach removes only the most recent one.
     */
    @Override
    public void attach(AbstractMainFrame mainFrame)
    {
        eventListener = new RefreshListener(this);
        mainFrame.addListener(ImageViewEvent.class, eventListener);
    }

    @Override
    public void detach(AbstractMainFrame mainFrame)
    {
        mainFrame.removeListener(ImageViewEvent.class, eventListener);
    }

    static 
    {
        ROTATE_POINT = new ControlPointId("Rotate point", ControlPointId.ROTATE_MOTION);
        OUTLINE_POINT = new ControlPointId("Outline point", ControlPointId.MOVE_MOTION);
    }
}
