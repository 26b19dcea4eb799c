package com.syrobex.lib.imaging.transform;

import Jama.Matrix;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;

public class ImageGridUtils {
    private static final double ROW_COLUMN_VECTOR_TOLERANCE = 1.0e-9;
    /**
     * Added to the limit so distances that exceed it only by rounding still count as within.
     */
    private static final double LIMIT_EPSILON = 0.0001;

    /**
     * Provides coordinates, spacings and a frame of reference from which an ImageGrid can be built.
     */
    public interface CoordinateProvider {
        /**
         * Gets the coordinate of the top left pixel of the image.
         *
         * @return point position in world space - will be <code>null</code> if this is not known.
         */
        public Coordinate4D getPosition();

        /**
         * Gets the row vector for the image.
         *
         * @return vector in the direction from a pixel to its (logical) adjacent column
         *
         */
        public Coordinate4D getRowVector();

        /**
         * Gets the column vector for the image.
         *
         * @return vector in the direction from a pixel to its (logical) adjacent row
         */
        public Coordinate4D getColumnVector();

        /**
         * Gets the row vector derived from the patient orientation.
         */
        public Coordinate4D getPatientOrientationRowVector();

        /**
         * Gets the column vector derived from the patient orientation.
         */
        public Coordinate4D getPatientOrientationColumnVector();

        /**
         * Gets the spacing between rows.
         *
         * @return the spacing between rows.
         */
        public double getRowSpacing();

        /**
         * Gets the spacing between columns.
         *
         * @return the spacing between columns.
         */
        public double getColumnSpacing();

        public Object[] getPixelAspectRatio();

        /**
         * Gets the frame of reference for this object.
         *
         * @return frame of reference that coordinates provided by this object are in.
         */
        public FrameOfReference getFrameOfReference();

        /**
         * @return true if the source object represents a Ultrasound region.
         */
        public boolean hasValidUltrasoundRegion();

        public ImageDicomCalibrationInfo getImageDicomCalibrationInfo();
    }

    public static ImageGrid copyWithNewImageId(ImageGrid grid, ImageId imageId) {
        return new ImageGrid(grid.getFrameOfReference(), imageId, grid.getNumberOfColumns(), grid.getNumberOfRows(),
                grid.getOrigin(), grid.getPixelRowVector(), grid.getPixelColumnVector(), grid.isPositionKnown(),
                grid.isOrientationKnown(), grid.getImageDicomCalibrationInfo());
    }

    /**
     * Rejects only null or near-zero vectors. Orthogonality and unit length are not checked.
     */
    public static boolean isOrientationPatientValid(Coordinate4D rowVector, Coordinate4D columnVector) {
        if (rowVector == null || columnVector == null) {
            return false;
        } else if (rowVector.isNear(Coordinate4D.ZERO_COORD, ROW_COLUMN_VECTOR_TOLERANCE)
                || columnVector.isNear(Coordinate4D.ZERO_COORD, ROW_COLUMN_VECTOR_TOLERANCE)) {
            return false;
        }
        return true;
    }

    public static double[] getSeparations(List imageGridData, double defaultSeparation, double relativeEpsilon) {
        // Fewer than two grids give an empty array. Otherwise entry i is the separation between
        // grid i and grid i+1, so n grids give n-1 entries.
        if (imageGridData.size() < 2) {
            return new double[0];
        }
        double[] separations = new double[imageGridData.size() - 1];
        for (int separationIndex = 0; separationIndex < separations.length;  ++separationIndex) {
            ImageGrid grid1 = (ImageGrid) imageGridData.get(separationIndex);
            ImageGrid grid2 = (ImageGrid) imageGridData.get(separationIndex + 1);
            // Non-parallel pairs get defaultSeparation instead of a measured distance.
            if (imagesAreParallel(grid1, grid2, relativeEpsilon)) {
                separations[separationIndex] = grid1.getPixelBoundedPlane().getDistanceToPoint(grid2.getOrigin());
            } else {
                separations[separationIndex] = defaultSeparation;
            }
        }
        return separations;
    }

    public static double getSeparation(ImageGrid grid1, ImageGrid grid2, double defaultSeparation, double relativeEpsilon) {
        if (imagesAreParallel(grid1, grid2, relativeEpsilon)) {
            return grid1.getPixelBoundedPlane().getDistanceToPoint(grid2.getOrigin());
        } else {
            return defaultSeparation;
        }
    }

    public static boolean imagesAreParallel(ImageGrid grid1, ImageGrid grid2, double relativeEpsilon) {
        return (grid1.getPixelRowVector().isParallelTo(grid2.getPixelRowVector(), relativeEpsilon)
                && grid1.getPixelColumnVector().isParallelTo(grid2.getPixelColumnVector(), relativeEpsilon));
    }

