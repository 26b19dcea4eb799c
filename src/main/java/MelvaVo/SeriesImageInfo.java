/*
 * Per-view facts that ImageViewState copies: series uid, referenced flag, image id.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

public interface SeriesImageInfo {

    public String getSeriesUid();

    public boolean isReferenced();

    public ImageId getImageId();
}
