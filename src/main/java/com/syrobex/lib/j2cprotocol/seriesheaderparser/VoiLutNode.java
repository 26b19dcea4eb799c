/*
 * Collects one VOILUT element's values into a LutParts and turns them into a VoiLut, or null when
 * nothing usable arrived.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

/**
 * One VOILUT element: DESCRIPTOR, DATA and EXPLANATION.
 */
public class VoiLutNode extends TagNode {

    private final LutUtilities.LutParts mParts = new LutUtilities.LutParts();

    public VoiLutNode(int depth) {
        super(depth);
    }

    @Override
    void processTagValue(String[] tagPath, int level, String value) {
        // Leaf and parent name the part, as in ModalityLutNode; level 1 has no parent.
        mParts.add(tagPath[level - 1], level >= 2 ? tagPath[level - 2] : null, value);
    }

    /**
     * Null for an empty element.
     *
     * @throws SeriesHeaderMissingValueException when the descriptor or data is missing
     */
    public VoiLut getVoiLut() throws SeriesHeaderMissingValueException {
        // TYPE is collected but not kept, yet a TYPE alone makes the parts non-empty, so such an
        // element throws rather than giving null.
        if (mParts.isEmpty()) {
            return null;
        }
        int[] descriptor = mParts.getDescriptor();
        int[] data = mParts.getData();
        if (descriptor == null || data == null) {
            throw new SeriesHeaderMissingValueException();
        }
        return new VoiLut(descriptor, data, mParts.mExplanation);
    }
}
