/*
 * Sorts images by where their plane sits along its normal: the row and column direction cosines
 * are crossed into a normal, and the dot product of the position with it is the sort key. Images
 * whose position or orientation cannot be read get no key and sort last.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Orders images by the distance of their Image Position (Patient) along their plane's normal,
 * then as DatasetImageComparator does; images without a position or orientation come last.
 */
public class DatasetImagePositionComparator extends DatasetImageComparator {

    private static final int IMAGE_POSITION_PATIENT = 440;
    private static final int IMAGE_ORIENTATION_PATIENT = 441;

    public DatasetImagePositionComparator(SeriesHeader seriesHeader) {
        super(seriesHeader);
    }

    @Override
    public int compare(ImageId first, ImageId second) {
        int result = compareNumbers(getPosition(first), getPosition(second));
        return result != 0 ? result : super.compare(first, second);
    }

    private Double getPosition(ImageId imageId) {
        double[] position = getDoubles(imageId, IMAGE_POSITION_PATIENT, 3);
        double[] orientation = getDoubles(imageId, IMAGE_ORIENTATION_PATIENT, 6);
        if (position == null || orientation == null) {
            return null;
        }
        // For an axial orientation (1,0,0, 0,1,0) the normal is (0,0,1), so the key is the z of
        // the position.
        Coordinate4D normal = new Coordinate4D(orientation[0], orientation[1], orientation[2])
                .cross(new Coordinate4D(orientation[3], orientation[4], orientation[5]));
        return normal.spatialDotProduct(new Coordinate4D(position[0], position[1], position[2]));
    }

    private double[] getDoubles(ImageId imageId, int tag, int count) {
        Object value = getSeriesHeader().getElementValue(imageId, tag);
        // Only an array of exactly count values is accepted; a single value or a wrong length
        // counts as missing.
        if (!(value instanceof Object[]) || ((Object[]) value).length != count) {
            return null;
        }
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            Object item = ((Object[]) value)[i];
            try {
                result[i] = item instanceof Number ? ((Number) item).doubleValue() : Double.parseDouble(item.toString().trim());
            } catch (RuntimeException e) {
                return null;
            }
        }
        return result;
    }
}
