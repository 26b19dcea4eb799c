/*
 * Draws the outlines that findings carry in their own graphic data: a cluster's POLYLINE outline
 * as a closed polyline and a breast density region's ELLIPSE as an ellipse. Both use one shared
 * stroke, white 4 over black 6, with square caps and miter joins. Individual calcifications keep
 * the base class's empty hook and draw nothing.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.datamodels.dicom.sr.GraphicType;
import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.GraphicOutline;
import com.syrobex.viewer.mammocad.model.BreastDensityFinding;

import java.awt.BasicStroke;
import java.awt.Color;

class ContourFindingRenderer extends FindingRendererBase {
    private final static DrawStrategy contourStrategy = DrawStrategyFactory.create(new StrokeOutlineDrawStrategyBuilder()
            .setInnerColor(Color.WHITE)
            .setOuterColor(Color.BLACK)
            .setInnerWidth(4)
            .setOuterWidth(6)
            .setCapStyle(BasicStroke.CAP_SQUARE)
            .setJoinStyle(BasicStroke.JOIN_MITER)
            .build());

    @Override
    protected boolean visitGraphicFinding(CalcificationClusterFinding finding) {
        // Returns false whether or not the outline was drawn, where the default hook returns true.
        GraphicOutline outline = finding.getLocation().getGraphic();
        if (outline != null && outline.getGraphicType() == GraphicType.POLYLINE) {
            addPolyline(outline.getPoints(), contourStrategy, true);
            return false;
        }
        return false;
    }

    @Override protected void visitRegionFinding(BreastDensityFinding region) {
        GraphicOutline outline = region.getLocation().getGraphic();
        // Only ELLIPSE outlines are drawn, so a POLYLINE region outline adds nothing in this
        // renderer.
        if (outline != null && outline.getGraphicType() == GraphicType.ELLIPSE) {
            addEllipse(outline.getPoints(), contourStrategy);
            return;
        }
    }
}
