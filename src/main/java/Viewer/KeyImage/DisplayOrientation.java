/*
 * Immutable holder for an exact display rotation in degrees, that rotation snapped to a right
 * angle, and horizontal and vertical flip flags; computeOrientation in KeyImageDicomBuilder
 * creates it, always with the vertical flip false.
 */
package Viewer.KeyImage;

/**
 * Holds the display rotation and flips
 */
class DisplayOrientation
{
    private final boolean flipHorizontal;
    private final boolean flipVertical;
    private final double rotationAngle;
    /**
     * Not checked against rotationAngle here; the builder passes a value already rounded to a
     * multiple of 90.
     */
    private final double roundedAngle;

    DisplayOrientation(final double rotationAngle,
                       final double roundedAngle,
                       final boolean flipHorizontal,
                       final boolean flipVertical)
    {
        this.rotationAngle = rotationAngle;
        this.roundedAngle = roundedAngle;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    protected boolean isFlipHorizontal()
    {
        return flipHorizontal;
    }

    protected boolean isFlipVertical()
    {
        return flipVertical;
    }

    protected double getRotationAngle()
    {
        return rotationAngle;
    }

    protected double getRoundedRotation()
    {
        return roundedAngle;
    }
}
