/*
 * CAD result filter that drops findings above the recommended operating point for their type. It
 * also drops composites, results and findings marked not for presentation, and every calcification
 * cluster finding. filterByRecommendedPoints builds the type-to-point map from algorithm operating
 * points and applies a new filter to the context. Prior navigation runs as an extra step.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.viewer.mammocad.model.AlgorithmOperatingPoint;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.ImageResult;
import com.syrobex.viewer.mammocad.model.RenderingIntent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendedOperationPointFilter extends BaseOperationPointFilter {

    public static void filterByRecommendedPoints(
        List<AlgorithmOperatingPoint> operatingPoints,
        FilterContext context) {

        // Keyed by operating-point code; if two operating points share a code, the later one's
        // recommended point wins.
        Map<CodeSequence, Integer> recommendedPoints = new HashMap<CodeSequence, Integer>();
        for (AlgorithmOperatingPoint op : operatingPoints) {
            recommendedPoints.put(op.getCode(), op.getOperatingPointSummary().getRecommendedPoint());
        }

        new RecommendedOperationPointFilter(recommendedPoints).apply(context);

    }

    private final Map<CodeSequence, Integer> recommendedPointsByType;

    public RecommendedOperationPointFilter(Map<CodeSequence, Integer> recommendedOperationPointsByType) {
        if (recommendedOperationPointsByType == null) {
            // A null map is rejected immediately; an empty map is allowed and applies no
            // operating-point limit.
            throw new IllegalArgumentException("recommendedOperationPointsByType cannot be null.");
        }
        // The map is held through CollectionUtilities.finalMap.
        this.recommendedPointsByType = CollectionUtilities.finalMap(recommendedOperationPointsByType);
    }

    @Override
    protected void applyPriorNavigation(FilterContext context) {
        // A fresh step is created for each call.
        new PriorNavigationStep().apply(context);
    }

    @Override
    protected boolean includeComposite(CompositeFeature composite) {
        if (composite.getRenderingIntent().isNotForPresentation()) {
            // Each rejection here is recorded in the inherited rejection tracker.
            rejectionTracker.recordRejection();
            return false;
        }
        return true;
    }

    @Override
    protected boolean includeFinding(ImageFinding finding) {
        // Operating-point rejections are counted.
        if (exceedsRecommendedPoint(finding.getRenderingIntent(), finding.getCodeSequence())) {
            rejectionTracker.recordRejection();
            return false;
        }
        // Calcification clusters are always excluded, but they are not counted as rejections.
        if (finding instanceof CalcificationClusterFinding) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean includeResult(ImageResult result) {
        if (result.getRenderingIntent().isNotForPresentation()) {
            rejectionTracker.recordRejection();
            return false;
        }
        return true;
    }

    private boolean exceedsRecommendedPoint(RenderingIntent renderingIntent, CodeSequence codeSequence) {
        // Checks run in a fixed order. Presentation required means keep. Not for presentation
        // means reject. Then an unknown type or a missing operating point means keep. Otherwise
        // reject if the point is strictly greater than the recommended one, so 5 against 3 is
        // rejected and 3 against 3 is kept.
        if (renderingIntent.isPresentationRequired()) {
            return false;
        }
        if (renderingIntent.isNotForPresentation()) {
            return true;
        }

        Integer recommendedPoint = recommendedPointsByType.get(codeSequence);
        if (recommendedPoint == null) {
            return false;
        }

        if (renderingIntent.getOperatingPoint() == null) {
            return false;
        }

        return renderingIntent.getOperatingPoint().intValue() > recommendedPoint.intValue();
    }

}
