/*
 * Builds java.awt.geom.Area regions from lists of points mapped into slice coordinates, optionally
 * adds or subtracts a second region, and flattens the result back into point rings passed through
 * an output transformer. Both public paths feed toArea into toRings. toArea XORs each polygon into
 * the area, so where input polygons overlap they cancel. toRings flattens the area's outline with
 * flatness 0.1 and drops any ring of fewer than three points.
 */
package com.syrobex.lib.rendering.renderableobject;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * Turns freehand outlines into simple polygons, and combines polygons, by way of their area in
 * slice coordinates: crossings are resolved and the result is a list of rings (outer boundaries
 * and holes), each a list of points given back through a slice-to-output transformer.
 */
public class PolygonSimplifier {

    /**
     * A transformer of lists that applies the element transformer to each element of a list.
     */
    public static Transformer listTransformer(final Transformer elementTransformer) {
        // The returned transformer expects a List as input and builds a new list on every call.
        // Any other input type throws ClassCastException at the cast.
        return new Transformer() {
            @Override
            public Object transform(Object input) {
                List<Object> result = new ArrayList<Object>();
                for (Object element : (List<?>) input) {
                    result.add(elementTransformer.transform(element));
                }
                return result;
            }
        };
    }

    /**
     * The rings enclosing what a freehand outline encloses (non-zero winding), its points mapped
     * to slice coordinates by inputToSlice.
     */
    public List simplify3D(List freehandPoints, Transformer inputToSlice, Transformer sliceToOutput) {
        List<List<?>> polygons = new ArrayList<List<?>>();
        // A single outline is wrapped as a one-polygon list, so it goes through the same area
        // building as combine.
        polygons.add(freehandPoints);
        return toRings(toArea(polygons, inputToSlice), sliceToOutput);
    }

    /**
     * The union of the existing and new polygons, or the existing ones with the new ones cut out.
     */
    public List combine(List existingPolygons, Transformer existingToSlice, List newPolygons,
            Transformer newToSlice, Transformer sliceToOutput, boolean union) {
        // Each side is first built on its own, and polygons within the same list are XORed
        // together before the union or subtraction.
        Area area = toArea(existingPolygons, existingToSlice);
        Area newArea = toArea(newPolygons, newToSlice);
        if (union) {
            area.add(newArea);
        } else {
            area.subtract(newArea);
        }
        return toRings(area, sliceToOutput);
    }

    private static Area toArea(List<?> polygons, Transformer toSlice) {
        Area area = new Area();
        for (Object polygon : polygons) {
            // Non-zero winding fills a self-crossing outline wherever it loops, whichever way each
            // loop runs. Even-odd would leave doubly-wound parts empty.
            Path2D path = new Path2D.Double(Path2D.WIND_NON_ZERO);
            boolean first = true;
            for (Object point : (List<?>) polygon) {
                Point2D slicePoint = (Point2D) toSlice.transform(point);
                if (first) {
                    path.moveTo(slicePoint.getX(), slicePoint.getY());
                    first = false;
                } else {
                    path.lineTo(slicePoint.getX(), slicePoint.getY());
                }
            }
            // An empty polygon adds nothing. One or two points close into a zero-area shape that
            // Area discards.
            if (!first) {
                path.closePath();
                // With XOR, a polygon lying wholly inside another becomes a hole in it.
                area.exclusiveOr(new Area(path));
            }
        }
        return area;
    }

    private static List<List<Object>> toRings(Area area, Transformer sliceToOutput) {
        List<List<Object>> rings = new ArrayList<List<Object>>();
        List<Object> ring = null;
        double[] coordinates = new double[6];
        // A flatness of 0.1 slice units turns any curve into straight segments, so only move, line
        // and close segments reach the loop.
        for (PathIterator iterator = area.getPathIterator(null, 0.1); !iterator.isDone(); iterator.next()) {
            int type = iterator.currentSegment(coordinates);
            if (type == PathIterator.SEG_MOVETO) {
                // Each MOVETO starts a new ring. CLOSE adds no point, so a ring's first point is
                // not repeated at its end.
                ring = new ArrayList<Object>();
                rings.add(ring);
            }
            if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {
                ring.add(sliceToOutput.transform(new Point2D.Double(coordinates[0], coordinates[1])));
            }
        }
        List<List<Object>> result = new ArrayList<List<Object>>();
        for (List<Object> candidate : rings) {
            // Rings of one or two points enclose nothing and are left out.
            if (candidate.size() >= 3) {
                result.add(candidate);
            }
        }
        return result;
    }
}
