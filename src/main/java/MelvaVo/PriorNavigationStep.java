/*
 * Prunes a finding tree from the leaves upward once detections have been removed.
 */
package MelvaVo;

import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.ImageResult;

import java.util.ArrayList;

/**
 * The step an operating point filter takes after removing detections: back up the tree, it
 * removes the image results and composite features that are left without any finding.
 */
class PriorNavigationStep {

    void apply(FilterContext context) {
        // Iterating a copy lets children be removed from the context while the loop runs.
        for (FindingNode child : new ArrayList<FindingNode>(context.getChildren())) {
            // Recursing first means a group whose own child groups were all pruned is then seen as
            // empty and removed as well.
            apply(child);
            // Only image results and composite features are removed; any other kind of node stays
            // even with no children.
            if (isGroup(child.getContent()) && child.getChildren().isEmpty()) {
                context.remove(child);
            }
        }
    }

    private static boolean isGroup(Object content) {
        return content instanceof ImageResult || content instanceof CompositeFeature;
    }
}
