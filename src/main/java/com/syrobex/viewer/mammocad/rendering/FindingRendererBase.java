/*
 * Visitor base for the finding renderers. The traversal inherited from CadFindingVisitor calls
 * visitFinding for each image finding, which sorts it by type into one of three hooks that
 * subclasses override. The hooks append shapes to a private list through the add methods, and
 * getRenderables hands that list out after traversal. The list only grows and is never cleared, so
 * one instance serves one traversal; the renderer classes create a new one for each call.
 */
package com.syrobex.viewer.mammocad.rendering;

import DataStructures.CollectionUtilities;

import MelvaVo.CadFindingVisitor;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.lib.rendering.renderableobject.Ellipse;
import com.syrobex.lib.rendering.renderableobject.PolygonalRegion;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.IndividualCalcificationFinding;
import com.syrobex.viewer.mammocad.model.BreastDensityFinding;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FindingRendererBase extends CadFindingVisitor {
    /**
     * Written only by the add methods, in the order the traversal visits findings.
     */
    private final List<RenderableObject> renderables = new ArrayList<>();

    /**
     * Passes the list through CollectionUtilities.finalList; call it once traverse has returned.
     */
    public List<RenderableObject> getRenderables() {
        return CollectionUtilities.finalList(renderables);
    }

    /**
     * The boolean from dispatchFinding becomes the result of this visit in the traversal.
     */
    @Override protected boolean visitFinding(ImageFinding finding) {
        return dispatchFinding(finding);
    }

    /**
     * CalcificationClusterFinding is checked first and its hook decides the result. The line and region paths
     * always return false. Any other ImageFinding subtype throws IllegalArgumentException.
     */
    private boolean dispatchFinding(ImageFinding finding) {
        if (finding instanceof CalcificationClusterFinding) {
            return visitGraphicFinding((CalcificationClusterFinding)finding);
        }
        if (finding instanceof IndividualCalcificationFinding) {
            visitLineFinding((IndividualCalcificationFinding)finding);
            return false;
        }
        if (finding instanceof BreastDensityFinding) {
            visitRegionFinding((BreastDensityFinding)finding);
            return false;
        }
        else {
            throw new IllegalArgumentException("Unexpected ImageFinding.");
        }
    }

    /**
     * Keeps the cluster path's result true for subclasses that do not override it; overriding
     * subclasses choose their own result.
     */
    protected boolean visitGraphicFinding(CalcificationClusterFinding finding) {
        return true;
    }

    protected void visitLineFinding(IndividualCalcificationFinding finding) {
        // Do nothing by default.
    }

    protected void visitRegionFinding(BreastDensityFinding region) {
        // Do nothing by default.
    }

    /**
     * The points form the only ring of the region, wrapped as a one-element list.
     */
    protected void addPolygon(List<Point2D> points, DrawStrategy strategy) {
        renderables.add(new PolygonalRegion(Collections.singletonList(points), strategy));
    }

    /**
     * Sizes the polyline to the point count, adds the points in list order and passes the closed
     * flag through to Polyline.
     */
    protected void addPolyline(List<Point2D> points, DrawStrategy strategy, boolean closed) {
        Polyline polyline = new Polyline(points.size(), strategy, closed);
        for (Point2D point : points) {
            polyline.add(point);
        }
        renderables.add(polyline);
    }

    /**
     * Needs at least three points, or get throws IndexOutOfBoundsException. The center comes from
     * points 0 and 1 through RenderingUtils.getMidPoint, and the ellipse is built from that center
     * with points 0 and 2.
     */
    protected void addEllipse(List<Point2D> boundingBoxPoints, DrawStrategy strategy) {
        Point2D center = RenderingUtils.getMidPoint(boundingBoxPoints.get(0), boundingBoxPoints.get(1));
        renderables.add(new Ellipse(center, boundingBoxPoints.get(0), boundingBoxPoints.get(2), strategy));
    }
}
