/*
 * Gives a total order over the ImageIds of one series header by reading element values through it
 * and comparing instance number, then frame number, then header index. Subclasses put their own
 * keys in front and call super.compare for ties. They share the protected helpers, which take the
 * first value of an element, and the comparisons that put missing values last.
 */
package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DDate;
import com.archimed.dicom.Person;
import com.syrobex.lib.imaging.ImageId;

import java.util.Comparator;

/**
 * Orders the images of a series by instance number, then frame number, then their place in the
 * series header.
 */
public class DatasetImageComparator implements Comparator<ImageId> {

    private static final int INSTANCE_NUMBER = 430;

    private final SeriesHeader mSeriesHeader;

    public DatasetImageComparator(SeriesHeader seriesHeader) {
        mSeriesHeader = seriesHeader;
    }

    protected SeriesHeader getSeriesHeader() {
        return mSeriesHeader;
    }

    @Override
    public int compare(ImageId first, ImageId second) {
        int result = compareNumbers(getNumber(first, INSTANCE_NUMBER), getNumber(second, INSTANCE_NUMBER));
        if (result == 0) {
            result = Integer.compare(mSeriesHeader.getImageFrameNumberNoThrow(first),
                    mSeriesHeader.getImageFrameNumberNoThrow(second));
        }
        if (result == 0) {
            // Header indices differ for distinct ImageIds, so compare returns 0 only for equal
            // ids, matching ImageId.equals.
            result = Integer.compare(first.getSeriesHeaderIndex(), second.getSeriesHeaderIndex());
        }
        return result;
    }

    /**
     * The element's first value as a number, or null when it is absent or not a number.
     */
    protected Double getNumber(ImageId imageId, int tag) {
        Object value = first(mSeriesHeader.getElementValue(imageId, tag));
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value != null) {
            try {
                // Text is trimmed and parsed, so "12" and 12 sort alike, while "abc" is treated as
                // missing.
                return Double.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The element's first value as DICOM text, or null when it is absent.
     */
    protected String getText(ImageId imageId, int tag) {
        Object value = first(mSeriesHeader.getElementValue(imageId, tag));
        if (value instanceof DDate) {
            return ((DDate) value).toDICOMString();
        }
        if (value instanceof Person) {
            return ((Person) value).toDICOMString();
        }
        // Other values become trimmed text, so trailing padding does not affect the order.
        return value == null ? null : value.toString().trim();
    }

    private static Object first(Object value) {
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            return values.length == 0 ? null : values[0];
        }
        return value;
    }

    /**
     * Missing values sort after present ones.
     */
    protected static int compareNumbers(Double first, Double second) {
        if (first == null || second == null) {
            // A missing value sorts last: compareNumbers(null, 5.0) is 1 and compareNumbers(5.0,
            // null) is -1. Two missing values tie at 0, so the next key decides.
            return first == null ? (second == null ? 0 : 1) : -1;
        }
        return Double.compare(first, second);
    }

    protected static int compareTexts(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : 1) : -1;
        }
        // Uses plain String order, so fixed-width DICOM dates such as YYYYMMDD sort
        // chronologically.
        return first.compareTo(second);
    }
}
