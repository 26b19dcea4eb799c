/*
 * Tree node with a name, optional content and an ordered list of children. add links a child back
 * to its parent, and getParent exposes the parent's content rather than the parent node.
 */
package MelvaVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the tree of CAD results: an image result, a composite feature or an image finding,
 * or, without content, a node that only groups its children.
 */
public class FindingNode implements FilterContext {
    private final String name;
    private final Object content;
    private final List<FindingNode> children = new ArrayList<FindingNode>();
    private FindingNode parent;

    public FindingNode(String name) {
        this(name, null);
    }

    FindingNode(String name, Object content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    /**
     * The CAD result of this node, or null for a grouping node.
     */
    public Object getContent() {
        return content;
    }

    /**
     * The CAD result that holds this node, such as the composite feature of a finding: the
     * content of the node it was added to, or null.
     */
    public Object getParent() {
        // A child of the root, or of any other grouping node, reports null.
        return parent == null ? null : parent.content;
    }

    @Override
    public List<FindingNode> getChildren() {
        // A read-only view, so the list changes only through add and remove.
        return Collections.unmodifiableList(children);
    }

    void add(FindingNode child) {
        child.parent = this;
        children.add(child);
    }

    @Override
    public void remove(FindingNode child) {
        children.remove(child);
    }

    @Override
    public String toString() {
        // Example: a finding node with no children prints its name, then its content, then
        // children=0.
        return name + (content == null ? "" : " " + content) + " children=" + children.size();
    }
}
