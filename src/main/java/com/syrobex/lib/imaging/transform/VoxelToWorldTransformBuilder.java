/*
 * Builds and caches a voxel-to-world transform for a growing set of image grids. Each added grid
 * goes to the ImageSorter, and addImageGrid records whether all grids share one frame of reference
 * and marks the cache dirty. The transform-dependent getters call initializeTransforms, which
 * rebuilds the transform only when dirty. With a shared frame, the relationship between the first
 * and last grids can give a coplanar or uniform transform; otherwise each grid gets its own slice
 * separation. With no grids, or on a TransformException, a one-grid axial coplanar transform is
 * used and the input-space flag is cleared.
 */
package com.syrobex.lib.imaging.transform;

import DataStructures.CollectionUtilities;

import StringUtilities.StringPad;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridMatcher.SpatialRelationship;
import com.syrobex.lib.logging.DebugManager;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VoxelToWorldTransformBuilder {

    /**
     * Sine tolerance for angle comparisons, used both when measuring group separation and in the
     * orthogonality test.
     */
    public static final double ANGLE_SINE_TOLERANCE = 0.0017453;

    /**
     * Used as the slice thickness of coplanar transforms, as the separation for grids outside any
     * group, and as the cap for two-image groups.
     */
    public static final double DEFAULT_SLICE_THICKNESS = 10;

    private static final int MINIMUM_IMAGES_PER_GROUP = 2;
    /**
     * Sets a lower bound on a grouped grid's separation: half the spatial length of its pixel row
     * vector.
     */
    private static final double MINIMUM_SEPARATION_FRACTION = 0.5;

    private ImageSorter mImageOrder;
    private FrameOfReference mCommonFrameOfReference = null;
    /**
     * False only after the fallback transform has been installed.
     */
    private boolean mInputSpaceTransformValid;
    /**
     * Starts true so that the first query builds a transform.
     */
    private boolean mDirtyState = true;
    private VoxelToWorldTransform mTransform;
    private SpatialRelationship mSpatialRelationship = SpatialRelationship.NON_UNIFORM;

    public VoxelToWorldTransformBuilder(ImageSorter axisDivider) {
        mImageOrder = axisDivider;
    }

    public void dump(PrintStream out, int nindent) {
        String indent = StringPad.getIndentSpaces(nindent);
        out.println(indent + this);
        // Forces a build so that the printed relationship reflects the current grids.
        initializeTransforms();
        out.println(indent + "Spatial relationship: " + mSpatialRelationship.toString());
        out.println(indent + "Common Frame Of Reference: " + mCommonFrameOfReference);
    }

    public synchronized void addImageGrid(ImageGrid grid) {
        // The first grid sets the common frame, and each later grid can only keep it or clear it.
        if (getNumberOfImages() == 0) {
            mCommonFrameOfReference = grid.getFrameOfReference();
        } else {
            updateCommonFrameOfReference(grid);
        }
        mImageOrder.addImageGrid(grid);
        // Invalidates the cached transform so that the next query recomputes it.
        mDirtyState = true;

    }

    private void updateCommonFrameOfReference(ImageGrid grid) {
        // Frames are compared by reference, so a distinct but equal frame object also clears the
        // common frame.
        if (mCommonFrameOfReference != grid.getFrameOfReference()) {
            mCommonFrameOfReference = null;
        }
    }

    private int getNumberOfImages() {
        return mImageOrder.getNumberOfImages();
    }

    private ImageGrid getImageGrid(int position) {
        // Positions index the id-ordered grid list, not the sorted order.
        return (ImageGrid) mImageOrder.getImageGridListById().get(position);
    }

    public boolean isSpaceIndexed() {
        initializeTransforms();
        return mSpatialRelationship == SpatialRelationship.UNIFORM;
    }

    public List getSortedImageIds() {
        return mImageOrder.getSortedImageIds();
    }

    private VoxelToWorldTransform computeTransform() throws TransformException {
        List imageGrids = mImageOrder.getImageGridListById();

        // Reset first so that a relationship from an earlier build does not survive when the
        // frames differ.
        mSpatialRelationship = SpatialRelationship.NON_UNIFORM;

        if (mCommonFrameOfReference != null) {
            mSpatialRelationship = determineSpatialRelationship();
            if (mSpatialRelationship == SpatialRelationship.COPLANAR) {
                return new CoplanarVoxelToWorldTransform(imageGrids, mCommonFrameOfReference, DEFAULT_SLICE_THICKNESS);
            } else if (mSpatialRelationship == SpatialRelationship.UNIFORM) {
                return UniformVoxelToWorldTransform.createUniformVoxelToWorldTransform(imageGrids, mCommonFrameOfReference);
            }
        }
        Map<ImageId, Double> imageIdToInterSliceSeparation = getImageGroupSeparation(imageGrids);

        ArbitraryVoxelToWorldTransform arbitraryTransform = new ArbitraryVoxelToWorldTransform();
        for (int i = 0; i < imageGrids.size(); ++i) {
            ImageGrid grid = (ImageGrid) imageGrids.get(i);
            ImageId imageId = grid.getImageId();
            // Grids that belong to no group keep the default separation.
            double interSliceSeparation = DEFAULT_SLICE_THICKNESS;
            if (imageIdToInterSliceSeparation.containsKey(imageId)) {
                double groupSeparation = imageIdToInterSliceSeparation.get(imageId).doubleValue();
                // For example, a group separation of 0.3 and a row vector of length 1.0 give
                // max(0.3, 0.5) = 0.5.
                interSliceSeparation = Math.max(groupSeparation, grid.getPixelRowVector().spatialLength() * MINIMUM_SEPARATION_FRACTION);
            }
            arbitraryTransform.addEntry(grid, interSliceSeparation);
        }
        return arbitraryTransform;
    }

    /**
     * Maps each grouped image id to its group's average spacing, which is the distance between the
     * group's first and last grids divided by the count minus one; for example, 5 grids spanning
     * 20 give 5.
     */
    private Map getImageGroupSeparation(List imageGrids) {
        Map idToImageGrid = CollectionUtilities.createMutableMap(imageGrids, ImageGridGrouping.TRANSFORM_IMAGE_GRID_TO_IMAGE_ID);
        ImageGridGrouping grouping = ImageGridGrouping.createImageGridGrouping(imageGrids, MINIMUM_IMAGES_PER_GROUP);
        Map map = new HashMap();
        int nGroups = grouping.getNumberOfGroups();
        for (int groupId = 0; groupId < nGroups; ++groupId) {
            List imageIds = grouping.getGroup(groupId);
            int numberOfImagesInGroup = imageIds.size();
            double distanceBetweenEndImages = ImageGridUtils.getSeparation(((ImageGrid) idToImageGrid.get(imageIds.get(0))), ((ImageGrid) idToImageGrid
                    .get(imageIds.get(numberOfImagesInGroup - 1))), DEFAULT_SLICE_THICKNESS, ANGLE_SINE_TOLERANCE);
            double averageSeparation = distanceBetweenEndImages / (numberOfImagesInGroup - 1);

            // A two-image group is capped at the default thickness, so a measured distance of 25
            // yields 10.
            if (numberOfImagesInGroup == MINIMUM_IMAGES_PER_GROUP) {
                averageSeparation = Math.min(DEFAULT_SLICE_THICKNESS, averageSeparation);
            }

            Double averageSeparationValue = averageSeparation;
            Iterator imageIdIter = imageIds.iterator();
            while (imageIdIter.hasNext()) {
                ImageId imageId = (ImageId) imageIdIter.next();
                map.put(imageId, averageSeparationValue);
            }
        }
        return map;
    }

    public VoxelToWorldTransform getTransform() {
        initializeTransforms();
        return mTransform;
    }

    /**
     * Synchronized so that concurrent queries build the transform once; whether the build succeeds
     * or falls back, the dirty flag is cleared, so a failing build is not retried until another
     * grid is added.
     */
    private synchronized void initializeTransforms() {
        if (!mDirtyState) {
            return;
        }
        try {
            mInputSpaceTransformValid = true;
            if (getNumberOfImages() == 0) {
                setUncalibratedCoplanarTransform();
            } else {
                mTransform = computeTransform();
            }
        } catch (TransformException te) {
            DebugManager.getDefault().printException("Failed to create voxel-to-world transform", te);
            setUncalibratedCoplanarTransform();
        }
        mDirtyState = false;
    }

    /**
     * Uses the common frame if there is one, or else a named uncalibrated frame, with unit slice
     * thickness.
     */
    private void setUncalibratedCoplanarTransform() {
        mInputSpaceTransformValid = false;
        mSpatialRelationship = SpatialRelationship.COPLANAR;
        try {
            FrameOfReference frameOfReference = mCommonFrameOfReference;
            if (frameOfReference == null) {
                frameOfReference = FrameOfReference.getInstance("UncalibratedTransform");
            }
            mTransform = new CoplanarVoxelToWorldTransform(Collections.singleton(ImageGrid.createAxialGrid(frameOfReference)), frameOfReference,
                    1.0);
        } catch (TransformException te2) {
            // A failure here leaves no usable transform, so it is escalated as an unchecked
            // exception.
            throw new RuntimeException("Should not happen: failed to create error transform", te2);
        }
    }

    public boolean isInputSpaceTransformValid() {
        initializeTransforms();
        return mInputSpaceTransformValid;
    }

    public boolean isOrthogonalSystem() {
        // At least two grids are needed to form an inter-slice vector.
        if (getNumberOfImages() < 2) {
            return false;
        }
        initializeTransforms();
        if (!isSpaceIndexed()) {
            return false;
        }

        ImageGrid firstImage = getImageGrid(0);
        ImageGrid secondImage = getImageGrid(1);
        // The slice direction is taken from the origins of the first two grids in id order.
        Coordinate4D interSliceVector = secondImage.getOrigin().minus(firstImage.getOrigin());
        return Coordinate4D.isOrthogonalSystem(firstImage.getImageRowVector(), firstImage.getImageColumnVector(), interSliceVector, ANGLE_SINE_TOLERANCE);
    }

    private SpatialRelationship determineSpatialRelationship() {
        int numberOfImages = getNumberOfImages();
        // With zero or one grid there is nothing to stack, so the grids are treated as coplanar.
        if (numberOfImages <= 1) {
            return SpatialRelationship.COPLANAR;
        } else {
            List imageGrids = mImageOrder.getImageGridListById();
            ImageGrid startImageGrid = (ImageGrid) imageGrids.get(0);
            ImageGrid endImageGrid = (ImageGrid) imageGrids.get(numberOfImages - 1);
            // The matcher is seeded with the first and last grids and their indices, then checked
            // against the whole list.
            ImageGridMatcher relationship = new ImageGridMatcher(startImageGrid, endImageGrid, 0, numberOfImages - 1);
            return relationship.determineSpatialRelationship(imageGrids);
        }
    }

}
