/*
 * Reads a pixel spacing element's ROW and COLUMN texts and turns them into two Floats, row spacing
 * first.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

/**
 * A pixel spacing element with ROW and COLUMN children; its value is DICOM Pixel Spacing,
 * {row spacing, column spacing} as Floats.
 */
public class PixelSpacingNode extends LeafNode {

    /**
     * Stateless creator shared by descriptors, making a fresh node per element.
     */
    public static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {
        @Override
        protected AbstractTagNode newTagNode(int level) {
            return new PixelSpacingNode(level);
        }
    };

    private String mRowSpacing;
    private String mColumnSpacing;

    public PixelSpacingNode(int depth) {
        super(depth);
    }

    @Override
    void processTagValue(String[] tagPath, int level, String value) {
        // Only the leaf name is checked, so ROW or COLUMN at any depth under this node counts, and
        // the last one seen wins.
        String tag = tagPath[level - 1];
        if ("ROW".equals(tag)) {
            mRowSpacing = value;
        } else if ("COLUMN".equals(tag)) {
            mColumnSpacing = value;
        }
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        // Arguments go column first to match getPixelSpacing's parameter order.
        return getPixelSpacing(mColumnSpacing, mRowSpacing);
    }

    /**
     * {row spacing, column spacing}.
     *
     * @throws SeriesHeaderMissingValueException when either is missing or not a number
     */
    public static Float[] getPixelSpacing(String columnSpacing, String rowSpacing)
            throws SeriesHeaderMissingValueException {
        // Arguments arrive column first but the result is row first: column 0.7 and row 0.5 give
        // {0.5, 0.7}; either missing throws.
        if (columnSpacing == null || rowSpacing == null) {
            throw new SeriesHeaderMissingValueException("Pixel spacing missing");
        }
        try {
            // Surrounding spaces are trimmed; any other non-number throws with both raw texts in
            // the message.
            return new Float[] {Float.valueOf(rowSpacing.trim()), Float.valueOf(columnSpacing.trim())};
        } catch (NumberFormatException e) {
            throw new SeriesHeaderMissingValueException("Invalid pixel spacing: " + rowSpacing + ", " + columnSpacing);
        }
    }
}
