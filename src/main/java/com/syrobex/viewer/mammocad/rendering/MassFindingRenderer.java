/*
 * Draws filled mass markers with one shared strategy: a large triangle at each calcification
 * cluster's point, a large cross at each breast density region's point, and a large plus for a
 * mass-with-calcifications composite, placed at the point of its first part. Each overridden hook
 * that returns a value returns false.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.lib.rendering.renderableobject.DrawStrategy;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.BreastDensityFinding;

import java.awt.geom.Point2D;
import java.util.List;

class MassFindingRenderer extends FindingRendererBase {
    private final static DrawStrategy massStrategy = DrawStrategyFactory.create(new FillOutlineDrawStrategy());

    @Override
    protected boolean visitGraphicFinding(CalcificationClusterFinding finding) {
        List<Point2D> pointList = MarkerGeometry.largeTriangleMarker(finding.getLocation().getPoint());
        addPolygon(pointList, massStrategy);
        return false;
    }

    @Override protected void visitRegionFinding(BreastDensityFinding region) {
        List<Point2D> pointList = MarkerGeometry.largeCrossMarker(region.getLocation().getPoint());
        addPolygon(pointList, massStrategy);
    }

    /**
     * Code sequences are compared by reference. Any other composite draws nothing, and so does one
     * without exactly two findings, which is also logged.
     */
    @Override protected boolean visitCompositeFinding(CompositeFeature finding) {
        if (finding.getCodeSequence() != CodeSequences.MassWithCalcifications) {
            return false;
        }
        // Don't render the parts of the Finding.
        if (finding.getFindings().size() != 2) {
            Viewer.Util.Log.error("Malc should always contain 2 single image findings.");
            return false;
        }
        List<Point2D> plusList = MarkerGeometry.largePlusMarker(finding.getFindings().get(0).getLocation().getPoint());
        addPolygon(plusList, massStrategy);
        return false;
    }
}
