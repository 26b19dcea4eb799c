/*
 * Filters read the children through getChildren and drop them only through remove.
 */
package MelvaVo;

import java.util.List;

/**
 * The part of a finding tree that an operating point filter works on: its child nodes, which a
 * filter may remove.
 */
public interface FilterContext {

    List<FindingNode> getChildren();

    void remove(FindingNode child);
}
