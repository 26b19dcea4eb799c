/*
 * Builds closed polygon outlines for triangle, six-armed "cross" and plus markers as lists of
 * points around a given centre. Each public method picks a size, either the default 35 or 10%
 * larger (38.5), and passes it to a private builder. The builder lays the vertices out around the
 * origin, reuses computed vertices by reflection where the shape is symmetric, and ends on a copy
 * of the first vertex so the outline closes. translateShape then shifts every point by the centre.
 * Every call returns a new list of new Point2D.Double objects, and points with negative y are the
 * ones named top.
 */
package com.syrobex.viewer.mammocad.rendering;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import lombok.experimental.UtilityClass;

@UtilityClass
public class MarkerGeometry {

    /**
     * Lombok's UtilityClass makes these fields static, so the angles and their sines and cosines
     * are computed once, when the class loads.
     */
    private final double thirtyDegrees = Math.PI / 6.0;
    private final double sixtyDegrees = Math.PI / 3.0;
    private final double sinSixtyDegrees = Math.sin(sixtyDegrees);
    private final double cosSixtyDegrees = Math.cos(sixtyDegrees);
    private final double sinThirtyDegrees = Math.sin(thirtyDegrees);
    private final double cosThirtyDegrees = Math.cos(thirtyDegrees);
    /**
     * Marker radius in the same coordinate units as the centre point. The large variants use 1.1
     * times this value, which is 38.5.
     */
    private final double defaultSize = 35.0;

    public List<Point2D> triangleMarker(Point2D center) {
        return triangleShape(center, defaultSize);
    }

    public List<Point2D> largeTriangleMarker(Point2D center) {
        return triangleShape(center, defaultSize * 1.1);
    }

    /**
     * Places three points 120 degrees apart on a circle of radius size, with one corner straight
     * up. For size 35 the corners are (0, -35), (-30.31, 17.5) and (30.31, 17.5) before
     * translation.
     */
    private List<Point2D> triangleShape(Point2D center, double size) {
        List<Point2D> points = new ArrayList<>();

        final var topCornerCoordinate = new Point2D.Double(0, -size);
        points.add(topCornerCoordinate);

        final var leftCornerCoordinate = new Point2D.Double(
                -size * cosThirtyDegrees, size * sinThirtyDegrees);
        points.add(leftCornerCoordinate);

        final var rightCornerCoordinate = new Point2D.Double(
                size * cosThirtyDegrees, size * sinThirtyDegrees);
        points.add(rightCornerCoordinate);

        // Copy needed as Point2D is mutable and a shared instance would otherwise be translated twice.
        points.add(new Point2D.Double(topCornerCoordinate.getX(), topCornerCoordinate.getY()));

        // Translation runs only after the closing copy is in the list, so the copy is shifted
        // exactly once, like the other three points.
        translateShape(points, center);

        return points;
    }

    public List<Point2D> crossMarker(Point2D center) {
        return crossShape(center, defaultSize);
    }

    public List<Point2D> largeCrossMarker(Point2D center) {
        return crossShape(center, defaultSize * 1.1);
    }

    /**
     * Builds a six-armed star: arms of width strokeWidth point up, down, and 30 degrees above and
     * below horizontal on both sides, and each arm's outer corners lie on the circle of radius
     * size. The result has 18 distinct vertices plus a closing repeat of the first, alternating
     * between two outer corners of an arm and an inner corner where neighbouring arm edges meet.
     */
    private List<Point2D> crossShape(Point2D center, double size) {
        List<Point2D> points = new ArrayList<>(18);

        // For size 35, strokeWidth is 10.5. halfStrokeLength is (w / (2 tan 30)) / cos 30, which
        // reduces to w, so it is 10.5. adjustedRadius is sqrt(35^2 - 5.25^2), about 34.60, which
        // puts a corner offset w/2 sideways from an arm's axis exactly on the circle of radius
        // size.
        final double strokeWidth = size * 0.3;
        final double halfStrokeLength =
                (strokeWidth / (2.0 * Math.tan(thirtyDegrees))) / cosThirtyDegrees;
        final double adjustedRadius = size * Math.cos(Math.asin(strokeWidth / (2.0 * size)));

        // Right corner of the upward arm's tip: (5.25, -34.60) for size 35.
        final var topBarVertex = new Point2D.Double(strokeWidth / 2.0, -adjustedRadius);
        points.add(topBarVertex);

        // Inner corner where the upward arm's right edge meets the upper-right arm: (5.25, -9.09)
        // for size 35, at distance halfStrokeLength from the centre.
        final var topArmVertex =
                new Point2D.Double(strokeWidth / 2.0, -halfStrokeLength * sinSixtyDegrees);
        points.add(topArmVertex);

        // Place intermediate vertices where strokeWidth intersects adjustedRadius.
        final var leftMidArmVertex = new Point2D.Double(
                adjustedRadius * cosThirtyDegrees - strokeWidth / 2.0 * cosSixtyDegrees,
                -adjustedRadius * sinThirtyDegrees - strokeWidth / 2.0 * sinSixtyDegrees);
        // For size 35 this corner is (27.34, -21.85). Corners of this arm step along the arm axis
        // (cos 30, -sin 30) and sideways along (cos 60, sin 60).
        points.add(leftMidArmVertex);

        // The opposite corner of the same arm's tip is offset by half a stroke the other way:
        // (32.59, -12.76) for size 35.
        final var rightMidArmVertex = new Point2D.Double(
                adjustedRadius * cosThirtyDegrees + strokeWidth / 2.0 * cosSixtyDegrees,
                -adjustedRadius * sinThirtyDegrees + strokeWidth / 2.0 * sinSixtyDegrees);
        points.add(rightMidArmVertex);

        // Inner corner between the two right-hand diagonal arms, on the x axis at distance
        // halfStrokeLength: (10.5, 0) for size 35.
        final var leftExternalVertex = new Point2D.Double(halfStrokeLength, 0.0);
        points.add(leftExternalVertex);

        // The other 13 vertices reflect the first five in order around the outline. They are first
        // mirrored across the x axis (negated y), then through the origin (both negated), then
        // across the y axis (negated x). The list ends on a copy of topBarVertex.
        points.add(new Point2D.Double(rightMidArmVertex.getX(), -rightMidArmVertex.getY()));
        points.add(new Point2D.Double(leftMidArmVertex.getX(), -leftMidArmVertex.getY()));
        points.add(new Point2D.Double(topArmVertex.getX(), -topArmVertex.getY()));
        points.add(new Point2D.Double(topBarVertex.getX(), -topBarVertex.getY()));
        points.add(new Point2D.Double(-topBarVertex.getX(), -topBarVertex.getY()));
        points.add(new Point2D.Double(-topArmVertex.getX(), -topArmVertex.getY()));
        points.add(new Point2D.Double(-leftMidArmVertex.getX(), -leftMidArmVertex.getY()));
        points.add(new Point2D.Double(-rightMidArmVertex.getX(), -rightMidArmVertex.getY()));
        points.add(new Point2D.Double(-leftExternalVertex.getX(), 0));
        points.add(new Point2D.Double(-rightMidArmVertex.getX(), rightMidArmVertex.getY()));
        points.add(new Point2D.Double(-leftMidArmVertex.getX(), leftMidArmVertex.getY()));
        points.add(new Point2D.Double(-topArmVertex.getX(), topArmVertex.getY()));
        points.add(new Point2D.Double(-topBarVertex.getX(), topBarVertex.getY()));
        points.add(new Point2D.Double(topBarVertex.getX(), topBarVertex.getY()));

        // This must stay after all the reflections. Those reflections read the origin-centred
        // coordinates of the original vertex objects, and this call mutates those objects in
        // place.
        translateShape(points, center);

        return points;
    }

