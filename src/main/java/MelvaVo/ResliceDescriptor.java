package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageReader;
import Viewer.View3D.Fovia.SeriesImageInfo;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;

/**
 * A {@code ResliceDescriptor} instance is an easy-to-use wrapper around a {@link FoviaDatasetConsumer} instance that is
 * linked to a source series UID. This instance then provides the necessary means of extracting these two pieces
 * of data.
 */
public class ResliceDescriptor {
    private final FoviaDatasetConsumer renderState;
    private final String name;
    private final String sourceName;
    private final SeriesImageInfo info;
    /**
     * Filled lazily by getImageId from the first dataset passed in. Once it holds any id, datasets
     * passed to later calls are ignored.
     */
    private final List<ImageId> imageIds;

    /**
     * Creates a single reslice descriptor from a given DicomObject associated to a source Series UID.
     *
     * @param object the DicomObject from which to create the descriptor.
     * @param sourceName the sourceName of the source to render this obj to
     * @param info A Struct containing the first and last SOP instances from the original Dataset,
     *            and the Reformat Algorithm used.
     * @throws DicomException when an error occurs loading data from the input argument.
     */
    public ResliceDescriptor(DicomObject object, String sourceName,
            SeriesImageInfo info) throws DicomException {
        KeyImageReader descriptor = new KeyImageReader(object, false);
        this.sourceName = sourceName;
        name = descriptor.getName();
        renderState = descriptor.getRenderState();
        this.info = info;
        imageIds = Lists.newArrayList();
    }


    /**
     * Fetches the Series UID linked to this instance.
     *
     * @return the Series UID of this reslice.
     */
    public String getName() {
        return name;
    }

    /**
     * Fetches the FoviaDatasetConsumer linked to this instance.
     *
     * @return the {@code FoviaDatasetConsumer} to be applied when reconstructing this source.
     */
    public FoviaDatasetConsumer getRenderState() {
        return renderState;
    }

    /**
     * Gets an ImageId that will be contained within the source dataset that is returned from the source
     * series.
     *
     * @return the described {@code ImageId}.
     */
    public ImageId getImageId(ImageDataset dataset) {
        // An empty result is not remembered, so every call repeats the search and then throws.
        if (imageIds.isEmpty()) {
            String first = info.getFirstLabel();
            String last = info.getSecondLabel();
            List<ImageId> ids = findImageIds(dataset, first, last);
            imageIds.addAll(ids);
        }

        if (imageIds.isEmpty()) {
            throw new IllegalStateException("There are no image IDs available in the source " +
                    sourceName + " to create reslice dataset " + name);
        }

        // Only the first id of the range is ever returned.
        return imageIds.get(0);
    }

    /**
     * Gets the sourcename that this reslice was originally made from.
     *
     * @return the source name.
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * Collects ids in slice order from the first SOP match up to, but not including, the last
     * match. Example: slices A, B, C, D with first B and last D give B, C. If both labels hit the
     * same slice, the two toggles cancel and nothing is kept. The first label is compared exactly,
     * the last ignoring case.
     */
    private static List<ImageId> findImageIds(ImageDataset source, String firstSopUid, String lastSopUid) {
        if (firstSopUid == null || lastSopUid == null) {
            throw new IllegalStateException("First and Last SOP instances from original dataset were not" +
                    " written in the PR-DicomObject");
        }

        boolean include = false;
        List<ImageId> imageIds = Lists.newArrayList();
        for (ImageId id : source.getSliceDisplay().getImages()) {
            String imageSopInstanceUid = source.getSeriesHeader().getImageSopInstanceUid(id);
            if (firstSopUid.equals(imageSopInstanceUid)) {
                include = !include;
            }
            if (lastSopUid.equalsIgnoreCase(imageSopInstanceUid)) {
                include = !include;
            }

            if (include) {
                imageIds.add(id);
            }
        }

        return imageIds;
    }
}
