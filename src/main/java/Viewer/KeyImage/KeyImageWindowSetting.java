package Viewer.KeyImage;

import com.syrobex.lib.imaging.ImageId;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 *
 * Utility class for keeping track of current W/L settings applied to individual images, etc.
 *
 */
public class KeyImageWindowSetting implements KeyImageCondition {

    private Double cachedThreshold = null;

    public void markKeyImage(ImageId imageId, ImageDataset dataset) {

        dataset.forImage(imageId).getSource().requestImage(dataset.mapImage(imageId));
    }

    /**
     * Sets the same scale on every image of the dataset, and keeps it for the images added later.
     */
    public void applyThreshold(double scale, ImageDataset dataset) {

        cachedThreshold = scale;

        for(ImageId imageId : dataset.getImages()) {

            dataset.forImage(imageId).getSource().setScale(scale);
        }
    }

    /**
     * Returns the largest per-image scale below 1, or 1 if none is below 1 or there are no images,
     * e.g. scales 0.5, 0.8, 2 give 0.8. A non-null cachedThreshold is returned without scanning.
     */
    public double computeThreshold(ImageDataset dataset) {

        if(null != cachedThreshold) {
            return cachedThreshold;
        }

        double scale = Double.NEGATIVE_INFINITY;

        for(ImageId imageId : dataset.getImages()) {

            double threshold = Math.max(scale, dataset.forImage(imageId).getSource().getScale());

            if(threshold < 1) {
                scale = threshold;
            }

        }

        return (Double.NEGATIVE_INFINITY == scale) ? 1 : scale;
    }

    @Override
    public boolean isPropagating() {
        return cachedThreshold != null;
    }
}
