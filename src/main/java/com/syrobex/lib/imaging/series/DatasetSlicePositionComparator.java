/*
 * Sorts images by how far their origin lies along one stacking direction, which the constructor
 * works out once from a collection of images and an origin provider. compare then projects each
 * origin onto that direction and asks the provider again on every call.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Collection;
import java.util.Iterator;

/**
 * Orders images by the distance of their origin along the stacking direction of a set of images
 * (the line from the first image's origin to the farthest other origin), then as
 * DatasetImageComparator does.
 */
public class DatasetSlicePositionComparator extends DatasetImageComparator {

    /**
     * Gives the world position of an image's first pixel.
     */
    public interface ImageOriginProvider {
        Coordinate4D getImageOriginWorld(ImageId image);
    }

    private final ImageOriginProvider mOriginProvider;
    private final Coordinate4D mDirection;

    public DatasetSlicePositionComparator(SeriesHeader seriesHeader, Collection<ImageId> images,
            ImageOriginProvider originProvider) {
        super(seriesHeader);
        mOriginProvider = originProvider;
        Coordinate4D direction = new Coordinate4D(Coordinate4D.ZERO_COORD);
        Iterator<ImageId> iterator = images.iterator();
        // With no images, or only one, the direction stays zero, every projection is 0 and the
        // base order decides.
        if (iterator.hasNext()) {
            Coordinate4D start = originProvider.getImageOriginWorld(iterator.next());
            while (iterator.hasNext()) {
                Coordinate4D offset = originProvider.getImageOriginWorld(iterator.next()).minus(start);
                // Strict > keeps the first of equally distant origins: origins at z 5, then 0,
                // then 10 give direction -5, so the order is 10, 5, 0.
                if (offset.spatialLength() > direction.spatialLength()) {
                    direction = offset;
                }
            }
        }
        mDirection = direction;
    }

    @Override
    public int compare(ImageId first, ImageId second) {
        int result = Double.compare(mOriginProvider.getImageOriginWorld(first).spatialDotProduct(mDirection),
                mOriginProvider.getImageOriginWorld(second).spatialDotProduct(mDirection));
        return result != 0 ? result : super.compare(first, second);
    }
}
