/*
 * Chooses the anchor point, rotation and flips of a mammography image. It compares the image's
 * current patient orientation with the orientation read from its DICOM values. rotateAndFlip is
 * the entry point: it finds which patient direction sits at the image's current anchor side, moves
 * that direction to the matching side of the target orientation, and then decides on a 90-degree
 * rotation and axis flips. Every change is written to the DisplayParameters object that is passed
 * in.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyPatientViewOrientations;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.Set;

public class MammographyDisplayTransformer
{
    public static void rotateAndFlip(DisplayParameters display,
                                     PatientViewOrientation patientViewOrientation,
                                     DatasetType datasetType,
                                     ImageDicomValueAccessor accessor)
    {
        // The target orientation comes from the dataset's DICOM values. If it is absent, the
        // display is left exactly as it was.
        PatientViewOrientation anchorPointOrientation = MammographyPatientViewOrientations.getOrientation(accessor).orElse(null);
        if (anchorPointOrientation == null)
        {
            // nothing to do since we don't know the anchorPoint of the dataset
            return;
        }

        // With a null current orientation, anchorPoint yields Center, so the direction at the
        // anchor is null. getAnchorForImageDirection then picks the anchor only from the target
        // row direction: Anterior gives Left, Posterior gives Right, and anything else gives
        // Center.
        if (patientViewOrientation == null)
        {
            // the orientation of the dataset is unknown, so only the anchor point is set
            ImageDirection directionAtAnchorPoint = getImageDirectionAtAnchorPoint(datasetType, patientViewOrientation);
            AnchorPoint anchor = getAnchorForImageDirection(directionAtAnchorPoint, anchorPointOrientation);

            display.setAnchorPoint(anchor);
            return;
        }
        else if (samePlane(patientViewOrientation, anchorPointOrientation))
        {
            // Clears any earlier flips and rotation so that the flags set below describe the whole
            // transform rather than adding to an old one.
            if (display.getFlipX() || display.getFlipY() || display.getRotationAngle() != 0)
            {
                display.setFlipX(false);
                display.setFlipY(false);
                display.setRotationAngle(0);
            }
            display.setRotationAngle(Math.toRadians(0));

            // from the DatasetType, we know at which anchorPoint it's currently displayed
            // from the patientViewDirection, we know which direction is found at this anchorPoint
            ImageDirection directionAtAnchorPoint = getImageDirectionAtAnchorPoint(datasetType, patientViewOrientation);
            // from this information, we know where this dataset should be anchored when displayed
            // but Mammography requires that we display the patientViewDirection in the plane
            AnchorPoint anchor = getAnchorForImageDirection(directionAtAnchorPoint, anchorPointOrientation);

            display.setAnchorPoint(anchor);

            // The canonical orientation starts as the target and is adjusted in place of rotating
            // the current orientation. After that, both flip tests compare directions in the same
            // frame.
            PatientViewOrientation cannonicalPatientViewOrientation = anchorPointOrientation;
            if (hasToRotate(patientViewOrientation, cannonicalPatientViewOrientation))
            {
                // Example: the current rows run Posterior, and the target columns run Anterior.
                // Anterior is the opposite of Posterior, so the image is rotated and the canonical
                // orientation becomes (target column reversed, target row) = (Posterior, target
                // row). The row test below then finds Posterior on both sides, so there is no
                // horizontal flip.
                display.setRotationAngle(Math.toRadians(90));
                // once we rotate an image, its rows and columns are not what they used to be
                // so we swap them here
                cannonicalPatientViewOrientation = new PatientViewOrientation(
                    cannonicalPatientViewOrientation.getColumnDirection().getOppositeDirection(),
                    cannonicalPatientViewOrientation.getRowDirection());
            }
            // Each flip is needed only when the direction along that axis still differs after any
            // rotation.
            display.setFlipX(hasToFlipHorizontally(patientViewOrientation, cannonicalPatientViewOrientation));
            display.setFlipY(hasToFlipVertically(patientViewOrientation, cannonicalPatientViewOrientation));
        }
    }

    /**
     * Turns the anchor side chosen for the dataset into the patient direction found at that edge.
     * Right gives the row direction and Left gives its opposite; Bottom and Top do the same for
     * columns. Center, which includes the null-orientation case, returns null.
     */
    private static ImageDirection getImageDirectionAtAnchorPoint(DatasetType datasetType,
                                                                              PatientViewOrientation imageOrientation)
    {
        AnchorPoint anchorPoint = anchorPoint(datasetType, imageOrientation);
        ImageDirection directionAtAnchorPoint = null;
        if (anchorPoint == AnchorPoint.Left)
        {
            directionAtAnchorPoint = imageOrientation.getRowDirection().getOppositeDirection();
        }
        else if (anchorPoint == AnchorPoint.Right)
        {
            directionAtAnchorPoint = imageOrientation.getRowDirection();
        }
        else if (anchorPoint == AnchorPoint.Top)
        {
            directionAtAnchorPoint = imageOrientation.getColumnDirection().getOppositeDirection();
        }
        else if (anchorPoint == AnchorPoint.Bottom)
        {
            directionAtAnchorPoint = imageOrientation.getColumnDirection();
        }
        return directionAtAnchorPoint;
    }

    /**
     * Only a MammographyViewDatasetType with a known orientation gets a side. Posterior or
     * Anterior rows give Right or Left. Otherwise, Posterior or Anterior columns give Bottom or
     * Top. For example, rows running Anterior give Left. Every other case gives Center.
     */
    private static AnchorPoint anchorPoint(DatasetType datasetType,
                                           PatientViewOrientation imageOrientation)
    {
        if (datasetType instanceof MammographyViewDatasetType && imageOrientation != null)
        {
            switch (imageOrientation.getRowDirection())
            {
            case Posterior:
                return AnchorPoint.Right;
            case Anterior:
                return AnchorPoint.Left;
            default:
                switch (imageOrientation.getColumnDirection())
                {
                case Posterior:
                    return AnchorPoint.Bottom;
                case Anterior:
                    return AnchorPoint.Top;
                default:
                    // ignore
                }
            }
        }
        return AnchorPoint.Center;
    }

    /**
     * Finds the target edge holding the given direction: row gives Right, reversed row gives Left,
     * column gives Bottom, and reversed column gives Top. For a null direction, it falls back to
     * the target row direction.
     */
    private static AnchorPoint getAnchorForImageDirection(ImageDirection imageDirection,
                                                                       PatientViewOrientation imageOrientation)
    {
        if (imageOrientation.getRowDirection() == imageDirection)
        {
            return AnchorPoint.Right;
        } else if (imageOrientation.getRowDirection().getOppositeDirection() == imageDirection)
        {
            return AnchorPoint.Left;
        } else if (imageOrientation.getColumnDirection() == imageDirection)
        {
            return AnchorPoint.Bottom;
        } else if (imageOrientation.getColumnDirection().getOppositeDirection() == imageDirection)
        {
            return AnchorPoint.Top;
        }
        if (imageDirection == null)
        {
            if (imageOrientation.getRowDirection() == ImageDirection.Anterior)
            {
                return AnchorPoint.Left;
            }
            else if (imageOrientation.getRowDirection() == ImageDirection.Posterior)
            {
                return AnchorPoint.Right;
            }
        }

        return AnchorPoint.Center;
    }

    /**
     * True when the current row axis, in either sense, is the target column axis. That is, rows
     * and columns are swapped between the two orientations, so a quarter turn is needed before the
     * flips are compared.
     */
    public static boolean hasToRotate(PatientViewOrientation currentBehavior,
                                               PatientViewOrientation targetBehavior)
    {
        ImageDirection targetBehavioralRows = targetBehavior.getColumnDirection();
        ImageDirection currentBehavioralColumns = currentBehavior.getRowDirection();
        ImageDirection currentBehavioralColumnsOpposite = currentBehavioralColumns.getOppositeDirection();

        return currentBehavioralColumns == targetBehavioralRows
               || currentBehavioralColumnsOpposite == targetBehavioralRows;
    }

    /**
     * Both orientations are expanded into their four directions, both senses of each axis. They
     * are in the same plane when the current set holds every target direction.
     */
    public static boolean samePlane(PatientViewOrientation currentBehavior,
                                             PatientViewOrientation targetBehavior)
    {
        return getAllImageDirections(currentBehavior).containsAll(getAllImageDirections(targetBehavior));
    }

    /**
     * The enum values are compared by identity, so this is true whenever the row directions
     * differ, including when one is the reverse of the other.
     */
    public static boolean hasToFlipHorizontally(PatientViewOrientation currentBehavior,
                                                         PatientViewOrientation targetBehavior)
    {
        return targetBehavior.getRowDirection() != currentBehavior.getRowDirection();
    }

    public static boolean hasToFlipVertically(PatientViewOrientation currentBehavior,
                                                       PatientViewOrientation targetBehavior)
    {
        return targetBehavior.getColumnDirection() != currentBehavior.getColumnDirection();
    }

    /**
     * Expects non-null row and column directions, since each is asked for its opposite.
     */
    private static Set<ImageDirection> getAllImageDirections(PatientViewOrientation imageOrientation)
    {
        return CollectionUtilities.finalSet(
            imageOrientation.getRowDirection(),
            imageOrientation.getRowDirection().getOppositeDirection(),
            imageOrientation.getColumnDirection(),
            imageOrientation.getColumnDirection().getOppositeDirection());
    }
}
