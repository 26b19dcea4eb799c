/*
 * Routes a stream of tag-path events, each carrying the current nesting level. While a child node
 * is active, every event deeper than the child's level is forwarded to it, and leaving that level
 * detaches it. Only one child is active at a time. Values not forwarded are stored here with
 * saveSimpleTag.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

/**
 * A node that can hand a child element (entered at this node's depth) to a sub-node made by
 * {@link #createTagNode}: everything inside that element then goes to the sub-node until the
 * element is left. Values outside sub-nodes are kept as simple tags.
 */
public abstract class AbstractTagNode extends TagNode {

    private TagNode mCurrentChild;
    /**
     * -1 when no child is active; otherwise the level at which the active child's element was
     * entered.
     */
    private int mChildLevel = -1;

    protected AbstractTagNode(int depth) {
        super(depth);
    }

    /**
     * The node for a child element, or null to keep its values here; returning this node itself
     * also keeps them here. The node returned should have depth {@code mDepth + 1}.
     */
    protected TagNode createTagNode(String tag) {
        return null;
    }

    @Override
    void nodeEntered(String[] tagPath, int level) {
        // Deeper entries go to the active child first, so the child can create and route its own
        // sub-nodes.
        if (mCurrentChild != null && level > mChildLevel) {
            mCurrentChild.nodeEntered(tagPath, level);
            return;
        }
        if (level == mDepth) {
            // The element's name is taken from index level - 1 of the path. For example, a node of
            // depth 2 entering the path ["a","b"] at level 2 asks createTagNode for "b".
            TagNode child = createTagNode(tagPath[level - 1]);
            if (child != null && child != this) {
                mCurrentChild = child;
                mChildLevel = level;
            }
        }
    }

    @Override
    void processTagValue(String[] tagPath, int level, String tagValueString) {
        if (mCurrentChild != null && level > mChildLevel) {
            mCurrentChild.processTagValue(tagPath, level, tagValueString);
            return;
        }
        // With no active child, or at or above the child's level, the value is kept here.
        saveSimpleTag(tagPath, level, tagValueString);
    }

    @Override
    void nodeLeft(String[] tagPath, int level) {
        if (mCurrentChild == null) {
            return;
        }
        // A deeper leave is passed on to the child, and a leave at the child's own level detaches
        // it. A shallower leave changes nothing.
        if (level > mChildLevel) {
            mCurrentChild.nodeLeft(tagPath, level);
        } else if (level == mChildLevel) {
            mCurrentChild = null;
            mChildLevel = -1;
        }
    }
}
