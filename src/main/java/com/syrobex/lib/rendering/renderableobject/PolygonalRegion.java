/*
 * Holds deep copies of polygon rings in slice coordinates and rebuilds an even-odd Path2D from
 * them on every call, mapping each point through a transformer. The identity mapping serves slice
 * bounds, containment and area. A slice-to-screen mapping serves drawing, screen bounds and
 * outline hit-testing. The converter-based draw hands the screen path to the draw strategy
 * together with the absolute zoom factor. Writing to DICOM emits each non-empty ring as a closed
 * polyline at its own graphic index.
 */
package com.syrobex.lib.rendering.renderableobject;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * A region of the slice bounded by one or more polygons (even-odd: a ring inside another is a
 * hole), in slice coordinates.
 */
public class PolygonalRegion extends RenderableObject {

    /**
     * Returns the stored point itself. createPath only reads its coordinates, so the stored points
     * are not changed.
     */
    private static final Transformer IDENTITY = new Transformer() {
        @Override
        public Object transform(Object input) {
            return input;
        }
    };

    /**
     * Each inner list is one ring with its first point not repeated at the end, because createPath
     * closes the ring.
     */
    private final List<List<Point2D>> mPolygons;
    private final DrawStrategy mDrawStrategy;

    public PolygonalRegion(List polygons) {
        this(polygons, new DefaultDrawStrategy());
    }

    /**
     * Expects a list of lists of Point2D; any other element type throws ClassCastException. Points
     * are cloned, so later changes to the caller's points do not move the region.
     */
    public PolygonalRegion(List polygons, DrawStrategy drawStrategy) {
        mPolygons = new ArrayList<List<Point2D>>();
        for (Object polygon : polygons) {
            List<Point2D> points = new ArrayList<Point2D>();
            for (Object point : (List<?>) polygon) {
                points.add((Point2D) ((Point2D) point).clone());
            }
            mPolygons.add(points);
        }
        mDrawStrategy = drawStrategy;
    }

    public PolygonalRegion(PolygonalRegion other) {
        // Passing the other's lists through the copying constructor clones every point again, so
        // the copy shares no points. The draw strategy is shared by reference.
        this(other.mPolygons, other.mDrawStrategy);
    }

    private Path2D createPath(Transformer sliceToTarget) {
        // Even-odd filling makes a ring that lies inside another ring a hole. It also applies to
        // fill, contains, bounds and area.
        Path2D path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        for (List<Point2D> polygon : mPolygons) {
            for (int i = 0; i < polygon.size(); i++) {
                Point2D point = (Point2D) sliceToTarget.transform(polygon.get(i));
                if (i == 0) {
                    path.moveTo(point.getX(), point.getY());
                } else {
                    path.lineTo(point.getX(), point.getY());
                }
            }
            // An empty ring adds no segment at all, rather than a bare close.
            if (!polygon.isEmpty()) {
                path.closePath();
            }
        }
        return path;
    }

    private static Transformer toScreen(final SliceToScreenConverter converter) {
        return new Transformer() {
            @Override
            public Object transform(Object input) {
                return converter.convertSliceToScreenPoint((Point2D) input);
            }
        };
    }

    @Override
    public void draw(Graphics2D gc, SliceToScreenConverter sliceConverter) {
        mDrawStrategy.draw(gc, createPath(toScreen(sliceConverter)), RenderingUtils.getAbsoluteZoomFactor(sliceConverter));
    }

    /**
     * Paints the region's area, its points mapped by sliceToTarget.
     */
    public void draw(Graphics2D gc, Transformer sliceToTarget, double scale) {
        // Fills the path with the graphics' current paint and draws no outline.
        gc.fill(createPath(sliceToTarget));
    }

    public Rectangle getBoundsScreen(SliceToScreenConverter converter) {
        // getBounds gives the smallest integer rectangle enclosing the screen path.
        return createPath(toScreen(converter)).getBounds();
    }

    public Rectangle2D getBoundsSlice() {
        return createPath(IDENTITY).getBounds2D();
    }

    public boolean contains(Point2D slicePoint) {
        // Uses the even-odd path, so a point inside a hole gives false.
        return createPath(IDENTITY).contains(slicePoint);
    }

