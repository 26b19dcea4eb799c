/*
 * Decides whether an annotation from a presentation belongs on a given image of a dataset. matches
 * first compares frame of reference UIDs. If a grid was stored, it then compares the image's plane
 * with the grid's plane: the normals must be parallel, and the grid's origin must lie on the image
 * plane.
 */
package Viewer.KeyImage;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

/**
 * Tells whether an annotation read from a presentation lies on an image: the image must be in the
 * frame of reference the annotation names, and its plane must be the plane of the grid the
 * annotation was drawn on.
 */
public final class ReferencedImageMatcher {

    /**
     * The tolerance for both the parallel test and the origin's distance from the plane, in the
     * units of the grid coordinates.
     */
    private static final double EPSILON = 1e-3;

    private ReferencedImageMatcher() {
    }

    /**
     * An annotation that names no frame of reference, or stored no grid, is not checked on that
     * count.
     */
    public static boolean matches(String frameOfReference, ImageGridTransform transform, ImageDataset dataset,
            ImageId imageId) {
        if (!StringCheck.isStringBlank(frameOfReference)
                && !frameOfReference.equals(dataset.getSeriesHeader().getFrameOfReferenceUid())) {
            return false;
        }
        if (transform == null) {
            return true;
        }
        ImageGridTransform image =
                SeriesHeaderUtils.getImageGrid(dataset.getSeriesHeader(), imageId).getImageGridTransform();
        // The unit normal of the image plane, taken as row cross column. It is normalized so that
        // the dot product below gives a true distance.
        Coordinate4D normal = image.getPixelRowVector().cross(image.getPixelColumnVector()).normalizeSpatialLength();
        // The tool normal is left unnormalized and is passed only to the parallel test.
        Coordinate4D toolNormal = transform.getPixelRowVector().cross(transform.getPixelColumnVector());
        if (!normal.isParallelTo(toolNormal, EPSILON)) {
            return false;
        }
        // Projects the offset between the origins onto the unit normal. For example, an offset of
        // (0,0,2) with normal (0,0,1) gives distance 2, so there is no match. An offset that lies
        // within the plane gives 0.
        double distance = Math.abs(transform.getOrigin().minus(image.getOrigin()).spatialDotProduct(normal));
        return distance < EPSILON;
    }
}
