/*
 * Groups the images of one SeriesHeader into ordered datasets. Each dataset is represented by the
 * SeriesToDatasetElement of the first image that started it. The constructor sorts the header's
 * images with DatasetImageComparator and then adds them one by one. addImage builds an element,
 * compares it against the representatives through the ElementMatcher, and either joins the
 * matching dataset or starts a new one. The index lists, the image-to-index map and the
 * representative list are kept in step, and public methods synchronize on the instance. The
 * header-locked variant reports the whole header as a single dataset and rejects changes.
 */
package com.syrobex.lib.imaging.series;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesToDatasetMap {

    /**
     * Null only through the package constructor, whose one use here is the locked subclass that
     * overrides the reading methods.
     */
    private final SeriesHeader mSeriesHeader; // OK to be null for locked map
    private final ElementMatcher mElementMatcher; // OK to be null for locked map
    /**
     * Index i in this list, index i in mDatasetElements and the map value i all refer to the same
     * dataset.
     */
    private final List<List<ImageId>> mDatasetImageIdLists = new ArrayList<List<ImageId>>();
    private final Map<ImageId, Integer> mImageIdToDatasetIndexMap = new HashMap<ImageId, Integer>();
    private final List<SeriesToDatasetElement> mDatasetElements = new ArrayList<SeriesToDatasetElement>();
    private final boolean mOrderSeriesChronologically;

    public SeriesToDatasetMap(SeriesHeader header, ElementMatcher elementMatcher) {
        mSeriesHeader = header;
        mElementMatcher = elementMatcher;

        List<ImageId> imageIds = new ArrayList<ImageId>(mSeriesHeader.getImageIds());
        // Sorting comes before adding because the add order decides which image becomes each
        // dataset's representative, and in chronological mode it also decides the grouping.
        Collections.sort(imageIds, new DatasetImageComparator(mSeriesHeader));

        // Set before addImages runs, because getDataSetIndex reads it; it is true only if some
        // image has more than one frame and the matcher asks for chronological order.
        mOrderSeriesChronologically = hasMultiframe(mSeriesHeader) && elementMatcher.orderSeriesChronologically();

        addImages(ImmutableList.copyOf(imageIds));
    }

    SeriesToDatasetMap() {
        // package access for internal use only
        mSeriesHeader = null;
        mElementMatcher = null;
        mOrderSeriesChronologically = false;
    }

    public synchronized int getNumberOfDatasets() {
        return mDatasetImageIdLists.size();
    }

    /**
     * Returns 0 for any index while there are no datasets; otherwise an out-of-range index throws
     * from ArrayList.get.
     */
    public synchronized int getNumberOfDatasetImages(int datasetIndex) {
        if (mDatasetImageIdLists.isEmpty()) {
            return 0;
        }
        return mDatasetImageIdLists.get(datasetIndex).size();
    }

    public synchronized List<ImageId> getImageIdList(int datasetIndex) {
        if (mDatasetImageIdLists.isEmpty()) {
            return Collections.emptyList();
        }
        // Returns a copy, so callers cannot change the map's internal list.
        return new ArrayList<ImageId>(mDatasetImageIdLists.get(datasetIndex));
    }

    public synchronized ImageId getAnyImageId(int datasetIndex) {
        // Returns the first image in the dataset's list.
        return mDatasetImageIdLists.get(datasetIndex).get(0);
    }

    public synchronized boolean containsImageId(ImageId imageId) {
        return mImageIdToDatasetIndexMap.containsKey(imageId);
    }

    public synchronized int mapImageIdToDatasetIndex(ImageId imageId) {
        Integer datasetIndex = mImageIdToDatasetIndexMap.get(imageId);
        if (datasetIndex == null) {
            throw new IllegalArgumentException("Image " + imageId + " is not associated with a Dataset");
        }
        return datasetIndex;
    }

    public synchronized ImmutableList<ImageId> getDatasetImageIds(ImageId imageId) {
        // The locked subclass overrides both called methods, so there this returns every image in
        // the header.
        return ImmutableList.copyOf(getImageIdList(mapImageIdToDatasetIndex(imageId)));
    }

    public synchronized void addImages(ImmutableList<ImageId> imageIds) {
        for (ImageId imageId : imageIds) {
            addImage(imageId);
        }
    }

    public synchronized void addImage(ImageId imageId) {
        // Duplicate adds are ignored, so an image stays in the dataset it first joined.
        if (containsImageId(imageId)) {
            return;
        }

        // Uses the header given at construction, which is null in the package constructor.
        SeriesToDatasetElement datasetElement = new SeriesToDatasetElement(mSeriesHeader, imageId);
        // A negative index means no existing dataset matched.
        int datasetIndex = getDataSetIndex(datasetElement);
        if (datasetIndex >= 0) {
            addNewImageToDataset(datasetIndex, imageId);
        }
        else {
            // The new element goes at index size-1, which equals the current number of lists, so
            // addNewImageToDataset creates that dataset's list.
            mDatasetElements.add(datasetElement);
            addNewImageToDataset(mDatasetElements.size() - 1, imageId);
        }
    }

    private int getDataSetIndex(SeriesToDatasetElement datasetElement) {
        if (mOrderSeriesChronologically) {
            // With elements arriving as A, B, A, chronological mode compares only with the last
            // dataset and builds three datasets, while the default search finds the first A and
            // builds two.
            return getLastMatchingDatasetIndex(datasetElement);
        }
        else {
            return getMatchingDatasetIndex(datasetElement);
        }
    }

    private int getMatchingDatasetIndex(SeriesToDatasetElement datasetElement) {
        for (int i = 0; i < mDatasetElements.size(); ++i) {
            SeriesToDatasetElement existingDatasetElement = mDatasetElements.get(i);
            // The existing representative is always passed first and the new element second.
            if (mElementMatcher.matches(existingDatasetElement, datasetElement)) {
                return i;
            }
        }
        return -1;
    }

    private int getLastMatchingDatasetIndex(SeriesToDatasetElement datasetElement) {
        int lastIndex = mDatasetElements.size() - 1;
        if (lastIndex >= 0) {
            SeriesToDatasetElement lastDatasetElement = mDatasetElements.get(lastIndex);
            if (mElementMatcher.matches(lastDatasetElement, datasetElement)) {
                return lastIndex;
            }
        }

        return -1;
    }

    private static boolean hasMultiframe(SeriesHeader seriesHeader) {
        // True as soon as any image has more than one frame; images with a missing frame count are
        // skipped.
        for (int i = 0; i < seriesHeader.getNumberOfImages(); ++i) {
            try {
                if (seriesHeader.getImageNumberOfFrames(i) > 1) {
                    return true;
                }
            }
            catch (SeriesHeaderMissingValueException e) {
                // ignore minor exception
            }
        }
        return false;
    }

    public synchronized void removeImage(ImageId imageId) {
        // Only the list and map entries are removed; the representative element and a possibly
        // empty list stay, so the other datasets keep their indexes.
        for (List<ImageId> imageIdList : mDatasetImageIdLists) {
            imageIdList.remove(imageId);
        }
        mImageIdToDatasetIndexMap.remove(imageId);
    }

    private void addNewImageToDataset(int index, ImageId imageToBeAdded) {
        // Requires index to be at most the current list count; an index equal to the count starts
        // a new list.
        if (mDatasetImageIdLists.size() == index) {
            mDatasetImageIdLists.add(new ArrayList<ImageId>());
        }
        mDatasetImageIdLists.get(index).add(imageToBeAdded);
        mImageIdToDatasetIndexMap.put(imageToBeAdded, index);
    }

    public static SeriesToDatasetMap createHeaderLockedSeriesToDatasetMap(final SeriesHeader header) {
        // Every image of the header, in header order, forms dataset 0 whatever index is passed,
        // and adding or removing throws.
        return new SeriesToDatasetMap() {
            @Override
            public void addImage(ImageId imageId) {
                throw new UnsupportedOperationException("Cannot add an image to a locked SeriesToDatasetMap");
            }

            @Override
            public void removeImage(ImageId imageId) {
                throw new UnsupportedOperationException("Cannot remove an image from a locked SeriesToDatasetMap");
            }

            @Override
            public int getNumberOfDatasets() {
                return 1;
            }

            @Override
            public int getNumberOfDatasetImages(int datasetIndex) {
                return header.getNumberOfImages();
            }

            @Override
            public List<ImageId> getImageIdList(int datasetIndex) {
                int numberOfImages = getNumberOfDatasetImages(datasetIndex);
                List<ImageId> imageIds = new ArrayList<ImageId>(numberOfImages);
                for (int i = 0; i < numberOfImages; ++i) {
                    // Uses the header's own order, not the sort applied by the main constructor.
                    imageIds.add(header.getImageId(i));
                }
                return imageIds;
            }

            @Override
            public ImageId getAnyImageId(int datasetIndex) {
                return header.getImageId(0);
            }

            @Override
            public int mapImageIdToDatasetIndex(ImageId imageId) {
                // Every id maps to 0, including ids the header does not contain.
                return 0;
            }
        };
    }
}
