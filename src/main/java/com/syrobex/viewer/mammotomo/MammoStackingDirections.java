/*
 * Works out which way a stack of mammography slices runs, from the world-space vector between the
 * midpoints of its first and last images. determineDirection computes that vector, rejects MLO
 * views whose vector has no x component, classifies the vector with ViewOrientation, and maps the
 * sign of one axis to a direction. Left and right laterality swap the meaning of the x sign. A
 * missing vector, a rejected MLO vector or an unmatched orientation or laterality yields Unknown.
 * The nested enum also maps stored persistent id strings back to constants.
 */
package com.syrobex.viewer.mammotomo;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Calculate the stacking directions for mammograms.
 */
public class MammoStackingDirections {
    /**
     * Smallest absolute x component that still counts as a lateral component in
     * hasLateralComponent.
     */
    private static final double tolerance = 0.0001;

    public enum MammoStackingDirection {
        LateralToMedial("LateralToMedial"),
        MedialToLateral("MedialToLateral"),
        HeadToFoot("HeadToFoot"),
        FootToHead("FootToHead"),
        PosteriorToAnterior("PosteriorToAnterior"),
        AnteriorToPosterior("AnteriorToPosterior"),
        Unknown("Unknown")
        ;

        /**
         * Enum constants exist before this static block runs, so every constant is registered.
         * Each id equals its constant's name, so the keys are unique.
         */
        private static final Map<String, MammoStackingDirection> byPersistentId = new HashMap<>();

        static {
            for (MammoStackingDirection value: EnumSet.allOf(MammoStackingDirection.class)) {
                byPersistentId.put(value.getPersistentId(), value);
            }
        }

        MammoStackingDirection(String persistentId) {
            this.persistentId = persistentId;
        }

        private final String persistentId;

        public String getPersistentId() {
            return this.persistentId;
        }

        /**
         * Returns empty for an unknown id, and also for null, since HashMap.get accepts a null
         * key.
         */
        public static Optional<MammoStackingDirection> lookup(String persistentId) {
            return Optional.ofNullable(byPersistentId.get(persistentId));
        }
    }

    public static MammoStackingDirection determineDirection(
            ImmutableList<ImageId> imageIds,
            ImageParametersSource imageParameters,
            MammographyView view
    ) {
        // A null vector means fewer than two images, an unknown grid orientation on the first or
        // last image, or a change of orientation class between them.
        Coordinate4D stackingVector = computeSliceVector(imageIds, imageParameters);
        if (stackingVector == null) {
            return MammoStackingDirection.Unknown;
        }

        if (!isValidForView(stackingVector, view)) {
            return MammoStackingDirection.Unknown;
        }

        final ViewOrientation orientation = ViewOrientation.getViewOrientationFromSliceNormal(stackingVector);
        // MLO views take the lateral branch whatever orientation is reported, since their x
        // component was already checked above. Sagittal stacks of other views use it too, and an x
        // of exactly 0 counts as non-negative. Example: a Left MLO stack with vector (-2, 0, 0.5)
        // has negative x and returns LateralToMedial.
        if (isMammoMlo(view) || orientation == ViewOrientation.SAGITTAL) {
            return directionForLaterality(view, stackingVector.get(0) < 0);
        } else {
            if (orientation == ViewOrientation.CORONAL) {
                // Coronal stacks use the y sign: negative gives PosteriorToAnterior, while zero or
                // positive gives AnteriorToPosterior.
                final boolean posteriorToAnterior = stackingVector.get(1) < 0;
                return posteriorToAnterior
                        ? MammoStackingDirection.PosteriorToAnterior
                        : MammoStackingDirection.AnteriorToPosterior;
            } else {
                if (orientation == ViewOrientation.AXIAL) {
                    // Axial stacks use the z sign. A last midpoint at z 2 after a first at z 10
                    // gives z -8, which is HeadToFoot.
                    final boolean headToFoot = stackingVector.get(2) < 0;
                    return headToFoot ? MammoStackingDirection.HeadToFoot : MammoStackingDirection.FootToHead;
                } else {
                    // Any other orientation reported for the vector falls through to Unknown.
                    return MammoStackingDirection.Unknown;
                }
            }
        }
    }

    /**
     * Returns the last image's world midpoint minus the first's, so the vector points along the
     * stack in list order. Images between the first and last are not examined. Example: midpoints
     * with z 10 and 2 give a vector whose z is -8.
     */
    private static Coordinate4D computeSliceVector(
            ImmutableList<ImageId> imageIds, ImageParametersSource imageParametersSource
    ) {
        if (imageIds.size() < 2) {
            // At least two images are needed to compute a stacking vector.
            return null;
        }

        final ImageId first = imageIds.get(0);
        final ImageId last = imageIds.get(imageIds.size() - 1);

        // Each grid's orientation is checked before its normal vector is read. When the first
        // fails, the last image's parameters are never fetched.
        final ImageParameters firstImageParameters = imageParametersSource.getImageParameters(first);
        if (!firstImageParameters.getImageGrid().isOrientationKnown()) {
            return null;
        }

        final ImageParameters lastImageParameters = imageParametersSource.getImageParameters(last);
        if (!lastImageParameters.getImageGrid().isOrientationKnown()) {
            return null;
        }

        // Compares only the orientation class of the two normals, so two slightly different
        // normals in the same class still pass.
        ViewOrientation firstOrientation =
                ViewOrientation.getViewOrientationFromSliceNormal(firstImageParameters.getNormalVector());
        ViewOrientation lastOrientation =
                ViewOrientation.getViewOrientationFromSliceNormal(lastImageParameters.getNormalVector());
        if (firstOrientation != lastOrientation) {
            // The orientation changes within the series, so return no stacking direction.
            return null;
        }

        Coordinate4D imageMidpoint = firstImageParameters.getMidpointWorld();
        Coordinate4D lastImageMidpoint = lastImageParameters.getMidpointWorld();

        return lastImageMidpoint.minus(imageMidpoint);
    }

    /**
     * Only MLO views are restricted, and every other view passes this check.
     */
    private static boolean isValidForView(Coordinate4D stackingVector, MammographyView view) {
        // An MLO view needs a lateral component in its stacking vector.
        if (isMammoMlo(view) && !hasLateralComponent(stackingVector)) {
            return false;
        }

        return true;
    }

    private static boolean isMammoMlo(MammographyView view) {
        return view.getView() == MammographyViewCode.MLO;
    }

    /**
     * With the 0.0001 tolerance, x = 0.00005 fails and x = -0.5 passes.
     */
    private static boolean hasLateralComponent(Coordinate4D stackingVector) {
        return Math.abs(stackingVector.getX()) > tolerance;
    }

    /**
     * On a Left image a negative x gives LateralToMedial. On a Right image the same sign gives
     * MedialToLateral.
     */
    private static MammoStackingDirection directionForLaterality(MammographyView view, boolean negativeX) {
        final ImageLaterality lat = view.getLaterality();
        if (lat == ImageLaterality.Left) {
            return negativeX ? MammoStackingDirection.LateralToMedial : MammoStackingDirection.MedialToLateral;
        } else if (lat == ImageLaterality.Right) {
            return negativeX ? MammoStackingDirection.MedialToLateral : MammoStackingDirection.LateralToMedial;
        } else {
            // Laterality is neither left nor right.
            return MammoStackingDirection.Unknown;
        }
    }
}