    public List<Point2D> plusMarker(Point2D center) {
        return plusShape(center, defaultSize);
    }

    public List<Point2D> largePlusMarker(Point2D center) {
        return plusShape(center, defaultSize * 1.1);
    }

    /**
     * Builds a four-armed plus with pointed tips at distance size on each axis. For size 35:
     * majorRadius is 28, minorRadius is 17.5 and strokeWidth is 14. The first quadrant yields (0,
     * -35), (7, -27.16), (8.75, -8.75), (27.16, -7) and (35, 0) before translation.
     */
    @SuppressWarnings({"JavadocVariable", "VariableDeclarationUsageDistance"})
    private List<Point2D> plusShape(Point2D center, double size) {
        List<Point2D> points = new ArrayList<>(16);

        final double majorRadius = 0.8 * size;
        final double minorRadius = 0.5 * size;
        final double strokeWidth = 0.4 * size;

        final var topCornerVertex = new Point2D.Double(0.0, -size);
        points.add(topCornerVertex);

        // Place intermediate vertices where strokeWidth intersects majorRadius|minorRadius.
        final var topArmVertex = new Point2D.Double(strokeWidth / 2.0,
                -majorRadius * Math.cos(Math.atan(strokeWidth / (2.0 * majorRadius))));
        // The y value is -majorRadius * cos(atan(w / (2 majorRadius))). For size 35, atan(0.25) is
        // about 14.04 degrees, giving -28 * 0.970 = -27.16.
        points.add(topArmVertex);
        final var innerBendVertex =
                new Point2D.Double(minorRadius / 2.0, -minorRadius / 2.0);
        points.add(innerBendVertex);
        final var sideArmVertex = new Point2D.Double(
                majorRadius * Math.cos(Math.atan(strokeWidth / (2.0 * majorRadius))),
                -strokeWidth / 2.0);
        points.add(sideArmVertex);

        // The axis tips are written directly rather than mirrored, since each lies on an axis.
        points.add(new Point2D.Double(size, 0.0));

        // The remaining vertices mirror the three computed ones across the x axis, through the
        // origin and across the y axis in turn, with the tips on the other axes inserted between
        // them. The list ends at (0, -size) to close the outline.
        points.add(new Point2D.Double(sideArmVertex.getX(), -sideArmVertex.getY()));
        points.add(new Point2D.Double(innerBendVertex.getX(), -innerBendVertex.getY()));
        points.add(new Point2D.Double(topArmVertex.getX(), -topArmVertex.getY()));
        points.add(new Point2D.Double(0.0, size));
        points.add(new Point2D.Double(-topArmVertex.getX(), -topArmVertex.getY()));
        points.add(new Point2D.Double(-innerBendVertex.getX(), -innerBendVertex.getY()));
        points.add(new Point2D.Double(-sideArmVertex.getX(), -sideArmVertex.getY()));
        points.add(new Point2D.Double(-size, 0.0));
        points.add(new Point2D.Double(-sideArmVertex.getX(), sideArmVertex.getY()));
        points.add(new Point2D.Double(-innerBendVertex.getX(), innerBendVertex.getY()));
        points.add(new Point2D.Double(-topArmVertex.getX(), topArmVertex.getY()));
        points.add(new Point2D.Double(0.0, -size));

        translateShape(points, center);

        return points;
    }

    /**
     * Adds the centre's x and y to each point in place. The centre is only read, and an empty list
     * is left unchanged.
     */
    private void translateShape(List<Point2D> list, Point2D center) {
        for (Point2D point : list) {
            point.setLocation(point.getX() + center.getX(), point.getY() + center.getY());
        }
    }
}
