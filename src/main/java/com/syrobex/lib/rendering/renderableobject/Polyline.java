/*
 * Represents an annotation made of connected points kept in slice coordinates, which it draws,
 * hit-tests and bounds on screen and saves to or loads from DICOM graphic annotation items.
 * Drawing, hit-testing and bounding each rebuild a screen path through createPolylinePath, which
 * maps every stored point with ScreenPointTransformer and returns null below two points; callers
 * read that null as nothing to draw, no hit or no box. writeToDicom passes each point through
 * RenderingUtils.convertCentreToCornerPoint, and readFromDicom applies convertCornerToCentrePoint
 * when loading.
 */
package com.syrobex.lib.rendering.renderableobject;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class Polyline extends RenderableObject {
    /**
     * Holds private copies of the points in insertion order, because add clones each one; the
     * order decides both the drawn segments and the equality test.
     */
    private final List<Point2D> mPointList;
    /**
     * Shared, not copied, by the copy constructor, so a replica draws with the very same strategy
     * instance.
     */
    private final DrawStrategy mDrawStrategy;
    /**
     * Closes the screen path only at drawing time and adds no point to the list, unlike close(),
     * which stores an extra point.
     */
    private final boolean mClosePath;

    public Polyline(int initialCapacity) {
        // Uses the default strategy and an open path; readFromDicom builds its result this way, so
        // a loaded polyline is always open and drawn by default.
        this(initialCapacity, new DefaultDrawStrategy(), false);
    }

    public Polyline(int initialCapacity, DrawStrategy draw, boolean closePath) {
        mPointList = new ArrayList<Point2D>(initialCapacity);
        mDrawStrategy = draw;
        mClosePath = closePath;
    }

    public Polyline(Polyline p) {
        super(p);
        // Each point is copied again through add, so changing the replica's points never reaches
        // the source.
        mPointList = new ArrayList<Point2D>(p.mPointList.size());
        for (Point2D point : p.mPointList) {
            add(point);
        }
        mDrawStrategy = p.mDrawStrategy;
        mClosePath = p.mClosePath;
    }

    @Override
    public boolean mayBeSelected() {
        return true;
    }

    @Override
    public RenderableObject replicate() {
        return new Polyline(this);
    }

    @Override
    public boolean isApproximatelyEqual(RenderableObject other, double tolerance) {
        // Only another Polyline can match; the draw strategy and the close flag are not compared.
        if ((other instanceof Polyline) == false) {
            return false;
        }

        Polyline otherPolyline = (Polyline) other;
        if (mPointList.size() != otherPolyline.mPointList.size()) {
            return false;
        }

        // Points are compared pairwise by index, so the same points in reverse order are not
        // equal.
        for (int i = 0; i < mPointList.size(); i++) {
            if (isApproximatelyEqual(mPointList.get(i), otherPolyline.mPointList.get(i), tolerance) == false) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuffer displayText = new StringBuffer();
        displayText.append("Polyline(");
        for (int i = 0; i < mPointList.size(); i++) {
            displayText.append(mPointList.get(i));
            if (i < mPointList.size() - 1) {
                displayText.append(", ");
            }
        }
        displayText.append(")");

        return displayText.toString();
    }

    public void add(Point2D p) {
        // The clone keeps later changes to the caller's point out of this polyline.
        mPointList.add((Point2D) p.clone());
    }

    public void close() {
        if (mPointList.size() == 0) {
            throw new IllegalStateException("Attempted to close an empty Polyline");
        }

        // Appends the first stored object itself, not a copy, so the list grows by one; for
        // example three points become four, with the last element the same object as the first.
        mPointList.add(mPointList.get(0));
    }

    int size() {
        return mPointList.size();
    }

    /**
     * Returns the stored object, so changes through it alter the polyline.
     */
    Point2D get(int i) {
        return mPointList.get(i);
    }

    @Override
    public void draw(Graphics2D gc, SliceToScreenConverter sliceConverter) {
        GeneralPath polylinePath = createPolylinePath(sliceConverter);

        if (polylinePath == null) {
            return;
        }

        // The absolute zoom factor is passed along so the strategy can scale its drawing to the
        // current magnification.
        mDrawStrategy.draw(gc, polylinePath, RenderingUtils.getAbsoluteZoomFactor(sliceConverter));
    }

    private GeneralPath createPolylinePath(SliceToScreenConverter sliceConverter) {
        // One point cannot form a segment, so empty and single-point polylines yield no path.
        if (mPointList.size() < 2) {
            return null;
        }

        ScreenPointTransformer transformer = new ScreenPointTransformer(this, sliceConverter);
        List<Point2D> screenPoints = CollectionUtilities.collect(mPointList, transformer);

        // Points are cast to float, so coordinates beyond float precision are rounded in the
        // screen path.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        for (int i = 0; i < screenPoints.size(); i++) {
            Point2D p = screenPoints.get(i);
            float x = (float) p.getX();
            float y = (float) p.getY();
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (mClosePath) {
            path.closePath();
        }
        return path;
    }

    @Override
    public boolean isOverOutline(SliceToScreenConverter sliceConverter, Point2D screenLocation, double screenRadius) {
        GeneralPath polylinePath = createPolylinePath(sliceConverter);
        if (polylinePath == null) {
            return false;
        }
        // Tests a square of side 2 * screenRadius centred on the location, e.g. (100, 50) with
        // radius 3 gives the rectangle x 97, y 47, width 6, height 6; intersects checks the area
        // the path encloses under the non-zero winding rule, not only the stroked line.
        return polylinePath.intersects(screenLocation.getX() - screenRadius, screenLocation.getY() - screenRadius,
                2 * screenRadius, 2 * screenRadius);
    }

    @Override
    public Rectangle getBoundingBox(Graphics2D gc, SliceToScreenConverter sliceConverter) {
        GeneralPath polylinePath = createPolylinePath(sliceConverter);

        if (polylinePath == null) {
            return null;
        }
        // getBounds gives the integer rectangle enclosing the path in screen coordinates, without
        // any allowance for stroke width.
        return polylinePath.getBounds();
    }

    @Override
    public boolean isDicomTextObject() {
        return false;
    }

    @Override
    public void writeToDicom(DicomObject dcmObject, int annotationIndex, int graphicIndex) throws DicomException {
        if (mPointList.size() == 0) {
            throw new IllegalStateException("Cannot write empty Polyline to DICOM object");
        }
        Sequences dcmTool = new Sequences(dcmObject);
        // Units, dimension and point count are written before the coordinates, and the graphic
        // type and final flag after them.
        dcmTool.set(1381, annotationIndex, 1388, graphicIndex,
                1385, "PIXEL");
        dcmTool.set(1381, annotationIndex, 1388, graphicIndex,
                1393, new Integer(2));
        dcmTool.set(1381, annotationIndex, 1388, graphicIndex,
                1394, new Integer(mPointList.size()));

        // Coordinates are flattened into one multi-valued element, x at index 2i and y at 2i + 1;
        // point 1, for example, fills indices 2 and 3.
        for (int i = 0; i < mPointList.size(); i++) {
            Point2D pt = RenderingUtils.convertCentreToCornerPoint(mPointList.get(i));
            dcmTool.set(1381, annotationIndex, 1388, graphicIndex,
                    1395, new Double(pt.getX()), 2 * i);
            dcmTool.set(1381, annotationIndex, 1388, graphicIndex,
                    1395, new Double(pt.getY()), 2 * i + 1);
        }

        dcmTool.set(1381, annotationIndex, 1388, graphicIndex,
                1396, "POLYLINE");
        dcmTool.set(1381, annotationIndex, 1388, graphicIndex,
                1397, "N");
    }

    private static void throwDicomException(DicomObject dcmObject, String message) throws DicomException {
        // Appends the object's value for element 63 to the message so the failing object can be
        // identified.
        throw new DicomException(message + " in DICOM UID = " + dcmObject.getS(63));
    }

    public static Polyline readFromDicom(DicomObject dcmObject, int annotationIndex, int graphicIndex)
            throws DicomException {
        Sequences dcmTool = new Sequences(dcmObject);
        String graphicType =
                dcmTool.getS(1381, annotationIndex, 1388, graphicIndex,
                        1396);
        // The checks run in order of type, units, dimension and count, and the first failed one
        // throws, so later values are not read.
        if ("POLYLINE".equals(graphicType) == false) {
            throwDicomException(dcmObject, "Cannot handle graphic annotation of type " + graphicType);
        }

        String units =
                dcmTool.getS(1381, annotationIndex, 1388, graphicIndex,
                        1385);
        if ("PIXEL".equals(units) == false) {
            throwDicomException(dcmObject, "Cannot handle graphic annotation with units of " + units);
        }

        int dim =
                dcmTool.getI(1381, annotationIndex, 1388, graphicIndex,
                        1393);
        if (dim != 2) {
            throwDicomException(dcmObject, "Cannot handle graphic annotation with dimensions = " + dim);
        }

        int numberOfPoints =
                dcmTool.getI(1381, annotationIndex, 1388, graphicIndex,
                        1394);
        // Counts below 1 and Integer.MAX_VALUE are both rejected before any point is read.
        if (numberOfPoints < 1 || numberOfPoints == Integer.MAX_VALUE) {
            throwDicomException(dcmObject, "Cannot handle Polyline with numberOfPoints = " + numberOfPoints);
        }

        // The list grows as points are read, so its size follows the point data actually present
        Polyline polyline = new Polyline(0);

        try {
            for (int i = 0; i < numberOfPoints; i++) {
                // Each value is cast to Float, so a value of any other type throws here and is
                // reported by the catch below.
                float x =
                        (Float) dcmTool.get(1381, annotationIndex, 1388,
                                graphicIndex, 1395, 2 * i);
                float y =
                        (Float) dcmTool.get(1381, annotationIndex, 1388,
                                graphicIndex, 1395, 2 * i + 1);
                Point2D point = new Point2D.Float(x, y);
                point = RenderingUtils.convertCornerToCentrePoint(point);
                polyline.add(point);
            }
        } catch (Exception exception) {
            // The original exception is not attached as the cause; only its stack trace is copied
            // into the new one.
            DicomException dicomException = new DicomException("Error reading point coordinates from Polyline");
            dicomException.setStackTrace(exception.getStackTrace());
            throw dicomException;
        }

        return polyline;
    }
}
