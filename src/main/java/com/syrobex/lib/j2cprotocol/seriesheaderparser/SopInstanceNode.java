/*
 * Holds what a SOPINSTANCE element yields: its INSTANCEUID value, kept here, and optional child
 * nodes for SHAREDFUNCTIONALGROUPS and FRAMETIMEVECTOR, which createTagNode builds one level below
 * this node's depth of 3. Every other tag value goes to the base class.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 *
 * The tag node for a SOPINSTANCE element in a series header XML file.
 */

public class SopInstanceNode extends AbstractTagNode {

    /**
     * Stays empty until an INSTANCEUID value arrives, so getSopInstanceUid never returns null.
     */
    private String mSopInstanceUid = "";
    private Optional<SharedFunctionalGroupsNode> mSharedFunctionalGroupsNode = Optional.absent();
    private Optional<FrameTimeVectorNode> mFrameTimeVectorNode = Optional.absent();

    public SopInstanceNode() {
        super(3);
    }

    @Override
    void processTagValue(String[] tagPath, int level, String tagValueString) {
        // Matches only the last element of the path, at any level; a null value leaves the earlier
        // UID in place.
        if ("INSTANCEUID".equals(tagPath[level - 1])) {
            if (tagValueString != null) {
                mSopInstanceUid = tagValueString;
            }
            return;
        }
        super.processTagValue(tagPath, level, tagValueString);
    }

    @Override
    protected TagNode createTagNode(final String tag) {
        TagNode tagNode = null;
        if ("SHAREDFUNCTIONALGROUPS".equals(tag)) {
            // A repeated element replaces the earlier child, so only the last occurrence is kept.
            mSharedFunctionalGroupsNode = Optional.of(new SharedFunctionalGroupsNode(mDepth + 1));
            tagNode = mSharedFunctionalGroupsNode.get();
        } else if ("FRAMETIMEVECTOR".equals(tag)) {
            mFrameTimeVectorNode = Optional.of(new FrameTimeVectorNode(mDepth + 1));
            tagNode = mFrameTimeVectorNode.get();
        }
        return tagNode;
    }

    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    public Optional<SharedFunctionalGroupsNode> getSharedFunctionalGroupsNode() {
        return mSharedFunctionalGroupsNode;
    }

    /**
     * Returns a copy of the values, so later additions to the node do not show through.
     */
    public Optional<List<String>> getFrameTimeVector() {
        return mFrameTimeVectorNode.isPresent()
                ? Optional.<List<String>>of(ImmutableList.copyOf(mFrameTimeVectorNode.get().getValues()))
                : Optional.<List<String>>absent();
    }

}
