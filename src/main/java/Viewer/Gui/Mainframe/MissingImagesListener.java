/*
 * Callback that receives each batch of newly reported missing-image records.
 */
package Viewer.Gui.Mainframe;

import com.google.common.collect.ImmutableSet;

public interface MissingImagesListener {
    void onMissingImagesChanged(ImmutableSet<MissingImageRecord> missingImages);
}
