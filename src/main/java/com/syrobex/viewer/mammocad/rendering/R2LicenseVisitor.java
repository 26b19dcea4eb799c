package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.CadFindingVisitor;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.ImageResult;
import com.syrobex.viewer.mammocad.rendering.R2LicenseDetector.R2License;

/**
 * The first calcification-cluster or breast-density finding reached decides the license. After
 * that, every hook returns false to stop the traversal.
 */
class R2LicenseVisitor extends CadFindingVisitor {
    private R2License license = null;

    final R2License getLicense() {
        return license;
    }

    @Override protected boolean visitFinding(ImageFinding finding) {
        if (license != null) {
            // No need to keep processing.
            return false;
        }
        // A calcification-cluster finding must be a CalcificationClusterFinding, or this cast throws
        // ClassCastException. An empty calcification list gives RIGHT_ON, any calcification gives
        // PEER_VIEW.
        if (finding.getCodeSequence() == CodeSequences.CalcificationCluster) {
            CalcificationClusterFinding image = (CalcificationClusterFinding)finding;
            if (image.getCalcifications().isEmpty()) {
                license = R2License.RIGHT_ON;
            }
            else {
                license = R2License.PEER_VIEW;
            }
        }
        else if (finding.getCodeSequence() == CodeSequences.BreastDensity) {
            // Density without an outline gives RIGHT_ON. Density with an outline gives PEER_VIEW.
            if (finding.getLocation().getGraphic() == null) {
                license = R2License.RIGHT_ON;
            }
            else {
                license = R2License.PEER_VIEW;
            }
        }
        // Keep processing iff license is still null.
        return (license == null);
    }

    @Override protected boolean visitCompositeFinding(CompositeFeature finding) {
        if (license != null) {
            // No need to keep processing.
            return false;
        }
        return true;
    }

    @Override protected boolean visitAnnotation(ImageResult annotation) {
        if (license != null) {
            // No need to keep processing.
            return false;
        }
        return true;
    }
}
