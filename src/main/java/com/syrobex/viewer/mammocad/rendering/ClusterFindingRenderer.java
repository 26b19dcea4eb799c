/*
 * Draws calcification CAD findings as stroked outlines: a closed triangle marker at each
 * standalone cluster's point, an open polyline for each individual calcification and a closed
 * polyline for each breast density region. Each shape kind has its own two-width stroke pair,
 * built once in a static field and shared by all instances. The shapes are collected through the
 * add methods of FindingRendererBase.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.datamodels.dicom.sr.GraphicType;
import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.GraphicOutline;
import com.syrobex.viewer.mammocad.model.IndividualCalcificationFinding;
import com.syrobex.viewer.mammocad.model.BreastDensityFinding;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

class ClusterFindingRenderer extends FindingRendererBase {
    /**
     * Black 7-wide stroke over a white 9-wide one, with round caps and joins, for the cluster
     * triangle; the outer width is 2 more than the inner.
     */
    private final static DrawStrategy clusterStrategy = DrawStrategyFactory.create(new StrokeOutlineDrawStrategyBuilder()
            .setInnerColor(Color.BLACK)
            .setOuterColor(Color.WHITE)
            .setInnerWidth(7)
            .setOuterWidth(9)
            .setCapStyle(BasicStroke.CAP_ROUND)
            .setJoinStyle(BasicStroke.JOIN_ROUND)
            .build());
    /**
     * Inverted colors and thinner widths, white 2 over black 4, for individual calcification
     * outlines.
     */
    private final static DrawStrategy lineStrategy = DrawStrategyFactory.create(new StrokeOutlineDrawStrategyBuilder()
            .setInnerColor(Color.WHITE)
            .setOuterColor(Color.BLACK)
            .setInnerWidth(2)
            .setOuterWidth(4)
            .setCapStyle(BasicStroke.CAP_ROUND)
            .setJoinStyle(BasicStroke.JOIN_ROUND)
            .build());
    /**
     * Same colors and widths as the cluster stroke, but square caps and miter joins keep region
     * corners sharp.
     */
    private final static DrawStrategy regionStrategy = DrawStrategyFactory.create(new StrokeOutlineDrawStrategyBuilder()
            .setInnerColor(Color.BLACK)
            .setOuterColor(Color.WHITE)
            .setInnerWidth(7)
            .setOuterWidth(9)
            .setCapStyle(BasicStroke.CAP_SQUARE)
            .setJoinStyle(BasicStroke.JOIN_MITER)
            .build());

    /**
     * Returns true on both paths, so the result passed back through visitFinding does not depend
     * on whether a marker was drawn.
     */
    @Override protected boolean visitGraphicFinding(CalcificationClusterFinding finding) {
        // No marker for findings that are part of a composite finding.
        if (cursor.getCurrentNode().getParent() instanceof CompositeFeature) {
            return true;
        }
        // The marker is built around the finding's single location point, not from any graphic
        // outline.
        List<Point2D> markerPoints = MarkerGeometry.triangleMarker(finding.getLocation().getPoint());
        addPolyline(markerPoints, clusterStrategy, true);
        return true;
    }

    @Override protected void visitLineFinding(IndividualCalcificationFinding finding) {
        GraphicOutline outline = finding.getLocation().getGraphic();
        // Only a non-null POLYLINE outline is drawn, and it is left open; any other graphic type
        // adds nothing.
        if (outline != null && outline.getGraphicType() == GraphicType.POLYLINE) {
            addPolyline(outline.getPoints(), lineStrategy, false);
            return;
        }
    }

    @Override protected void visitRegionFinding(BreastDensityFinding region) {
        GraphicOutline outline = region.getLocation().getGraphic();
        // Region outlines are drawn closed, unlike calcification lines.
        if (outline != null && outline.getGraphicType() == GraphicType.POLYLINE) {
            addPolyline(outline.getPoints(), regionStrategy, true);
            return;
        }
    }
}
