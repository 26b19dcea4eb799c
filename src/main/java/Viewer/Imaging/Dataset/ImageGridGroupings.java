/*
 * Groups the image grids of a dataset into an ImageGridGrouping, four per group unless a size is
 * given. Grids are gathered by reading each image's parameters in slice-display order, then handed
 * with the size to ImageGridGrouping's factory method.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;

import java.util.ArrayList;
import java.util.List;

public class ImageGridGroupings
{
    /**
     * Size used by createGrouping and groupGrids when none is given.
     */
    static final int DEFAULT_GROUP_SIZE = 4;

    public static ImageGridGrouping createGrouping(ImageDataset dataset)
    {
        return createGroupingWithSize(dataset, ImageGridGroupings.DEFAULT_GROUP_SIZE);
    }

    public static ImageGridGrouping createGroupingWithSize(ImageDataset dataset, int size)
    {
        List<ImageGrid> grids = collectGrids(dataset);
        return groupGridsWithSize(grids, size);
    }

    public static ImageGridGrouping groupGrids(List<ImageGrid> grids)
    {
        return groupGridsWithSize(grids, DEFAULT_GROUP_SIZE);
    }

    private static ImageGridGrouping groupGridsWithSize(List<ImageGrid> grids, int size)
    {
        return ImageGridGrouping.createImageGridGrouping(grids, size);
    }

    /**
     * Uses the slice display's image list, not getImages, so grids follow that stack's order and
     * membership.
     */
    private static List collectGrids(ImageDataset dataset)
    {
        List<ImageId> images = dataset.getSliceDisplay().getImages();
        List grids = new ArrayList();
        for (ImageId id : images)
        {
            grids.add(dataset.getImageParameters(id).getImageGrid());
        }
        return grids;
    }
}
