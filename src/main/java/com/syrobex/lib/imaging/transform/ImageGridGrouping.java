/*
 * Splits an ordered list of image grids into runs of consecutive grids that match the first grid
 * of their run, and keeps each run as a list of image ids. The constructor does all the grouping
 * once through findGroups, which hands each finished run to checkAndAddImageList. A run is kept
 * only if it is long enough, its last grid's origin is not on the matcher's base plane and the
 * matcher finds the run uniformly spaced. The getters read the stored groups and return copies.
 */
package com.syrobex.lib.imaging.transform;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

/**
 * Groups and keeps track of a list of ImageIds.  The ImageIds lists are created based on the order of the list passed
 * into the constructor.
 */
public class ImageGridGrouping {
    /**
     * Used with CollectionUtils.transform to replace each ImageGrid in a raw list with its ImageId
     * in place.
     */
    public static final Transformer TRANSFORM_IMAGE_GRID_TO_IMAGE_ID = new Transformer() {
        @Override
        public Object transform(Object input) {
            return ((ImageGrid) input).getImageId();
        }
    };

    /**
     * Groups in input order; each holds only ImageIds, so the grids are not kept after
     * construction.
     */
    private final List<List<ImageId>> mImageLists = Lists.newArrayList();
    private final int mMinimumImagesPerGroup;

    public static ImageGridGrouping createImageGridGrouping(List<ImageGrid> inputList, int minimumImagesPerGroup) {
        return new ImageGridGrouping(inputList, minimumImagesPerGroup);
    }

    private ImageGridGrouping(List<ImageGrid> inputGrids, int minimumImagesPerGroup) {
        mMinimumImagesPerGroup = minimumImagesPerGroup;
        findGroups(inputGrids);
    }

    private void findGroups(List<ImageGrid> inputGrids) {
        int currentGroupStartIndex = 0;
        List<ImageGrid> currentList = Lists.newArrayList();
        // inputGrids must hold at least one grid, since index 0 is read without a size check.
        ImageGrid referenceGrid = inputGrids.get(currentGroupStartIndex);
        currentList.add(referenceGrid);

        ImageGridMatcher currentMatcher = new ImageGridMatcher(referenceGrid, currentGroupStartIndex);

        // Find potential grouping points, and trim accordingly
        int numberOfInputFrames = inputGrids.size();
        for (int currentIndex = 1; currentIndex < numberOfInputFrames; currentIndex++) {
            ImageGrid currentGrid = inputGrids.get(currentIndex);
            // The second argument is the grid's offset within the current run, not its index in
            // the whole input.
            if (!currentMatcher.match(currentGrid, currentIndex - currentGroupStartIndex)) {
                // A mismatch ends the run, and the unmatched grid starts the next one. With a
                // minimum of 3 and grids A, B, C, D where only D fails, [A, B, C] is checked and D
                // starts a new run.
                checkAndAddImageList(currentMatcher, currentList);

                referenceGrid = currentGrid;
                currentGroupStartIndex = currentIndex;
                currentMatcher = new ImageGridMatcher(referenceGrid, currentGroupStartIndex);
                currentList = Lists.newArrayList();
            } else {
                // After a match the matcher is rebuilt from the reference grid and this latest
                // grid, so the next grid is tested against both.
                currentMatcher = new ImageGridMatcher(referenceGrid, currentGrid, currentGroupStartIndex, currentIndex);
            }
            currentList.add(currentGrid);
        }
        // The last run is checked here because the loop only checks a run when a later grid fails
        // to match. In the example above, [D] has size 1 and is dropped.
        checkAndAddImageList(currentMatcher, currentList);
    }

    /**
     * Transforms a copy of the passed currentList to image ids and adds it to the groups if it is large enough and
     * verifies as uniformly spaced.
     */
    private void checkAndAddImageList(ImageGridMatcher referenceGridMatcher, List<ImageGrid> currentList) {
        ImageGrid lastGrid = currentList.get(currentList.size() - 1);
        // Runs that fail the size or base-plane test are dropped with no warning, and their images
        // belong to no group.
        if (currentList.size() >= mMinimumImagesPerGroup && !referenceGridMatcher.isGridOriginOnBasePlane(lastGrid)) {
            if (verify(currentList, referenceGridMatcher)) {
                ArrayList transformed = new ArrayList(currentList);
                CollectionUtils.transform(transformed, TRANSFORM_IMAGE_GRID_TO_IMAGE_ID);
                mImageLists.add(transformed);
            } else {
                DebugManager.getDefault().printWarning("Unable to verify list of image grids in a "
                        + "image group splitter, removing from list of groups");
            }
        }
    }

    private static boolean verify(List<ImageGrid> list, ImageGridMatcher referenceGridMatcher) {
        ImageGridMatcher.SpatialRelationship relationship = referenceGridMatcher.determineSpatialRelationship(list);
        return relationship == ImageGridMatcher.SpatialRelationship.UNIFORM;
    }

    public int getNumberOfGroups() {
        return mImageLists.size();
    }

    /**
     * Gets a single group of ImageIds.
     * @return a list of ImageIds, which represent grouped images.
     */
    public List<ImageId> getGroup(int index) {
        return Lists.newArrayList(mImageLists.get(index));
    }

    public List<ImageId> getLargestGroup() {
        List<ImageId> largestGroup = Collections.emptyList();
        for (List<ImageId> group : mImageLists) {
            // The strict comparison keeps the earliest group on ties. With no groups, the result
            // is an empty list.
            if (group.size() > largestGroup.size()) {
                largestGroup = group;
            }
        }

        return Lists.newArrayList(largestGroup);
    }

    public List<ImageId> getGroupContaining(ImageId imageId) {
        for (List<ImageId> group : mImageLists) {
            if (group.contains(imageId)) {
                return Lists.newArrayList(group);
            }
        }

        // Returned when no group holds imageId, which includes images from dropped runs.
        return Collections.emptyList();
    }
}
