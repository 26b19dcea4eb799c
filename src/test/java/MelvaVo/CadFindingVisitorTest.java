/*
 * Checks that ClusterRenderer, given a FindingNode tree, draws a marker for a calcification
 * cluster only when the cluster is not grouped under a composite feature. One cluster sits inside
 * a composite node and a second one hangs directly under the image node, so exactly one marker is
 * expected.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.viewer.mammocad.model.Algorithm;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.FindingLocation;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.IndividualCalcificationFinding;
import com.syrobex.viewer.mammocad.model.RenderingIntent;
import com.syrobex.viewer.mammocad.rendering.ClusterRenderer;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class CadFindingVisitorTest
{
    private static final Algorithm algorithm = new Algorithm("cad", "1", Collections.<String>emptyList());
    private static final RenderingIntent intent = new RenderingIntent(CodeSequences.CalcificationCluster);

    /**
     * No individual calcifications and null for the other two location arguments, so the clusters
     * differ only in their point.
     */
    private static CalcificationClusterFinding cluster(double x, double y)
    {
        return new CalcificationClusterFinding(intent, algorithm, new FindingLocation(new Point2D.Double(x, y), null, null),
            CodeSequences.CalcificationCluster, Collections.<IndividualCalcificationFinding>emptyList());
    }

    @Test
    void clusterMarkersAreDrawnOnlyForClustersOutsideACompositeFeature()
    {
        CalcificationClusterFinding grouped = cluster(10, 10);
        // The grouped cluster appears both in the composite model and as a child node of the
        // composite node.
        FindingNode composite = new FindingNode("composite",
            new CompositeFeature(CodeSequences.CompositeFeature, intent, algorithm, List.<ImageFinding>of(grouped)));
        composite.add(new FindingNode("finding", grouped));
        FindingNode image = new FindingNode("image");
        image.add(composite);
        image.add(new FindingNode("finding", cluster(50, 50)));

        // Of the two clusters, only the one at (50, 50) may yield a marker, hence a size of 1.
        assertEquals(1, new ClusterRenderer().render(image).size());
    }
}
