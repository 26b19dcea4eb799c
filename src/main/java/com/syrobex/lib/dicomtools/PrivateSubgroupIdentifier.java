/*
 * Identifies a private block by group and block number, so the creator element and the data
 * elements it reserves compare equal and can serve as the same map or set key.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.TagValue;

/**
 * One private block of a DICOM object: an odd group and the block number xx reserved by the
 * creator element (gggg,00xx). The elements of the block are (gggg,xx00) to (gggg,xxFF).
 */
final class PrivateSubgroupIdentifier {

    private final int mGroup;
    private final int mBlock;

    /**
     * @param group the private group
     * @param block the creator element (0x10 to 0xFF), which is the block number
     */
    PrivateSubgroupIdentifier(int group, int block) {
        mGroup = group;
        // The mask keeps the block to one byte, which keeps hashCode free of clashes.
        mBlock = block & 0xFF;
    }

    /** The block an element belongs to: its own number for a creator element, else its high byte. */
    static PrivateSubgroupIdentifier createSubgroupIdentifier(TagValue tagValue) {
        return createSubgroupIdentifier(tagValue.getGroup(), tagValue.getElement());
    }

    static PrivateSubgroupIdentifier createSubgroupIdentifier(int group, int element) {
        // For example, creator (0029,0010) gives block 0x10, and data element (0029,1020) takes
        // its high byte, also 0x10, so both name the same block.
        int block = element <= 0xFF ? element : (element >> 8) & 0xFF;
        return new PrivateSubgroupIdentifier(group, block);
    }

    int getGroup() {
        return mGroup;
    }

    int getBlock() {
        return mBlock;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PrivateSubgroupIdentifier)) {
            return false;
        }
        PrivateSubgroupIdentifier other = (PrivateSubgroupIdentifier) obj;
        return mGroup == other.mGroup && mBlock == other.mBlock;
    }

    @Override
    public int hashCode() {
        // Because the block is under 256, distinct group and block pairs give distinct codes,
        // consistent with equals.
        return mGroup * 256 + mBlock;
    }

    @Override
    public String toString() {
        return String.format("(%04x,%02xxx)", mGroup, mBlock);
    }
}
