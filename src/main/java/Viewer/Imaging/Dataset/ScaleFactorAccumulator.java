/*
 * Builds a weighted average over a dataset's images: onImageId adds each image's weight and score,
 * and getResult divides, extrapolates for images not yet counted and clamps the result to at most
 * 1.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class ScaleFactorAccumulator implements ImageIdListener
{
    private static double CLAMP_LIMIT = 0.99;
    protected ImageDataset dataset;

    private double valueSum = 0;
    private double weightSum = 0;
    private boolean allViewed = true;
    private int count = 0;
    /**
     * Taken from getImageCount at construction; reset replaces it.
     */
    private int expectedCount;

    public ScaleFactorAccumulator(ImageDataset dataset)
    {
        this.dataset = dataset;
        expectedCount = this.dataset.getImageCount();
    }

    public void reset(int expectedCount)
    {
        this.valueSum = 0;
        this.weightSum = 0;
        this.allViewed = true;
        this.count = 0;
        this.expectedCount = expectedCount;
    }

    @Override
    public void onImageId(ImageId id)
    {
        // Images with score 0 or less, including the -1 of a missing buffer, are skipped; a
        // complete image's score is replaced by its weight, and the weight is capped at the score,
        // so each term's ratio is at most 1.
        double weight = dataset.getImageWeight(id);
        double complete = dataset.getImageScore(id);
        if (complete > 0)
        {
            ++count;
            if (dataset.isImageComplete(id))
            {
                complete = weight;
            }
            if (weight > complete)
            {
                weight = complete;
            }

            valueSum += weight;
            weightSum += complete;
        }
        // Any unloaded image keeps getResult below 1 through the clamp.
        if (!dataset.isImageLoaded(id))
        {
            allViewed = false;
        }
    }

    /**
     * Example: two of four images counted with weight sum 1.0 and score sum 2.0 give weights 2.0 ×
     * 4 / 2 = 4.0 and result 0.25. Weights of zero or less become 1 so division stays defined, and
     * a value above 0.99 becomes 1.0 only if every image was loaded, otherwise 0.99.
     */
    public double getResult()
    {
        double value;
        double weights = weightSum;
        if (count < expectedCount && count > 0)
        {
            // linear extrapolation for the images not yet counted
            weights *= (double) expectedCount / count;
        }

        if (weights <= 0)
        {
            weights = 1;
        }
        value = valueSum / weights; // properly weighted avg
        if (value > CLAMP_LIMIT)
        {
            value = allViewed ? 1.0 : CLAMP_LIMIT;
        }
        if (value > 1.0)
        {
            value = 1.0;
        }
        return value;
    }
}
