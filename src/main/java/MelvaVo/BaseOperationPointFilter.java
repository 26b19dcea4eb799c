/*
 * Prunes a tree of findings depth-first. Each child is tested by its content type, kept children
 * are searched in turn, and rejected children are removed with their whole subtree. Subclasses
 * supply the three inclusion tests and the prior-navigation step, which apply runs only after
 * pruning and the trace.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.ImageResult;

import java.util.ArrayList;

/**
 * Removes from a finding tree the image results, composite features and findings that a subclass
 * excludes, with everything under them, and then applies the subclass's prior navigation.
 */
public abstract class BaseOperationPointFilter {

    /** Counts the detections a filter removes for their operating point or rendering intent. */
    protected static class RejectionTracker {
        private int rejections;

        public void recordRejection() {
            rejections++;
        }

        public int getRejectionCount() {
            return rejections;
        }
    }

    /**
     * The filter itself never records rejections, so the count reflects only what subclasses
     * record. It also accumulates across apply calls on the same instance.
     */
    protected final RejectionTracker rejectionTracker = new RejectionTracker();

    public void apply(FilterContext context) {
        filter(context);
        DebugUtilities.printTrace(getClass().getSimpleName() + " removed " + rejectionTracker.getRejectionCount()
            + " CAD detections.");
        applyPriorNavigation(context);
    }

    private void filter(FilterContext node) {
        // Iterating a copy lets node.remove run during the loop.
        for (FindingNode child : new ArrayList<FindingNode>(node.getChildren())) {
            if (include(child.getContent())) {
                filter(child);
            } else {
                node.remove(child);
            }
        }
    }

    private boolean include(Object content) {
        if (content instanceof ImageResult) {
            return includeResult((ImageResult) content);
        }
        if (content instanceof CompositeFeature) {
            return includeComposite((CompositeFeature) content);
        }
        if (content instanceof ImageFinding) {
            return includeFinding((ImageFinding) content);
        }
        // Content of any other type, including null, is kept, and its children are still filtered.
        return true;
    }

    protected abstract void applyPriorNavigation(FilterContext context);

    protected abstract boolean includeComposite(CompositeFeature composite);

    protected abstract boolean includeFinding(ImageFinding finding);

    protected abstract boolean includeResult(ImageResult result);
}
