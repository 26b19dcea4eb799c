/*
 * Selectable graphic that stores an ellipse as its centre and two semi-axis end points in slice
 * coordinates. It draws, hit-tests and bounds the ellipse by rebuilding a screen shape on every
 * call. readFromDicom turns a DICOM ELLIPSE or CIRCLE graphic object into this form, converting
 * pixel-corner coordinates to pixel-centre ones. writeToDicom writes the axis ends back as an
 * ELLIPSE, converting the other way. Points are cloned on construction, so later changes to the
 * caller's points do not move the ellipse.
 */
package com.syrobex.lib.rendering.renderableobject;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * An ellipse in slice coordinates, given by its centre and the ends of its two semi-axes, which
 * may lie in any direction.
 */
public class Ellipse extends RenderableObject {

    private static final int GRAPHIC_ANNOTATION_SEQUENCE = 1381;
    private static final int GRAPHIC_OBJECT_SEQUENCE = 1388;
    private static final int GRAPHIC_ANNOTATION_UNITS = 1385;
    private static final int GRAPHIC_DIMENSIONS = 1393;
    private static final int NUMBER_OF_GRAPHIC_POINTS = 1394;
    private static final int GRAPHIC_DATA = 1395;
    private static final int GRAPHIC_TYPE = 1396;
    private static final int GRAPHIC_FILLED = 1397;

    private final Point2D mCentre;
    private final Point2D mFirstAxisEnd;
    private final Point2D mSecondAxisEnd;
    /**
     * Shared, not copied, by the copy constructor and therefore by replicate.
     */
    private final DrawStrategy mDrawStrategy;

    public Ellipse(Point2D centre, Point2D firstAxisEnd, Point2D secondAxisEnd) {
        this(centre, firstAxisEnd, secondAxisEnd, new DefaultDrawStrategy());
    }

    public Ellipse(Point2D centre, Point2D firstAxisEnd, Point2D secondAxisEnd, DrawStrategy drawStrategy) {
        mCentre = (Point2D) centre.clone();
        mFirstAxisEnd = (Point2D) firstAxisEnd.clone();
        mSecondAxisEnd = (Point2D) secondAxisEnd.clone();
        mDrawStrategy = drawStrategy;
    }

    public Ellipse(Ellipse other) {
        this(other.mCentre, other.mFirstAxisEnd, other.mSecondAxisEnd, other.mDrawStrategy);
    }

    @Override
    public boolean mayBeSelected() {
        return true;
    }

    @Override
    public RenderableObject replicate() {
        return new Ellipse(this);
    }

    @Override
    public boolean isApproximatelyEqual(RenderableObject other, double tolerance) {
        if (!(other instanceof Ellipse)) {
            return false;
        }
        Ellipse otherEllipse = (Ellipse) other;
        // Compares each of the three points with the inherited point test. The draw strategy is
        // not compared, and an ellipse with its axes swapped counts as different.
        return isApproximatelyEqual(mCentre, otherEllipse.mCentre, tolerance)
                && isApproximatelyEqual(mFirstAxisEnd, otherEllipse.mFirstAxisEnd, tolerance)
                && isApproximatelyEqual(mSecondAxisEnd, otherEllipse.mSecondAxisEnd, tolerance);
    }

    /**
     * The unit circle mapped so that (1, 0) lands on the first axis end and (0, 1) on the second.
     */
    private Shape createScreenShape(SliceToScreenConverter converter) {
        // The matrix columns are the two semi-axis vectors and the translation is the centre, so
        // unit-circle point (cos t, sin t) maps to centre + cos t·a + sin t·b. For example, centre
        // (10, 10) with ends (13, 10) and (10, 12) gives an axis-aligned ellipse with radii 3 and
        // 2.
        AffineTransform axes = new AffineTransform(mFirstAxisEnd.getX() - mCentre.getX(),
                mFirstAxisEnd.getY() - mCentre.getY(), mSecondAxisEnd.getX() - mCentre.getX(),
                mSecondAxisEnd.getY() - mCentre.getY(), mCentre.getX(), mCentre.getY());
        AffineTransform toScreen = converter.getSliceToScreenTransform();
        // After concatenation the axes mapping applies first, then slice-to-screen.
        toScreen.concatenate(axes);
        return toScreen.createTransformedShape(new Ellipse2D.Double(-1, -1, 2, 2));
    }

    @Override
    public void draw(Graphics2D gc, SliceToScreenConverter sliceConverter) {
        // The shape is rebuilt for every draw, so a changed converter takes effect at once.
        mDrawStrategy.draw(gc, createScreenShape(sliceConverter), RenderingUtils.getAbsoluteZoomFactor(sliceConverter));
    }

    @Override
    public boolean isOverOutline(SliceToScreenConverter sliceConverter, Point2D screenLocation, double screenRadius) {
        Shape shape = createScreenShape(sliceConverter);
        // Tests a square of side 2·radius around the cursor. It counts as on the outline when it
        // overlaps the filled ellipse but is not wholly inside it, so a cursor deep inside or
        // clear outside does not hit.
        double x = screenLocation.getX() - screenRadius;
        double y = screenLocation.getY() - screenRadius;
        return shape.intersects(x, y, 2 * screenRadius, 2 * screenRadius)
                && !shape.contains(x, y, 2 * screenRadius, 2 * screenRadius);
    }

