/*
 * Counts findings per code by walking the tree with a CadFindingVisitor and adding one to a
 * HashMap entry for each composite feature or finding visited.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.ImageFinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the detections of a finding tree by code. A composite feature counts once, as its own
 * code, not as the findings it groups.
 */
public class FindingCounter {

    public static Map<CodeSequence, Integer> countByCode(FindingNode root) {
        final Map<CodeSequence, Integer> counts = new HashMap<CodeSequence, Integer>();
        new CadFindingVisitor() {
            @Override
            protected boolean visitCompositeFinding(CompositeFeature finding) {
                increment(counts, finding.getCodeSequence());
                // Returning false here goes with the rule that a composite counts once, under its
                // own code, rather than through the findings it groups.
                return false;
            }

            @Override
            protected boolean visitFinding(ImageFinding finding) {
                increment(counts, finding.getCodeSequence());
                return true;
            }
        }.traverse(root);
        return counts;
    }

    /**
     * Codes share one entry only when CodeSequence's equals and hashCode treat them as equal. The
     * first hit for a code stores 1.
     */
    private static void increment(Map<CodeSequence, Integer> counts, CodeSequence code) {
        Integer count = counts.get(code);
        counts.put(code, count == null ? 1 : count + 1);
    }
}
