/*
 * Gathers the X, Y and Z texts under ROWVECTOR and COLUMNVECTOR into six slots and converts them
 * on request to six Doubles, row vector first.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

/**
 * An orientation element with ROWVECTOR and COLUMNVECTOR children (each X, Y, Z); its value is
 * DICOM Image Orientation (Patient), six Doubles.
 */
class OrientationNode extends LeafNode {

    /**
     * Stateless creator shared by descriptors, making a fresh node at the given level.
     */
    static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {
        @Override
        protected AbstractTagNode newTagNode(int level) {
            return new OrientationNode(level);
        }
    };

    /**
     * Slots 0 to 2 hold row X, Y, Z and 3 to 5 column X, Y, Z; a repeated value overwrites its
     * slot.
     */
    private final String[] mValues = new String[6];

    OrientationNode(int depth) {
        super(depth);
    }

    @Override
    void processTagValue(String[] tagPath, int level, String value) {
        // A value needs both an axis and a parent vector name, so level 1 values are dropped.
        if (level < 2) {
            return;
        }
        String parent = tagPath[level - 2];
        int offset = "ROWVECTOR".equals(parent) ? 0 : "COLUMNVECTOR".equals(parent) ? 3 : -1;
        int axis = "X".equals(tagPath[level - 1]) ? 0 : "Y".equals(tagPath[level - 1]) ? 1
            : "Z".equals(tagPath[level - 1]) ? 2 : -1;
        // COLUMNVECTOR with Y gives offset 3 plus axis 1, slot 4; unknown names change nothing.
        if (offset >= 0 && axis >= 0) {
            mValues[offset + axis] = value;
        }
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        // All six slots are required; the first missing or non-numeric one throws, and no partial
        // result is returned.
        Double[] result = new Double[6];
        for (int i = 0; i < 6; i++) {
            if (mValues[i] == null) {
                throw new SeriesHeaderMissingValueException("Orientation incomplete");
            }
            try {
                result[i] = Double.valueOf(mValues[i].trim());
            } catch (NumberFormatException e) {
                throw new SeriesHeaderMissingValueException("Invalid orientation value: " + mValues[i]);
            }
        }
        return result;
    }
}
