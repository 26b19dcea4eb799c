/*
 * Collects a MODALITYLUT element's values into one LutParts and, after parsing, turns them into a
 * ModalityLut or reports what is missing.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

/**
 * The MODALITYLUT element of an image: DESCRIPTOR, DATA, EXPLANATION and TYPE.
 */
public class ModalityLutNode extends TagNode {

    private final LutUtilities.LutParts mParts = new LutUtilities.LutParts();

    public ModalityLutNode() {
        super(4);
    }

    @Override
    void processTagValue(String[] tagPath, int level, String value) {
        // The value's own element names the part and its parent marks VALUE items under DATA;
        // level 1 has no parent.
        mParts.add(tagPath[level - 1], level >= 2 ? tagPath[level - 2] : null, value);
    }

    /**
     * Null for an empty element.
     *
     * @throws SeriesHeaderMissingValueException when the descriptor or data is missing
     */
    public ModalityLut getModalityLut() throws SeriesHeaderMissingValueException {
        // No usable parts gives null, but any part without a full descriptor and data throws; TYPE
        // alone, for example, throws.
        if (mParts.isEmpty()) {
            return null;
        }
        int[] descriptor = mParts.getDescriptor();
        int[] data = mParts.getData();
        if (descriptor == null || data == null) {
            throw new SeriesHeaderMissingValueException();
        }
        return new ModalityLut(descriptor, data, mParts.mExplanation, mParts.mType);
    }
}