    /**
     * The area in square slice pixels, holes left out.
     */
    public double area() {
        // The shoelace sum's sign depends on which way the rings run, so only its magnitude is
        // returned.
        return Math.abs(evenOddArea());
    }

    private double evenOddArea() {
        double area = 0;
        double[] coordinates = new double[6];
        double startX = 0;
        double startY = 0;
        double lastX = 0;
        double lastY = 0;
        // Converting to Area first resolves overlapping rings into non-overlapping boundaries. The
        // shoelace sum then runs over every boundary, and each ring's contribution is signed by
        // its direction.
        for (PathIterator iterator = new java.awt.geom.Area(createPath(IDENTITY)).getPathIterator(null);
                !iterator.isDone(); iterator.next()) {
            int type = iterator.currentSegment(coordinates);
            if (type == PathIterator.SEG_MOVETO) {
                startX = lastX = coordinates[0];
                startY = lastY = coordinates[1];
            } else if (type == PathIterator.SEG_LINETO) {
                // Shoelace term for the edge from the previous point. For the square
                // (0,0),(2,0),(2,2),(0,2) the terms are 0, 4 and 4, the closing term is 0, and the
                // total of 8 halves to 4.
                area += lastX * coordinates[1] - coordinates[0] * lastY;
                lastX = coordinates[0];
                lastY = coordinates[1];
            } else if (type == PathIterator.SEG_CLOSE) {
                // The closing edge back to the ring's start must be added here, because CLOSE
                // carries no coordinates.
                area += lastX * startY - startX * lastY;
            }
        }
        return area / 2.0;
    }

    @Override
    public boolean mayBeSelected() {
        return true;
    }

    @Override
    public RenderableObject replicate() {
        return new PolygonalRegion(this);
    }

    @Override
    public boolean isApproximatelyEqual(RenderableObject other, double tolerance) {
        if (!(other instanceof PolygonalRegion)) {
            return false;
        }
        List<List<Point2D>> otherPolygons = ((PolygonalRegion) other).mPolygons;
        // Rings are compared in order, and points within each ring in order. The same shape with a
        // different starting point or ring order counts as unequal.
        if (otherPolygons.size() != mPolygons.size()) {
            return false;
        }
        for (int i = 0; i < mPolygons.size(); i++) {
            if (mPolygons.get(i).size() != otherPolygons.get(i).size()) {
                return false;
            }
            for (int j = 0; j < mPolygons.get(i).size(); j++) {
                if (!isApproximatelyEqual(mPolygons.get(i).get(j), otherPolygons.get(i).get(j), tolerance)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isOverOutline(SliceToScreenConverter sliceConverter, Point2D screenLocation, double screenRadius) {
        Path2D path = createPath(toScreen(sliceConverter));
        double x = screenLocation.getX() - screenRadius;
        double y = screenLocation.getY() - screenRadius;
        // True only when the square of side 2 × screenRadius around the location overlaps the
        // filled region without lying wholly inside it, that is, when it straddles an edge. A
        // square wholly outside the region, or wholly within a hole, gives false.
        return path.intersects(x, y, 2 * screenRadius, 2 * screenRadius)
                && !path.contains(x, y, 2 * screenRadius, 2 * screenRadius);
    }

    @Override
    public Rectangle getBoundingBox(Graphics2D gc, SliceToScreenConverter sliceConverter) {
        return getBoundsScreen(sliceConverter);
    }

    @Override
    public boolean isDicomTextObject() {
        return false;
    }

    /**
     * Each ring is written as a closed POLYLINE, the first at graphicIndex and the others after it.
     */
    @Override
    public void writeToDicom(DicomObject dcmObject, int annotationIndex, int graphicIndex) throws DicomException {
        // Ring i always goes to graphicIndex + i. An empty ring is skipped but still uses up its
        // index.
        for (int i = 0; i < mPolygons.size(); i++) {
            List<Point2D> polygon = mPolygons.get(i);
            if (polygon.isEmpty()) {
                continue;
            }
            Polyline ring = new Polyline(polygon.size() + 1);
            for (Point2D point : polygon) {
                ring.add(point);
            }
            ring.close();
            ring.writeToDicom(dcmObject, annotationIndex, graphicIndex + i);
        }
    }
}
