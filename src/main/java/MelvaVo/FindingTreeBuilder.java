/*
 * Builds the finding tree of a CadReport in one pass. Each image result becomes a child of the
 * root; its composite features come first, each holding its findings, and its single findings
 * follow. Nodes are named root, result, composite and finding, and every node except the root
 * carries its report object as content.
 */
package MelvaVo;

import com.syrobex.viewer.mammocad.model.CadReport;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.ImageResult;

/**
 * Builds the finding tree of a CAD report: under the root one node per image result, holding its
 * composite features, each with its own findings, and then its single findings.
 */
public class FindingTreeBuilder {

    public static FindingNode build(CadReport report) {
        FindingNode root = new FindingNode("root");
        for (ImageResult result : report.getImageResults()) {
            FindingNode resultNode = new FindingNode("result", result);
            for (CompositeFeature composite : result.getCompositeFeatures()) {
                FindingNode compositeNode = new FindingNode("composite", composite);
                for (ImageFinding finding : composite.getFindings()) {
                    // Findings of a composite sit one level deeper, so getParent on them returns
                    // the composite.
                    compositeNode.add(new FindingNode("finding", finding));
                }
                resultNode.add(compositeNode);
            }
            for (ImageFinding finding : result.getFindings()) {
                resultNode.add(new FindingNode("finding", finding));
            }
            root.add(resultNode);
        }
        return root;
    }
}
