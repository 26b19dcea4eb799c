package Viewer.Imaging.Dataset;

import com.google.common.base.Supplier;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;
import java.util.Map;

/**
 * Executed once the SOP index has been determined.
 */
public interface SeriesIndexCallback {
    /**
     * Receives the SOP instance UID index built by buildImageUidIndex.
     */
    void onImageIndexReady(String seriesUid, Supplier<Map<String, List<ImageId>>> imageSopUidMap);

}
