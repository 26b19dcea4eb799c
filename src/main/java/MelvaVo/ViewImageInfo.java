/*
 * SeriesImageInfo captured once from an ImageView at construction, so later changes to the view
 * are not reflected. The series uid comes from the slice display's dataset series header and the
 * image id from the view. The referenced flag reports whether the slice display's current image is
 * flagged.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.ImageId;

public class ViewImageInfo implements SeriesImageInfo {

    private final String seriesUid;
    private final boolean referenced;
    private final ImageId imageId;

    public ViewImageInfo(final ImageView source) {
        imageId = readImageId(source);
        seriesUid = readSeriesUid(source);
        referenced = readReferenced(source);
    }

    @Override
    public String getSeriesUid() {
        return seriesUid;
    }

    @Override
    public boolean isReferenced() {
        return referenced;
    }

    @Override
    public ImageId getImageId() {
        return imageId;
    }

    private static String readSeriesUid(final ImageView source) {
        return source.getSliceDisplay().getDataset().getSeries().getSeriesHeader().getSeriesInstanceUid();
    }

    private static ImageId readImageId(final ImageView source) {
        return source.getDatasetImageId();
    }

    private static boolean readReferenced(final ImageView source) {
        return source.getSliceDisplay().isCurrentImageFlagged();
    }
}