    public static LinearTransform3D calculateGridAlignment(ImageGrid grid1, ImageGrid grid2) throws TransformException {
        // Set up coordinate system for frame 1, built off the patient orientation
        BoundedPlane plane1 = grid1.getImageBoundedPlane();
        LinearTransform3D orientationTransform = new LinearTransform3D(plane1.getMidpoint(),
                plane1.getRowVector(), plane1.getColumnVector(), 1.0);

        // Find transform between coordinate systems for frame 1 and frame 2
        BoundedPlane plane2 = grid2.getImageBoundedPlane();
        LinearTransform3D secondOrientation = new LinearTransform3D(plane2.getMidpoint(),
                plane2.getRowVector(), plane2.getColumnVector(), 1.0);

        // The result is frame 2's matrix times the inverse of frame 1's. It maps coordinates in
        // frame 1's system into frame 2's.
        Matrix combinedTransform = secondOrientation.getMatrix().times(orientationTransform.getInverseMatrix());
        return new LinearTransform3D(combinedTransform);
    }

    /**
     * Calculates the normal position of a grid.
     */
    public static double calculateNormalPosition(ImageGrid grid) {
        BoundedPlane plane = grid.getImageBoundedPlane();
        Coordinate4D normal = plane.getNormal();

        double position = normal.spatialDotProduct(grid.getOrigin());
        // Sign is reversed if the major component of the normal is negative
        if (normal.get(normal.getMajorSpatialIndex()) < 0) {
            position = -1 * position;
        }
        return position;
    }

    public static ImageGrid getImageGrid(ImageId imageId, int rows, int columns, CoordinateProvider coordinateProvider) {
        // Only negative sizes are rejected; zero rows or columns are accepted.
        if (columns < 0 || rows < 0) {
            throw new IllegalArgumentException("Cannot create ImageGrid with missing rows or colums");
        }

        boolean isUltrasoundFile = coordinateProvider.hasValidUltrasoundRegion();

        Coordinate4D rowVector = coordinateProvider.getRowVector();
        Coordinate4D columnVector = coordinateProvider.getColumnVector();
        Coordinate4D origin = coordinateProvider.getPosition();

        // Fall back to patient orientation if the image orientation is invalid or this is an ultrasound.
        boolean isOrientationKnown = true;
        // Ultrasound also fails the second check below, so it always ends with default axes and
        // isOrientationKnown false.
        if (!ImageGridUtils.isOrientationPatientValid(rowVector, columnVector) || isUltrasoundFile) {
            rowVector = coordinateProvider.getPatientOrientationRowVector();
            columnVector = coordinateProvider.getPatientOrientationColumnVector();

            // Patient orientation may be invalid as well; use default axes then
            if (!ImageGridUtils.isOrientationPatientValid(rowVector, columnVector) || isUltrasoundFile) {
                isOrientationKnown = false;
                rowVector = new Coordinate4D(1.0, 0.0, 0.0);
                columnVector = new Coordinate4D(0.0, 1.0, 0.0);
            }
        }

        boolean isPositionKnown = true;
        // An unknown position becomes the zero origin, flagged by isPositionKnown false.
        if (origin == null) {
            isPositionKnown = false;
            origin = new Coordinate4D(0.0, 0.0, 0.0);
        }

        double rowSpacing = coordinateProvider.getRowSpacing();
        double columnSpacing = coordinateProvider.getColumnSpacing();
        ImageDicomCalibrationInfo calibrationInfo = coordinateProvider.getImageDicomCalibrationInfo();

        // When uncalibrated, the provider's spacings are discarded. Row spacing becomes
        // ratio[1]/ratio[0] and column spacing 1. For example, ratio [2, 1] gives row spacing 0.5.
        if (!calibrationInfo.isCalibrated()) {
            Object[] pixelAspectRatio = coordinateProvider.getPixelAspectRatio();
            if (isInvalidRatio(pixelAspectRatio)) {     // check pixel aspect ratio for malformed value
                rowSpacing = 1;
                columnSpacing = 1;
            } else {
                rowSpacing = ((Number) pixelAspectRatio[1]).doubleValue() / ((Number) pixelAspectRatio[0]).doubleValue();
                columnSpacing = 1;
            }
        }

        // Scales the vectors in place, so their lengths carry the pixel spacing from here on.
        rowVector.timesEquals(rowSpacing);
        columnVector.timesEquals(columnSpacing);

        return new ImageGrid(coordinateProvider.getFrameOfReference(), imageId, columns, rows,
                origin, rowVector, columnVector, isPositionKnown, isOrientationKnown, calibrationInfo);
    }

