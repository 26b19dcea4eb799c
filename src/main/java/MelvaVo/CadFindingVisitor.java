/*
 * Walks FindingNode trees depth first and hands each node's content to a typed hook chosen by its
 * runtime type. Subclasses override the hooks and read cursor to learn which node is being
 * visited. The cursor is a single shared field set on entry to each node, so during a hook it is
 * correct, but once a child's subtree returns it still points into that subtree.
 */
package MelvaVo;

import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.ImageResult;

/**
 * Walks a finding tree depth first, calling the hook for the content of each node. A hook that
 * returns false keeps the walk out of that node's children.
 */
public abstract class CadFindingVisitor {

    /**
     * Stands on the node whose content the hooks are given.
     */
    protected final Cursor cursor = new Cursor();

    public final void traverse(FindingNode node) {
        cursor.currentNode = node;
        if (!visitContent(node.getContent())) {
            return;
        }
        for (FindingNode child : node.getChildren()) {
            traverse(child);
        }
    }

    /**
     * ImageResult and CompositeFeature are tested before ImageFinding, so content that is an
     * instance of several of these types reaches only the first matching hook.
     */
    private boolean visitContent(Object content) {
        if (content instanceof ImageResult) {
            return visitAnnotation((ImageResult) content);
        }
        if (content instanceof CompositeFeature) {
            return visitCompositeFinding((CompositeFeature) content);
        }
        if (content instanceof ImageFinding) {
            return visitFinding((ImageFinding) content);
        }
        return true;
    }

    protected boolean visitAnnotation(ImageResult annotation) {
        return true;
    }

    protected boolean visitCompositeFinding(CompositeFeature finding) {
        return true;
    }

    protected boolean visitFinding(ImageFinding finding) {
        return true;
    }

    protected static final class Cursor {
        private FindingNode currentNode;

        public FindingNode getCurrentNode() {
            return currentNode;
        }
    }
}