    @Override
    public Rectangle getBoundingBox(Graphics2D gc, SliceToScreenConverter sliceConverter) {
        // Integer bounds of the screen shape; the graphics context is not used.
        return createScreenShape(sliceConverter).getBounds();
    }

    @Override
    public boolean isDicomTextObject() {
        return false;
    }

    /**
     * Written as a DICOM ELLIPSE: the two ends of the first axis, then of the second.
     */
    @Override
    public void writeToDicom(DicomObject dcmObject, int annotationIndex, int graphicIndex) throws DicomException {
        Sequences dcmTool = new Sequences(dcmObject);
        // Each axis end is paired with its reflection through the centre, giving both ends of each
        // axis. For example, centre (10, 10) and end (13, 10) give (13, 10) and (7, 10).
        Point2D[] points = {
            mFirstAxisEnd, mirror(mFirstAxisEnd), mSecondAxisEnd, mirror(mSecondAxisEnd)
        };
        dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE, graphicIndex,
                GRAPHIC_ANNOTATION_UNITS, "PIXEL");
        dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE, graphicIndex,
                GRAPHIC_DIMENSIONS, Integer.valueOf(2));
        dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE, graphicIndex,
                NUMBER_OF_GRAPHIC_POINTS, Integer.valueOf(points.length));
        for (int i = 0; i < points.length; i++) {
            // Converted from the centre convention used here to the corner convention stored in
            // the object, the inverse of the conversion in readFromDicom.
            Point2D corner = RenderingUtils.convertCentreToCornerPoint(points[i]);
            // Each point fills two consecutive GRAPHIC_DATA values: x at 2i and y at 2i + 1.
            dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE, graphicIndex,
                    GRAPHIC_DATA, Float.valueOf((float) corner.getX()), 2 * i);
            dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE, graphicIndex,
                    GRAPHIC_DATA, Float.valueOf((float) corner.getY()), 2 * i + 1);
        }
        dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE, graphicIndex,
                GRAPHIC_TYPE, "ELLIPSE");
        dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE, graphicIndex,
                GRAPHIC_FILLED, "N");
    }

    private Point2D mirror(Point2D axisEnd) {
        return new Point2D.Double(2 * mCentre.getX() - axisEnd.getX(), 2 * mCentre.getY() - axisEnd.getY());
    }

    /**
     * Reads a DICOM ELLIPSE (four points: the ends of the major axis, then of the minor one) or
     * CIRCLE (the centre, then a point on the circle).
     */
    public static Ellipse readFromDicom(DicomObject dcmObject, int annotationIndex, int graphicIndex)
            throws DicomException {
        Sequences dcmTool = new Sequences(dcmObject);
        String graphicType = dcmTool.getS(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE,
                graphicIndex, GRAPHIC_TYPE);
        String units = dcmTool.getS(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE,
                graphicIndex, GRAPHIC_ANNOTATION_UNITS);
        // Only PIXEL units are read; other units, or none, throw.
        if (!"PIXEL".equals(units)) {
            throw new DicomException("Cannot handle graphic annotation with units of " + units + " in DICOM UID = "
                    + dcmObject.getS(63));
        }
        // Any type other than CIRCLE is read as a four-point ellipse, whatever its name.
        boolean circle = "CIRCLE".equals(graphicType);
        // Two points for a circle, four for an ellipse.
        Point2D[] points = new Point2D[circle ? 2 : 4];
        for (int i = 0; i < points.length; i++) {
            Object x = dcmTool.get(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE,
                    graphicIndex, GRAPHIC_DATA, 2 * i);
            Object y = dcmTool.get(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, GRAPHIC_OBJECT_SEQUENCE,
                    graphicIndex, GRAPHIC_DATA, 2 * i + 1);
            // A missing or non-numeric coordinate fails the whole read.
            if (!(x instanceof Number) || !(y instanceof Number)) {
                throw new DicomException("Error reading point coordinates from " + graphicType + " in DICOM UID = "
                        + dcmObject.getS(63));
            }
            points[i] = RenderingUtils.convertCornerToCentrePoint(
                    new Point2D.Double(((Number) x).doubleValue(), ((Number) y).doubleValue()));
        }
        if (circle) {
            Point2D centre = points[0];
            // The second axis end is the radius vector turned by 90 degrees, giving equal
            // semi-axes. For example, centre (5, 5) and circle point (8, 5) give (5, 8).
            Point2D secondAxisEnd = new Point2D.Double(centre.getX() - (points[1].getY() - centre.getY()),
                    centre.getY() + (points[1].getX() - centre.getX()));
            return new Ellipse(centre, points[1], secondAxisEnd);
        }
        // The centre is the midpoint of the first two points, and points[0] and points[2] become
        // the two axis ends.
        return new Ellipse(RenderingUtils.getMidPoint(points[0], points[1]), points[0], points[2]);
    }

    @Override
    public String toString() {
        return "Ellipse(" + mCentre + ", " + mFirstAxisEnd + ", " + mSecondAxisEnd + ")";
    }
}
