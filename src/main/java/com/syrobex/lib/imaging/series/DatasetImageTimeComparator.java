/*
 * Sorts images by content date, then content time, both compared as DICOM text strings, and falls
 * back to the base order.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;

/**
 * Orders images by content date and time, then as DatasetImageComparator does.
 */
public class DatasetImageTimeComparator extends DatasetImageComparator {

    private static final int CONTENT_DATE = 67;
    private static final int CONTENT_TIME = 73;

    public DatasetImageTimeComparator(SeriesHeader seriesHeader) {
        super(seriesHeader);
    }

    @Override
    public int compare(ImageId first, ImageId second) {
        // An image missing its content date sorts after dated ones, whatever its time.
        int result = compareTexts(getText(first, CONTENT_DATE), getText(second, CONTENT_DATE));
        if (result == 0) {
            result = compareTexts(getText(first, CONTENT_TIME), getText(second, CONTENT_TIME));
        }
        return result != 0 ? result : super.compare(first, second);
    }
}
