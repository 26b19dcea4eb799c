/*
 * Sorts images by Temporal Position Identifier, parsing numbers from text when needed, with
 * missing values last and the base order breaking ties.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;

/**
 * Orders images by temporal position identifier, then as DatasetImageComparator does.
 */
public class DatasetImageTemporalPositionComparator extends DatasetImageComparator {

    private static final int TEMPORAL_POSITION_IDENTIFIER = 444;

    public DatasetImageTemporalPositionComparator(SeriesHeader seriesHeader) {
        super(seriesHeader);
    }

    @Override
    public int compare(ImageId first, ImageId second) {
        // An image that lacks the identifier sorts after every image that has one.
        int result = compareNumbers(getNumber(first, TEMPORAL_POSITION_IDENTIFIER),
                getNumber(second, TEMPORAL_POSITION_IDENTIFIER));
        return result != 0 ? result : super.compare(first, second);
    }
}
