/*
 * Runs SecondaryOperationPointHandler and then RecommendedOperationPointFilter over one
 * FindingNode tree holding three breast density findings. The left-image finding belongs to a
 * detection without a recommended point. The right-image findings belong to a detection that
 * recommends point 2. After both passes only the point-2 finding may remain. The composite that
 * held the removed left finding must be gone too, while the result node, which still has a child,
 * stays.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.Algorithm;
import com.syrobex.viewer.mammocad.model.AlgorithmOperatingPoint;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.FindingLocation;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.ImageResult;
import com.syrobex.viewer.mammocad.model.OperatingPointSummary;
import com.syrobex.viewer.mammocad.model.RenderingIntent;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class CadOperatingPointFilterTest
{
    private static final Algorithm algorithm = new Algorithm("cad", "1", Collections.<String>emptyList());
    /**
     * The two identifiers differ only in instance UID; the detections below are tied to findings
     * through the image they reference.
     */
    private static final ReferencedImageIdentifier left = new ReferencedImageIdentifier("1.2.1", "1.2.840.10008.5.1.4.1.1.1.2");
    private static final ReferencedImageIdentifier right = new ReferencedImageIdentifier("1.2.2", "1.2.840.10008.5.1.4.1.1.1.2");

    /**
     * The operating point travels in the RenderingIntent; every finding is placed at (1, 1) on the
     * given image.
     */
    private static ImageFinding density(ReferencedImageIdentifier image, int operatingPoint)
    {
        return new ImageFinding(CodeSequences.BreastDensity,
            new RenderingIntent(CodeSequences.PresentationOptional, operatingPoint), algorithm,
            new FindingLocation(new Point2D.Double(1, 1), null, image));
    }

    /**
     * A null recommended point is the failed-detection case the test name refers to.
     */
    private static AlgorithmOperatingPoint detection(Integer recommended, List<ReferencedImageIdentifier> images)
    {
        return new AlgorithmOperatingPoint(CodeSequences.BreastDensity, algorithm, new OperatingPointSummary(5, recommended), images);
    }

    @Test
    void failedDetectionsAndPointsAboveTheRecommendedOneAreRemovedWithTheGroupsTheyEmpty()
    {
        ImageFinding failedOnLeft = density(left, 1);
        ImageFinding overRecommended = density(right, 3);
        ImageFinding kept = density(right, 2);
        FindingNode root = new FindingNode("root");
        FindingNode result = new FindingNode("result",
            new ImageResult(new RenderingIntent(CodeSequences.PresentationOptional), List.<ImageFinding>of(), List.<CompositeFeature>of()));
        FindingNode composite = new FindingNode("composite", new CompositeFeature(CodeSequences.CompositeFeature,
            new RenderingIntent(CodeSequences.PresentationOptional), algorithm, List.<ImageFinding>of(failedOnLeft)));
        composite.add(new FindingNode("finding", failedOnLeft));
        result.add(composite);
        result.add(new FindingNode("finding", overRecommended));
        result.add(new FindingNode("finding", kept));
        root.add(result);

        // The first pass removes the left finding and, with it, the composite it emptied; the
        // second removes point 3 as above the recommended 2 and keeps point 2.
        SecondaryOperationPointHandler.apply(List.of(detection(null, List.of(left))), root);
        RecommendedOperationPointFilter.filterByRecommendedPoints(List.of(detection(2, List.of(right))), root);

        // The result node survives because it still holds the kept finding.
        assertEquals(1, root.getChildren().size());
        List<FindingNode> remaining = root.getChildren().get(0).getChildren();
        assertEquals(1, remaining.size());
        assertEquals(kept, remaining.get(0).getContent());
    }
}
