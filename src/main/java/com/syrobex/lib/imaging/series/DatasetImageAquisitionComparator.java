/*
 * Sorts images by acquisition number, then by acquisition date and time compared as text, and
 * falls back to the base order so no two distinct images tie.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;

/**
 * Orders images by acquisition number, then acquisition date and time, then as
 * DatasetImageComparator does.
 */
public class DatasetImageAquisitionComparator extends DatasetImageComparator {

    /**
     * Tag numbers for getElementValue.
     */
    private static final int ACQUISITION_DATE = 66;
    private static final int ACQUISITION_TIME = 72;
    private static final int ACQUISITION_NUMBER = 429;

    public DatasetImageAquisitionComparator(SeriesHeader seriesHeader) {
        super(seriesHeader);
    }

    @Override
    public int compare(ImageId first, ImageId second) {
        // Missing or non-numeric acquisition numbers sort after present ones; date and time are
        // compared only when the numbers tie.
        int result = compareNumbers(getNumber(first, ACQUISITION_NUMBER), getNumber(second, ACQUISITION_NUMBER));
        if (result == 0) {
            result = compareTexts(getText(first, ACQUISITION_DATE), getText(second, ACQUISITION_DATE));
        }
        if (result == 0) {
            result = compareTexts(getText(first, ACQUISITION_TIME), getText(second, ACQUISITION_TIME));
        }
        return result != 0 ? result : super.compare(first, second);
    }
}
