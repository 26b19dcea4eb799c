/*
 * Parses the one item of a SOP instance's shared functional groups, using the common macro table.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

/**
 * The SHAREDFUNCTIONALGROUPS element of a SOP instance: one item of the Shared Functional Groups
 * Sequence.
 */
public class SharedFunctionalGroupsNode extends DicomElementNode {

    public SharedFunctionalGroupsNode(int depth) {
        super(depth, FunctionalGroupsDescriptors.create());
    }
}
