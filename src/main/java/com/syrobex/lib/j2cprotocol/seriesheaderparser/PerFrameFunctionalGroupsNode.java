/*
 * Parses one frame's per-frame functional groups item, using the same macro table as the shared
 * item.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

/**
 * The PERFRAMEFUNCTIONALGROUPS element of an image (one frame): its item of the Per-frame
 * Functional Groups Sequence.
 */
public class PerFrameFunctionalGroupsNode extends DicomElementNode {

    public PerFrameFunctionalGroupsNode(int depth) {
        super(depth, FunctionalGroupsDescriptors.create());
    }
}