    private static boolean isInvalidRatio(Object[] pixelAspectRatio) {
        // Elements must be Numbers; any other type throws ClassCastException.
        return pixelAspectRatio == null || pixelAspectRatio.length < 2 ||
                ((Number) pixelAspectRatio[0]).doubleValue() == 0 || ((Number) pixelAspectRatio[1]).doubleValue() == 0;
    }

    /**
     * @return Vector pointing in the direction "indicated" by orientationData
     */
    public static Coordinate4D getPatientOrientationVector(Object orientationData, int index) {
        return getPatientOrientationVector(getPatientOrientation(orientationData, index));
    }

    /**
     * @return the patient orientation string at index in orientationData, or null if the data is not valid
     */
    public static String getPatientOrientation(Object imageOrientationData, int index) {
        // Returns null for non-arrays, arrays shorter than 2, or a non-String first element. index
        // is not checked, so it must be below the array length, and data[index] must be a String.
        if (imageOrientationData == null) {
            return null;
        }
        if (!(imageOrientationData instanceof Object[])) {
            return null;
        }
        Object[] data = ((Object[]) imageOrientationData);
        if (data.length < 2) {
            return null;
        }
        Object firstElement = data[0];
        if (!(firstElement instanceof String)) {
            return null;
        }
        return (String) data[index];
    }

    private static Coordinate4D getPatientOrientationVector(String patientOrientation) {
        // Only the first letter counts, case-insensitively: L/R map to ±x, P/A to ±y, H/F to ±z.
        // Any other letter gives null.
        if (patientOrientation == null || patientOrientation.length() < 1) {    // too short!
            return null;
        }
        char letter = Character.toUpperCase(patientOrientation.charAt(0));
        if (letter == 'L') {
            return new Coordinate4D(1.0, 0.0, 0.0);
        } else if (letter == 'R') {
            return new Coordinate4D(-1.0, 0.0, 0.0);
        } else if (letter == 'P') {
            return new Coordinate4D(0.0, 1.0, 0.0);
        } else if (letter == 'A') {
            return new Coordinate4D(0.0, -1.0, 0.0);
        } else if (letter == 'H') {
            return new Coordinate4D(0.0, 0.0, 1.0);
        } else if (letter == 'F') {
            return new Coordinate4D(0.0, 0.0, -1.0);
        }
        return null;
    }

    public static double getDimensionSpacing(double[] spacing, int dimension) {
        // A null array gives 0. dimension is not bounds-checked.
        return (spacing == null ? 0 : spacing[dimension]);
    }

    public static LinearTransform3D computeVoxelToWorldLinearTransform3D(ImageGrid ig0, ImageGrid ig1, int frameCount) {
        Coordinate4D origin = ig0.getOrigin();
        Coordinate4D rowVector = ig0.getPixelRowVector();
        Coordinate4D columnVector = ig0.getPixelColumnVector();

        rowVector = rowVector.normalizeSpatialLength().times(rowVector.spatialLength());
        columnVector = columnVector.normalizeSpatialLength().times(columnVector.spatialLength());

        // The slice step is the origin difference split evenly over frameCount-1 gaps. For
        // example, origins 0 and 20 over 5 frames give a step of 5. A frameCount of 1 divides by
        // zero, giving infinite or NaN components.
        Coordinate4D zDimensionVector = ig1.getOrigin().minus(origin).times(1.0 / (frameCount - 1));

        try {
            return new LinearTransform3D(origin, rowVector, columnVector, zDimensionVector);
        } catch (TransformException exc) {
            IllegalArgumentException iae = new IllegalArgumentException("Source images are not space calibrated: " +
                    "voxel-to-world transform cannot be computed: " + exc.getMessage());
            // The original stack trace is kept, but the TransformException is not attached as the
            // cause; only its message survives.
            iae.setStackTrace(exc.getStackTrace());
            throw iae;
        }
    }

    public static boolean isDistanceToPointWithinLimit(ImageGrid grid, Coordinate4D point, double limit) {
        return isDistanceToPointWithinLimit(grid.getPixelBoundedPlane(), point, limit, LIMIT_EPSILON);
    }

    @VisibleForTesting
    static boolean isDistanceToPointWithinLimit(BoundedPlane pixelBoundedPlane, Coordinate4D point, double limit, double limitEpsilon) {
        // The limit is inclusive and widened by limitEpsilon.
        return pixelBoundedPlane.getDistanceToPoint(point) <= limit + limitEpsilon;
    }
}
